package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.util.reflect.ReflectionAccessException;
import org.apache.log4j.Logger;

public class SqsExitPointInterceptor extends BaseExitInterceptor {
    private static final Logger logger;
    private static final String interceptorName;
    private static final String interceptorDescription;
    private static final int interceptorId;

    static {
        interceptorDescription = decode(toChars(""));
    }

    static {
        interceptorName = decode(toChars(""));
    }

    static {
        logger = Logger.getLogger(decode(toChars("")));
    }

    static {
        interceptorId = FastInterceptorClassRegistry.Id.SQSExitPointInterceptor.ordinal();
    }

    @Override
    protected Object extractTarget(Object[] vs) {
        return vs[0];
    }

    @Override
    protected void logExitCall(Object obj, String exitCallId) throws ClassNotFoundException, ReflectionAccessException {
        SqsExitPointLogger.process(logger, exitCallId, obj);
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

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    // Reverses the XOR masking of the embedded string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
