package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.CorrelationHeaderBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallIdResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

/**
 * HTTP exit point interceptor for spray requests.
 */
public class SprayExitPointInterceptor extends HttpExitPoint {
	private static final Logger log;
	private static final String interceptorName;
	private static final String interceptorDescription;
	private static final int interceptorId;
	private static final String debugMessage;
	static {
		interceptorName = decodeString(toXorChars(""));
		interceptorDescription = decodeString(toXorChars(""));
		log = Logger.getLogger(decodeString(toXorChars("")));
		interceptorId = FastInterceptorClassRegistry.Id.SprayExitPointInterceptor.ordinal();
		debugMessage = decodeString(toXorChars(""));
	}
	private final ExitCallIdResolver exitCallFormatter;

	public SprayExitPointInterceptor() {
		this.exitCallFormatter = new CorrelationHeaderBuilder();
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
	@Override
	protected boolean isCallInProgress(final ExitCallContext exitCallContext) {
		return true;
	}

	@Override
	protected boolean shouldSnapshot(final int snapshotPolicy) {
		return true;
	}
	@Override
	protected boolean shouldReportExitCall(final int reportingPolicy) {
		return false;
	}
	@Override
	protected boolean shouldRecordTimings() {
		return true;
	}
	@Override
	protected HttpExitCallInfo createCall(Object instrumentedObject, String instrumentedMethodSignature, String methodClassName, Object[] args) {
		final Object httpRequest = RequestReflectionHelper.findRequest(log, args);
		if( httpRequest==null) {
			log.debug(debugMessage);
			return null;
		}
		final HttpExitCallInfo httpExitCallInfo = RequestReflectionHelper.buildRequestInfo(log, httpRequest);
		return httpExitCallInfo;
	}	

	@Override
	protected void onSnapshotCallCompleted(ExitCallContext extCtx,
			Object instrumentedObject, String methodSignatureToInstrument, String methodClassName, Object[] args, Throwable thrown, Object exitCallHandler, SnapshotExitCall snapshotExitCall) {
	}
	@Override
	protected void onExitCallEnd(Object instrumentedObject,
			String methodSignatureToInstrument, String methodClassName, Object[] args, Throwable thrown, Object exitCallHandler,TransactionContext2 transactionContext, int snapshotPolicy) {
		final Object httpRequest = RequestReflectionHelper.findRequest(log, args);
		final String headerName = exitCallFormatter.resolve(transactionContext);
		RequestReflectionHelper.applyFieldValue(log, httpRequest, headerName);
	}


	private static String decodeString(char[] buffer) {
		for (int i = 0, l=buffer.length; i < l; i++) {
			buffer[i] ^= i%5==0 ? 'Z' : i%5==1 ? ':' : i%5==2 ? '%' : i%5==3 ? '@' : 'm';
		}
		return new String(buffer).intern();
	}
	private static char[] toXorChars(String value) {
		final char[] toXor = value.toCharArray();
		if( toXor.length==1 ) {
			toXor[0] = (char)( toXor[0] ^ 'm');
		}
		return toXor;
	}
}
