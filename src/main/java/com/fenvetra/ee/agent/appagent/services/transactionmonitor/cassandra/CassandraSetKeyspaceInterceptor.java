package com.fenvetra.ee.agent.appagent.services.transactionmonitor.cassandra;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import org.apache.log4j.Logger;

public class CassandraSetKeyspaceInterceptor
extends AbstractBciInterceptor {
    private static final Logger logger;
    private static final String[] strings;
    private static final int interceptorId;
    private static final String interceptorName;

    @Override
    public Object onMethodBeginTracked(Object target, String className, String method, Object[] args, int tracerId) {
        if (target != null && args != null && args.length == 1 && args[0] instanceof String) {
            String keyspace = (String)args[0];
            ObjectLabelRegistry.setLabel(target, keyspace);
            if (logger.isDebugEnabled()) {
                logger.info(strings[1] + System.identityHashCode(target) + strings[0] + keyspace + "");
            }
        }
        return null;
    }

    @Override
    public void onMethodEndTracked(Object objectIdentifyingTracerValuesForWrapper, Object result, String className, String method, Object[] args, Throwable exception, Object tracerUserContextData, int tracerId) {
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return strings[2];
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    static {
        String[] stringArray = new String[3];
        interceptorName = CassandraSetKeyspaceInterceptor.decode(CassandraSetKeyspaceInterceptor.unmask(""));
        stringArray[0] = CassandraSetKeyspaceInterceptor.decode(CassandraSetKeyspaceInterceptor.unmask(""));
        stringArray[1] = CassandraSetKeyspaceInterceptor.decode(CassandraSetKeyspaceInterceptor.unmask(""));
        stringArray[2] = CassandraSetKeyspaceInterceptor.decode(CassandraSetKeyspaceInterceptor.unmask(""));
        strings = stringArray;
        logger = Logger.getLogger(CassandraSetKeyspaceInterceptor.decode(CassandraSetKeyspaceInterceptor.unmask("")));
        interceptorId = FastInterceptorClassRegistry.Id.CassandraSetKeyspaceInterceptor.ordinal();
    }

    private static char[] unmask(String string) {
        char[] cArray = string.toCharArray();
        if (((char[])cArray).length == 1) {
            char[] cArray2 = cArray;
            char[] cArray3 = cArray;
            cArray2[0] = (char)(cArray3[0] ^ 0x65);
        }
        return cArray;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key
    private static String decode(char[] cArray) {
        char[] cArray2 = cArray;
        int n = ((char[])cArray2).length;
        int n2 = 0;
        while (n > n2) {
            char[] cArray3 = cArray2;
            int n3 = n2;
            int key;
            switch (n2 % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 101;
                    break;
            }
            cArray3[n3] = (char)(cArray3[n3] ^ key);
            n = ((char[])cArray2).length;
            ++n2;
        }
        return new String((char[])cArray2).intern();
    }
}
