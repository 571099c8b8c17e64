package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.net.HttpURLConnection;

public class HttpUrlConnectionExitCall extends AbstractExitPointInterceptor {

	private static final Logger LOG = Logger.getLogger(decodeString(toXorChars("")));
	private static final String[] STR = new String[]{decodeString(toXorChars("")),decodeString(toXorChars(""))};
	

	private static final int interceptorId = FastInterceptorClassRegistry.Id.HTTPResponseTimeInterceptor.ordinal();

	private static final String exitName = decodeString(toXorChars(""));
	private static final String exitDescription = decodeString(toXorChars(""));
	
	@Override
	public int getInterceptorId() {
		return interceptorId;
	}

	@Override
	public String getName() {
		return exitName;
	}

	@Override
	public String getDescription() {
		return exitDescription;
	}

	@Override
	protected TransactionExitPointType getExitPointType() {
		return TransactionExitPointType.HTTP;
	}

	@Override
	protected boolean shouldSnapshot(int status) {
		return false;
	}

	@Override
	protected boolean isReportingEnabled() {
		return true;
	}

	@Override
	protected boolean shouldReportExitCall(int status) {
		return false;
	}

	@Override
	protected boolean shouldRecordTimings() {
		return true;
	}

	@Override
	protected boolean isCallInProgress(ExitCallContext ctx) {
		return true;
	}

	@Override
	protected ExitCallResult createExitCallHandler(Object chain,
			String groupName, String productName, Object[] exitCall,
			Throwable throwable, Object value, ExitCallRequest request,
			ExitCallContext ctx) {
		return HttpExitCallResults.getInstance();
	}

	protected HttpExitCallInfo resolveUrlInfo(Object chain, String arg1,
			String arg2, Object[] exitCall) {
		return HttpUrlUtils.fromUrl(((HttpURLConnection) chain).getURL());
	}

	@Override
	protected void onSnapshotCallCompleted(ExitCallContext exitCall,
			Object chain, String arg1, String arg2, Object[] arg3,
			Throwable throwable, Object request, SnapshotExitCall info) {
		
		HttpExitCallInfo exitCallInfo = ((HttpExitCall) exitCall)
				.getHttpExitCallInfo();
		
		if (LOG.isDebugEnabled()) {
			LOG.debug (STR[0] + getClass().getSimpleName() + STR[1] + exitCallInfo);
		}
		
		info.setDetailString(exitCallInfo.getIdentifier());
	}

	@Override
	protected ExitCallContext createExitCall(
			TransactionContext filterTransaction, AbstractExitPointInterceptor arg1,
			Object chain, String groupName, String productName,
			Object[] exitCall, int type) {
		HttpExitCallInfo callInfo = resolveUrlInfo(chain, groupName, productName, exitCall);
		if (callInfo == null) {
			return null;
		}
		return new HttpExitCall(this, callInfo);
	}

	@Override
	protected void onExitCallEnd(Object arg0, String arg1, String arg2,
			Object[] arg3, Throwable throwable, Object request,
			TransactionContext2 transaction, int type) {
	}

	private static char[] toXorChars(String s) {
		char[] tmpChars = s.toCharArray();
		if (tmpChars.length == 1) {
			tmpChars[0] ^= '{';
		}
		return tmpChars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char c = chars[i];
			switch (i % 5) {
			case 0:
				c ^= '!';
				break;
			case 1:
				c ^= '/';
				break;
			case 2:
				c ^= 's';
				break;
			case 3:
				c ^= '[';
				break;
			case 4:
				c ^= '{';
				break;
			}
			chars[i] = c;
		}
		return new String(chars).intern();
	}

}
