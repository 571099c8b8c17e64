package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

public class JaxWsServiceInterceptor extends WebServiceEntryPoint
{
    private static final String DESCRIPTION;
    private static final String NAME;
    private static final int INTERCEPTOR_ID;
    private static JaxWsServiceInterceptorFactory registeredFactory;
    
    public int getInterceptorId() {
        return JaxWsServiceInterceptor.INTERCEPTOR_ID;
    }
    
    @Override
    protected InterceptorFactory getInterceptorFactory() {
        return JaxWsServiceInterceptor.registeredFactory;
    }
    
    public String getName() {
        return JaxWsServiceInterceptor.NAME;
    }
    
    public String getDescription() {
        return JaxWsServiceInterceptor.DESCRIPTION;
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
                    c2 = '\u0015';
                    break;
                }
                case 1: {
                    c2 = 'D';
                    break;
                }
                case 2: {
                    c2 = 'K';
                    break;
                }
                case 3: {
                    c2 = '8';
                    break;
                }
                default: {
                    c2 = '\"';
                    break;
                }
            }
            array2[n] = (char)(c ^ c2);
        }
        return new String(array).intern();
    }
    
    static {
        DESCRIPTION = decode("".toCharArray());
        NAME = decode("".toCharArray());
        INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.JAXWSRIServiceInterceptor.ordinal();
        JaxWsServiceInterceptor.registeredFactory = new JaxWsServiceInterceptorFactory();
    }
}
