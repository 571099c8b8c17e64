package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.CorrelationHeaderBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

public class NingAsyncHttpExitInterceptor extends HttpExitPoint {
    private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));
    private static final String name;
    private static final String description;
    private static final int interceptorId = FastInterceptorClassRegistry.Id.NingAsyncHttpExitInterceptor.ordinal();
    private final CorrelationHeaderBuilder correlator = new CorrelationHeaderBuilder();
    private static final String[] strings;

    @Override
    protected HttpExitCallInfo createCall(final Object target, String className, String method, Object[] paramArray) {
        final Object asyncHttpClient = paramArray[0];
        if (asyncHttpClient == null) {
            logger.debug(strings[1]);
            return null;
        }

        HttpExitCallInfo callInfo = NingHttpHelper.getCallInfo(logger, asyncHttpClient);

        return callInfo;
    }


    public NingAsyncHttpExitInterceptor() {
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
    protected void onExitCallEnd(Object target, String className, String method, Object[] paramArray, Throwable ex, Object returnValue, TransactionContext2 transactionContext, int agentId) {
        boolean countCalls = AgentFlags.countCalls;

        String correlationHeader = correlator.buildHeader(transactionContext);

        Object asyncHttpClient = paramArray[0];
        if (asyncHttpClient == null) {
            logger.debug(strings[0]);
            return;
        }

        NingHttpHelper.addCorrelationHeader(logger, asyncHttpClient, correlationHeader);

        if (countCalls) {
            int count = AgentFlags.callCount;
            count++;
            AgentFlags.callCount = count;
        }
    }

    @Override
    protected boolean shouldRecordTimings() {
        return true;
    }

    static {

        strings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars(""))};
        name = decodeString(toXorChars(""));
        description = decodeString(toXorChars(""));
    }

    private static String decodeString(char[] chars) {
        final int len = chars.length;
        for (int i = 0; len > i; ++i) {
            chars[i] = (char) (((int) chars[i]) ^ (i % 5 == 0 ? 36 : (i % 5 == 1 ? 41 : (i % 5 == 2 ? 50 : (i % 5 == 3 ? 23 : 65)))));
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        if (length == 1) chars[0] = (char) (((int) chars[0]) ^ 65);
        return chars;
    }

}
