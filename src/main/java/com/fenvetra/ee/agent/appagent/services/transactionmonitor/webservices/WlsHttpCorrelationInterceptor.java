package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpUrlUtils;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.net.HttpURLConnection;

public class WlsHttpCorrelationInterceptor extends HttpExitPoint {
	private static final int interceptorId = FastInterceptorClassRegistry.Id.WLSHTTPCorrelationInterceptor.ordinal();
	static Logger logger = Logger.getLogger(decodeString(toXorChars("")));
	private static final String name = decodeString(toXorChars(""));
	public static final String description = decodeString(toXorChars(""));
	public static final String setHeaderMethodName = decodeString(toXorChars(""));
	public static final String fieldName = decodeString(toXorChars(""));
	public static final Class[] setHeaderParamTypes = new Class[] { String.class, String.class };
	private static final String[] strings = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

	// Decodes an XOR-obfuscated string constant using a repeating five-value key.
	private static String decodeString(char[] chars) {
		for (int j = 0, profileLength = chars.length; j < profileLength; ++j) {
			int key;
			switch (j % 5) {
				case 0:
					key = 32;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 30;
					break;
				default:
					key = 10;
					break;
			}
			int n5 = chars[j] ^ key;
			chars[j] = (char)n5;
		}
		return new String(chars).intern();
	}

	private static char[] toXorChars(String actualString){
		char[] chars = actualString.toCharArray();
		if(chars.length == 1){
			chars[0] = (char)(chars[0] ^ (char)10);
		}
		return chars;
	}

	public WlsHttpCorrelationInterceptor() { super(); }


	@Override
	protected boolean isReportingEnabled() {
		return false;
	}

	@Override
	public String getDescription() {
		return WlsHttpCorrelationInterceptor.description;
	}

	@Override
	public String getName() {
		return WlsHttpCorrelationInterceptor.name;
	}

	@Override
	protected HttpExitCallInfo createCall(Object target, String targetClassName, String invocationKey, Object[] params) {
		HttpExitCallInfo result;
		int count = AgentFlags.passCount;
	
		result = HttpUrlUtils.fromUrl(((HttpURLConnection)target).getURL());

		if (AgentFlags.hitCount != 0) {
			count++;
			AgentFlags.passCount = count;
		}
	
		return result;
	}

	@Override
	protected boolean shouldRecordTimings() {
		return false;
	}

	@Override
	protected void onExitCallEnd(Object target, String targetClassName, String invocationKey, Object[] params, Throwable t, Object returnValue, TransactionContext2 exitCallContext, int key) {
		int count = AgentFlags.passCount;
		if (logger.isDebugEnabled()) {
			logger.debug(strings[2] + exitCallContext);
		}
		Object connection = target;
		try {
			Object field = ReflectionUtil.getDeclaredFieldValue(connection.getClass(), connection, fieldName, true);
			String itc = exitCallContext != null ? ExitCallCorrelator.correlationForExitCall(exitCallContext, exitCallContext.getCorrelationData()) : ExitCallCorrelator.emptyCorrelation();
			if (field != null) {
				ReflectionUtil.invokeMethod(field, setHeaderMethodName, setHeaderParamTypes, new Object[]{ strings[0], itc });
				if (logger.isDebugEnabled()) {
					logger.debug(strings[1] + itc + "");
				}
			}
		}
		catch (Throwable tw) {
			logger.warn(strings[3] + tw.getMessage(), tw);
		}
		if (count != 0) {
			int hits = AgentFlags.hitCount;
			hits++;
			AgentFlags.hitCount = hits;
		}
	}

	@Override
	protected boolean isCallInProgress(com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext currentCallCtx) {
		return false;
	}

	@Override
	public int getInterceptorId() {
		return interceptorId;
	}

}
