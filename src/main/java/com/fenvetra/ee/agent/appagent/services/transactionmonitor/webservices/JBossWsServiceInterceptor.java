package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;

public class JBossWsServiceInterceptor extends WebServiceEntryPoint
{
    private static final int JBOSS_WS_INTERCEPTOR_ID;
    private static JBossWsServiceInterceptorFactory registeredFactory;
    private static final String Name;
    private static final String DESCRIPTION;
    
    @Override
    public Object onMethodBeginTracked(final Object o, final String s, final String s2, final Object[] array, final int n) {
        if (!TransactionMonitorService3.getInstance().getConfig().isJBossWsEnabled()) {
            return null;
        }
        return super.onMethodBeginTracked(o, s, s2, array, n);
    }
    
    @Override
    public void onMethodEndTracked(final Object o, final Object o2, final String s, final String s2, final Object[] array, final Throwable t, final Object o3, final int n) {
        if (!TransactionMonitorService3.getInstance().getConfig().isJBossWsEnabled()) {
            return;
        }
        super.onMethodEndTracked(o, o2, s, s2, array, t, o3, n);
    }
    
    public int getInterceptorId() {
        return JBossWsServiceInterceptor.JBOSS_WS_INTERCEPTOR_ID;
    }
    
    @Override
    protected InterceptorFactory getInterceptorFactory() {
        return JBossWsServiceInterceptor.registeredFactory;
    }
    
    public String getName() {
        return JBossWsServiceInterceptor.Name;
    }
    
    public String getDescription() {
        return JBossWsServiceInterceptor.DESCRIPTION;
    }
    
    // Unmasks an encoded string constant with a repeating five-character key.
    private static String decode(final char[] array) {
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            final char c = array2[n];
            char c2 = '\0';
            switch (i % 5) {
                case 0: {
                    c2 = 'U';
                    break;
                }
                case 1: {
                    c2 = 'b';
                    break;
                }
                case 2: {
                    c2 = '}';
                    break;
                }
                case 3: {
                    c2 = '_';
                    break;
                }
                default: {
                    c2 = '(';
                    break;
                }
            }
            array2[n] = (char)(c ^ c2);
        }
        return new String(array).intern();
    }
    
    static {
        DESCRIPTION = decode("".toCharArray());
        Name = decode("".toCharArray());
        JBOSS_WS_INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.JBossWSServiceInterceptor.ordinal();
        JBossWsServiceInterceptor.registeredFactory = new JBossWsServiceInterceptorFactory();
    }
}
