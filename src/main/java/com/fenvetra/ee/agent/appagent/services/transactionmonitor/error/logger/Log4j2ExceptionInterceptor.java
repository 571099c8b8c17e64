package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import org.apache.log4j.Logger;

public class Log4j2ExceptionInterceptor extends ThrowableLoggingInterceptor
{
    private static final Logger LOG3 = Logger.getLogger(decodeToString(decodeToChars("")));

    private static final String NAME = decodeToString(decodeToChars(""));
    private static final String DESCRIPTION = decodeToString(decodeToChars(""));

    public int getInterceptorId()
    {
        return INTERCEPTOR_ID;
    }

    public String getName()
    {
        return NAME;
    }

    public String getDescription()
    {
        return DESCRIPTION;
    }

    @Override
    protected Throwable extractThrowable(Object object, String clazz, Object[] args, int cb_number)
    {
        return suppressed || args.length < 2 || !(args[args.length - 1] instanceof Throwable) ? null : (Throwable) (args[args.length - 1]);
    }

    @Override
    protected String buildMessage(Object object, String clazz, Object[] args, int cb_number)
    {
        return suppressed ? null : Log4j2MessageInterceptor.extractMessageArg(args, true);
    }

    @Override
    protected String resolveName(Object object, Object[] args)
    {
        String simpleName = describeObject(object);
        return simpleName;
    }

    public static void setSuppressed(boolean suppressed)
    {
        Log4j2ExceptionInterceptor.suppressed = suppressed;
    }

    private static boolean suppressed = false;
    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.Log4j2LoggerExceptionInterceptor.ordinal();

    private static char[] decodeToChars(String encoded) {
        char[] result = encoded.toCharArray();
        if (result.length == 1) {
            result[0] = (char)(result[0] ^ 0x12);
        }
        return result;
    }

    private static String decodeToString(char[] input) {
        for (int i = 0; i < input.length; i++) {
            input[i] = (char)(input[i] ^ (i % 5 == 0 ? 'w' : (i % 5) == 1 ? 39 : (i % 5) == 2 ? 8 : (i % 5) == 3 ? 1 : 18));
        }
        return new String(input).intern();
    }
}
