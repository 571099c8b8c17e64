package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.CorrelationHeaderBuilder;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import org.apache.log4j.Logger;

public class ApacheHttp43Decorator extends AbstractHttpDecorator {

    private static final Logger logger = Logger.getLogger(decode(toXorChars("")));

    private static final int interceptorId = FastInterceptorClassRegistry.Id.ApacheHTTP43TransactionDecorator.ordinal();
    private static final String name;
    private static final String description;
    private static final String[] strings;
    static {
        name = decode(toXorChars(""));
        description = decode(toXorChars(""));
        strings = new String[] {
				/* 0 */ decode(toXorChars("")),
                /* 1 */ decode(toXorChars("")),
                /* 2 */ decode(toXorChars("")),
                /* 3 */ decode(toXorChars("")) };
    }

    public ApacheHttp43Decorator() {
        super(new ReflectiveMethodCaller(logger),
                new CorrelationHeaderBuilder());
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected Object unwrapArgument(Object[] args) {
        if (args == null || args.length == 0) {
            logger.warn(strings[2]);
            return null;
        }
        if (args[0] == null || !args[0].getClass().getName().equals(strings[1]))
            return args[0];

        if (args.length == 1) {
            logger.warn(strings[3]);
            return null;
        }

        return args[1];
    }

    /**
     * When the first parameter is of the class named by strings[1], the exit call info is built from the
     * first two parameters; otherwise it is built from the first parameter alone.
     * @param targetObj The instance the method was called on.
     * @param targetClass Name of the target class.
     * @param signature Method signature.
     * @param paramValues All parameters of the method called.
     * @return a HttpExitCallInfo object or null
     */
    @Override
    protected HttpExitCallInfo intercept(Object targetObj,
                                         String targetClass,
                                         String signature,
                                         Object[] paramValues) {

        Object httpContext;
        if (paramValues == null || paramValues.length == 0) {
            logger.warn(strings[2]);
            return null;
        }
        if (paramValues[0] == null || !paramValues[0].getClass().getName().equals(strings[1])) {
            httpContext = paramValues[0];
        } else {
            try {
                return createExitCallInfo(paramValues[0], paramValues[1]);
            } catch (ReflectionException ex) {
                logger.warn(strings[0], ex);
                if (AgentFlags.controlFlag == 0)
                    return null;
                httpContext = paramValues[0];
            }
        }
        return createExitCallInfoFromContext(httpContext);
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    // First step of decoding an obfuscated string literal.
    private static char[] toXorChars(String toDecode) {
        char[] chars = toDecode.toCharArray();
        if (chars.length == 1) chars[0] = (char) (chars[0] ^ 109);
        return chars;
    }

    // Second step: XORs each char with a repeating five-value key.
    private static String decode(char[] C) {
        for (int J = 0, L = C.length; J < L; J++) {
            switch (J % 5) {
                case 0:
                    C[J] = (char) (C[J] ^ 74);
                    break;
                case 1:
                    C[J] = (char) (C[J] ^ 121);
                    break;
                case 2:
                    C[J] = (char) (C[J] ^ 106);
                    break;
                case 3:
                    C[J] = (char) (C[J] ^ 54);
                    break;
                default:
                    C[J] = (char) (C[J] ^ 109);
            }
        }
        return new String(C).intern();
    }
}
