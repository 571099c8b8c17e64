package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;

public class JBossWsEntryInterceptor extends AbstractBciInterceptor {
    private static final int interceptorId;
    private static final String name = decodeString("".toCharArray());
    private static final String description = decodeString("".toCharArray());

    public Object onMethodBeginTracked(Object caller, String className, String methodName, Object[] args, int loggerIdx) {
        if (!TransactionMonitorService3.getInstance().getEntryState().isInEntry()) {
            TransactionMonitorService3.getInstance().getEntryState().setInEntry(true);
            return Boolean.TRUE;
        }
        return null;
    }

    public void onMethodEndTracked(Object res, Object invokedObj, String className, String methodName, Object[] args, Throwable t, Object beginDetails, int loggerIdx) {
        if (res != null) {
            TransactionMonitorService3.getInstance().getEntryState().setInEntry(false);
        }
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    // XOR-decodes an obfuscated string literal with a five-key cycle
    private static String decodeString(char[] arr) {
        int len = arr.length;
        char[] work = arr;
        for (int i = 0; i < (len); i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 81;
            }
            work[i] = ((char) (work[i] ^ key));
        }
        return new String(work).intern();
    }

    static {
        interceptorId = FastInterceptorClassRegistry.Id.JBossWSEntryInterceptor.ordinal();
    }
}
