package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.CorrelationHeaderBuilder;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class ApacheHttp4Decorator extends AbstractHttpDecorator {

    private static final Logger logger = Logger.getLogger(decode(toXorChars("")));
    private static final String[] lookupPaths;
    private static final String[] fallbackPaths;
    private static final int interceptorId = FastInterceptorClassRegistry.Id.ApacheHTTP4TransactionDecorator.ordinal();
    private static final String name;
    public static final String description;
    private static final String[] strings;
    static {
        name = decode(toXorChars(""));
        description = decode(toXorChars(""));
        strings = new String[] {
                /* 0 */ decode(toXorChars("")),
                /* 1 */ decode(toXorChars("")),
                /* 2 */ decode(toXorChars("")),
                /* 3 */ decode(toXorChars("")),
                /* 4 */ decode(toXorChars("")),
                /* 5 */ decode(toXorChars("")),
                /* 6 */ decode(toXorChars("")),
                /* 7 */ decode(toXorChars("")),
                /* 8 */ decode(toXorChars("")),
                /* 9 */ decode(toXorChars("")),
                /* 10 */ decode(toXorChars("")),
                /* 11 */ decode(toXorChars("")),
                /* 12 */ decode(toXorChars("")),
                /* 13 */ decode(toXorChars("")),
                /* 14 */ decode(toXorChars("")),
                /* 15 */ decode(toXorChars("")),
                /* 16 */ decode(toXorChars("")) };

        lookupPaths = new String[] {
                decode(toXorChars("")),
                decode(toXorChars("") ) };
        fallbackPaths = new String[] {
                decode(toXorChars("") ) };
    }

    public ApacheHttp4Decorator() {
        super(new ReflectiveMethodCaller(logger),
                new CorrelationHeaderBuilder());
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected Object unwrapArgument(Object[] args) {
        return args[1];
    }

    @Override
    protected HttpExitCallInfo intercept(Object instance,
                                         String className,
                                         String signature,
                                         Object[] paramValues) {
        final boolean y = AgentFlags.controlFlag != 0;
        final Object httpRequest = paramValues[0] ;
        final Object httpContext = paramValues[1] ;
        try {
            if (httpRequest != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[9]);
                }

                return createExitCallInfo(httpRequest, httpContext);

            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[8]);
                }

                // Without a request argument, look for one held by the context or by the instance.
                final Object req = ReflectionUtil.resolveFieldValue(httpContext, lookupPaths);

                if (req != null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(strings[7] + req +strings[3] +strings[6]+strings[1]);
                    }
                    return createExitCallInfo(req, httpContext);
                }

                if (strings[5].equals(className)) {
                    if (logger.isDebugEnabled())
                        logger.debug(strings[10]);
                    final Object delegateContext = ReflectionUtil.getFieldValue(instance, strings[12]);
                    if (delegateContext != null) {
                        final Object httpGet = ReflectionUtil.resolveFieldValue(delegateContext,fallbackPaths);
                        if (httpGet != null) {
                            if (logger.isDebugEnabled())
                                logger.debug(strings[7] + httpGet + strings[3] + strings[14] + strings[2]);
                            return createExitCallInfo(httpGet, httpContext);

                        } else if (logger.isDebugEnabled())
                            logger.debug(strings[13]);
                        if (y)
                            if (logger.isDebugEnabled())
                                logger.debug(strings[16]);

                    } else {
                        if (logger.isDebugEnabled())
                            logger.debug(strings[16]);
                    }
                }
                if ((y || !strings[5].equals(className)) && logger.isDebugEnabled())
                    logger.debug(strings[4]+ className + strings[15]);
                if (logger.isDebugEnabled())
                    logger.debug(strings[0]);

                return new HttpExitCallInfo("",null,-1,getContextValue(httpContext),null);
            }


        } catch (ReflectionException ex) {
            if (!ex.isSuppressed())
                logger.error(strings[11], ex);
        }
        return null;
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
        if (chars.length == 1) chars[0] = (char) (chars[0] ^ 19);
        return chars;
    }

    // Second step: XORs each char with a repeating five-value key.
    private static String decode(char[] C) {
        for (int J = 0, L = C.length; J < L; J++) {
            switch (J % 5) {
                case 0:
                    C[J] = (char) (C[J] ^ 80);
                    break;
                case 1:
                    C[J] = (char) (C[J] ^ 9);
                    break;
                case 2:
                    C[J] = (char) (C[J] ^ 96);
                    break;
                case 3:
                    C[J] = (char) (C[J] ^ 70);
                    break;
                default:
                    C[J] = (char) (C[J] ^ 19);
            }
        }
        return new String(C).intern();
    }


}
