package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import org.apache.log4j.Logger;

public class InitialContextTracingInterceptor extends AbstractBciInterceptor {
    private static final int initialContextInterceptorId = FastInterceptorClassRegistry.Id.InitialContextInterceptor.ordinal();

    /**
     * Class logger
     */
    static final Logger logger = Logger.getLogger(
            decode(decodeToChars(""))
    );
    private static final String interceptorName;
    private static final String interceptorDescription;
    private static final String[] encodedStrings;

    static {
        String[] temp = new String[2];
        interceptorDescription = decode(decodeToChars(""));
        interceptorName = decode(decodeToChars(""));
        temp[0] = decode(decodeToChars(""));
        temp[1] = decode(decodeToChars(""));
        encodedStrings = temp;
    }

    public int getInterceptorId() {
        return initialContextInterceptorId;
    }

    public boolean shouldPassParamsToOnMethodBegin() {
        return false;
    }

    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    public boolean shouldPassReturnValueToOnMethodEnd() {
        return false;
    }

    public Object onMethodBeginTracked(Object thizz, String className, String methodName,
                                       Object[] params, int agentRequestId) {
        TransactionContext2 temp = TransactionMonitorService3.getInstance().getCurrentTransactionContext();
        if (temp != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(encodedStrings[1] + MethodExecutionEnvironment.toString(thizz, className, methodName, params));
            }
            temp.setInInitialContextCall(true);

        }
        return temp;
    }

    public void onMethodEndTracked(Object data, Object thizz, String className, String methodName,
                                   Object[] params, Throwable thrown, Object returnValue, int agentRequestId) {
        if (data == null) return;
        TransactionContext2 temp = (TransactionContext2) data;
        if (logger.isDebugEnabled()) {
            logger.debug(encodedStrings[0] + MethodExecutionEnvironment.toString(thizz, className, methodName, params, thrown, returnValue));
        }
        temp.setInInitialContextCall(false);

    }

    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return interceptorDescription;
    }

    private static char[] decodeToChars(String encoded) {
        char[] as = encoded.toCharArray();
        if (as.length == 1) {
            as[0] ^= 0x38;
        }
        return as;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char as[]) {
        int i = 0, l = as.length;
        while (l > i) {
            char c = as[i];
            as[i] = (char) (c ^ (i % 5 == 0 ? 5 :
                                 i % 5 == 1 ? 23 :
                                 i % 5 == 2 ? 53 :
                                 i % 5 == 3 ? 35 :
                                 56));
            i++;
        }
        return new String(as).intern();
    }
}
