package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.net.HttpURLConnection;

public class JdkHttpTransactionInterceptor extends HttpExitPoint {
    private static final int interceptorId = FastInterceptorClassRegistry.Id.JDKHTTPTransactionDecorator.ordinal();
    private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));
    private final static String name;
    public static final String description;
    private boolean debugEnabled = logger.isDebugEnabled();
    public static final String setterMethodName;
    public static final String sessionKeyName;
    public static final Class[] argTypes = new Class[]{String.class, String.class};
    private static final String[] strings;

    public JdkHttpTransactionInterceptor() {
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

    @Override
    protected HttpExitCallInfo createCall(Object target, String className, String methodName, Object[] args) {
        return HttpUrlUtils.fromUrl(((HttpURLConnection) target).getURL());
    }

    @Override
    protected void onExitCallEnd(Object target, String className, String methodName, Object[] args, Throwable o, Object o1, TransactionContext2 transactionContext, int agentId) {
        if (debugEnabled) {
            logger.debug(strings[4] + transactionContext);
        }
        Object sessionMap = target;
        try {
            // Read the session object from the connection and pass the correlation value to its setter.
            Object session = ReflectionUtil.getDeclaredFieldValue(Class.forName(strings[1]), sessionMap, sessionKeyName);
            String sessionKeyValue = transactionContext != null ? ExitCallCorrelator.correlationForExitPoint(transactionContext, getExitPointType(), getExitPointName(), false) : ExitCallCorrelator.emptyCorrelation();
            ReflectionUtil.invokeMethod(session, setterMethodName, argTypes, new Object[]{strings[3], sessionKeyValue});
            if (debugEnabled) {
                logger.debug(strings[0] + sessionKeyValue + "");
            }
        } catch (Throwable e) {
            logger.warn(strings[2] + target, e);
        }
    }

    @Override
    protected boolean shouldRecordTimings() {
        return false;
    }

    @Override
    protected boolean isReportingEnabled() {
        return false;
    }

    @Override
    protected boolean isCallInProgress(ExitCallContext exitCallContext) {
        return true;
    }

    static {
        strings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
        name = decodeString(toXorChars(""));
        description = decodeString(toXorChars(""));
        setterMethodName = decodeString(toXorChars(""));
        sessionKeyName = decodeString(toXorChars(""));
    }

    private static String decodeString(char[] chars) {
        final int len = chars.length;
        for (int i = 0; len > i; ++i) {
            chars[i] = (char) (((int) chars[i]) ^ (i % 5 == 0 ? 65 : (i % 5 == 1 ? 18 : (i % 5 == 2 ? 63 : (i % 5 == 3 ? 43 : 56)))));
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        if (length == 1) chars[0] = (char) (((int) chars[0]) ^ 56);
        return chars;
    }

}
