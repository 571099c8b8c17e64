package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.HotspotListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BciRegistrar;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

class InfoPointDispatcher {
	
    private static final String PROBLEM_DISPATCHING;
    private static final String NOT_INTERESTING_TO_US;
    private static final String TRACE_SUFFIX;
    private static final String[] strings;
    static {
    	final String xorKey = "X\u000e9j9";
		final char[] NOT_INTERESTING_TO_USC = "".toCharArray();
		int i = 0, j = NOT_INTERESTING_TO_USC.length;
		for (; j > i; i++) {
			NOT_INTERESTING_TO_USC[i] ^= xorKey.charAt(i % 5);
		}
		final char[] PROBLEM_DISPATCHINGC = "".toCharArray();
		i = 0;
		j = PROBLEM_DISPATCHINGC.length;
		for (; j > i; i++) {
			PROBLEM_DISPATCHINGC[i] ^= xorKey.charAt(i % 5);
		}
		final char[] TRACE_SUFFIXC = "".toCharArray();
		i = 0;
		j = TRACE_SUFFIXC.length;
		for (; j > i; i++) {
			TRACE_SUFFIXC[i] ^= xorKey.charAt(i % 5);
		}
		strings = new String[] {	new String(NOT_INTERESTING_TO_USC).intern(),
									new String(PROBLEM_DISPATCHINGC).intern(),
									new String(TRACE_SUFFIXC).intern()
								};
		TRACE_SUFFIX = strings[2];
		PROBLEM_DISPATCHING = strings[1];
		NOT_INTERESTING_TO_US = strings[0];
    }
    static void dispatchInfoPoints(
            int registrationId,
            Object invokedObject,
            String className,
            String methodName,
            Object[] paramValues,
            Throwable throwable,
            Object returnValue,
            int tempOperationUid,
            ExitCallRequest exitCallRequest,
            Logger logger) {

        boolean flowFlag = AgentFlags.primaryFlowFlag;
        InterceptorBinding[] interceptorBindings = BciRegistrar.getBciEntry(registrationId).getInterceptorBindings();

        if (interceptorBindings.length == 1) {
            dispatchToRegistration(
                    invokedObject,
                    className,
                    methodName,
                    paramValues,
                    throwable,
                    returnValue,
                    tempOperationUid,
                    exitCallRequest,
                    interceptorBindings[0],
                    logger);
            if (!flowFlag) {
                return;
            }
        }
        for (InterceptorBinding each: interceptorBindings) {
            dispatchToRegistration(
                    invokedObject,
                    className,
                    methodName,
                    paramValues,
                    throwable,
                    returnValue,
                    tempOperationUid,
                    exitCallRequest,
                    each,
                    logger);
            if (flowFlag) {
                break;
            }
        }
    }

    private static void dispatchToRegistration(
            Object invokedObject,
            String className,
            String methodName,
            Object[] paramValues,
            Throwable throwable,
            Object returnValue,
            int tempOperationUid,
            ExitCallRequest exitCallRequest,
            InterceptorBinding interceptorBinding,
            Logger logger){
    	final HotspotListener  interceptorHandler = interceptorBinding.getHotspotListener();
        if (interceptorHandler instanceof InfoPointRegistration) {
            InfoPointRegistration infoPointRegistration = (InfoPointRegistration)interceptorHandler;
            PojoInfoPointInterceptor.processInfoPoint(
                    infoPointRegistration,
                    invokedObject,
                    className,
                    methodName,
                    paramValues,
                    throwable,
                    returnValue,
                    tempOperationUid,
                    exitCallRequest);
            if (!AgentFlags.primaryFlowFlag) {
                return;
            }
        }
        if (logger.isTraceEnabled()) {
            logger.trace(PROBLEM_DISPATCHING+interceptorHandler.getClass()+NOT_INTERESTING_TO_US+TRACE_SUFFIX);
        }
    }
}
