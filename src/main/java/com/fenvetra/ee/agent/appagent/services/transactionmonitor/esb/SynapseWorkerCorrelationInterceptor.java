package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class SynapseWorkerCorrelationInterceptor extends AbstractBciInterceptor {
    private final TransactionContext3 tracker = TransactionMonitorService3.getContext();

    private static final String[] strings;

    private static final String name;
    private static final String description;
    private static final Logger logger;

    private static final int interceptorId;

    public int getInterceptorId() {
        return interceptorId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] paramValues, int methodExecutionId) {
        boolean isCorrelated = false;
        Object workerObj;

        if (invokedObject != null) {
            try {

                if ((workerObj = ReflectionUtil.getFieldValue(invokedObject, strings[1])) != null) {
                    // continue with the retrieved object when its class matches
                    if (ReflectionUtil.getClassName(workerObj).contains(strings[0])) {
                        invokedObject = workerObj;
                    }

                    Object correlationHeader = ReflectionUtil.getNestedFieldValue(invokedObject, strings[4]);
                    if (logger.isDebugEnabled())
                        logger.debug(strings[3]
                                + correlationHeader);
                    
                    if(correlationHeader != null && correlationHeader instanceof String && tracker.isCorrelationAllowed()) {
                        isCorrelated=tracker.correlate((String) correlationHeader); 
                    }
                    
                }

            } catch (ReflectionException2 re) {
                if (logger.isDebugEnabled())
                    logger.debug(strings[2], re);

            }
        }
        return isCorrelated ? (byte) 1 : null;
    }

    public void onMethodEndTracked(Object invokedObject,
            Object methodReturnValue, String className, String methodName,
            Object[] paramValues, Throwable thrown, Object methodBeginContext,
            int methodExecutionId) {
        if (invokedObject == null) {
            return;
        }

        tracker.endCorrelation();
    }

    static {
        {

            char[] data = decodeChars("");
            name = decodeString(data);

	}
        {

            char[] data = decodeChars("");
            description = decodeString(data);

	}
        {
            strings = new String[5];
            {

				char[] data = decodeChars("");
                strings[0] = decodeString(data);

			}
            {
                char[] data = decodeChars("");
                strings[1] = decodeString(data);

			}
            {

                char[] data = decodeChars("");
                strings[2] = decodeString(data);

			}
            {
                char[] data = decodeChars("");
                strings[3] = decodeString(data);

			}
            {
                char[] data = decodeChars("");
                strings[4] = decodeString(data);

			}

		}
        interceptorId = FastInterceptorClassRegistry.Id.SynapseServerWorkerCorrelationInterceptor.ordinal();
        logger = Logger.getLogger(decodeString(decodeChars("")));


	}

    private static char[] decodeChars(String val) {
    	char[] chars = val.toCharArray();
        if (chars.length == 1) {
            chars[0]^=0x75;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] chars) {
        int[]xors={43,31,42,124,117};
        int xorIdx;
        for(xorIdx=0; chars.length > xorIdx; xorIdx++) {
            char c = chars[xorIdx];
            chars[xorIdx] = (char)(c^xors[xorIdx%5]);
        }
        return new String(chars).intern();
    }
}
