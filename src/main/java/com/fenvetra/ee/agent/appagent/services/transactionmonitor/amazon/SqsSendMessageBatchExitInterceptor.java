package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.util.reflect.ReflectionAccessException;
import org.apache.log4j.Logger;

public class SqsSendMessageBatchExitInterceptor extends BaseExitInterceptor {
    private static final Logger logger;
    private static final String interceptorName;
    private static final String interceptorDescription;
    private static final int interceptorId;

    static {
        interceptorDescription = decode(toChars(""));
    }

    @Override
    protected Object extractTarget(Object[] params) {
        return params[0];
    }

    @Override
    protected void logExitCall(Object batch, String exitCallId)
            throws ClassNotFoundException, ReflectionAccessException {
        SqsSendMessageBatchLogger.process(logger, exitCallId, batch);
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return interceptorDescription;
    }

    static {
        interceptorName = decode(toChars(""));
        logger = Logger.getLogger(decode(toChars("")));
    }

    static {
        interceptorId = FastInterceptorClassRegistry.Id.SQSSendMessageBatchExitInterceptor.ordinal();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    // Reverses the XOR masking of the embedded string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
