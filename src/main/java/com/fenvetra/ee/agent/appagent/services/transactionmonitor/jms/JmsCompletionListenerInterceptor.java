package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageDestinationType;

public class JmsCompletionListenerInterceptor extends JmsMessageListenerInterceptor {

	public static final String topicListenerPrefix;
	public static final String queueListenerPrefix;
	private static final int interceptorId;
	static {
		queueListenerPrefix = decodeString(decodeChars(""));
		name = decodeString(decodeChars(""));
		description = decodeString(decodeChars(""));
		topicListenerPrefix = decodeString(decodeChars(""));
		interceptorId = FastInterceptorClassRegistry.Id.CompletionListenerInterceptor.ordinal();
	}

	private static final String name;

	@Override
	public String getName() {
		return name;
	}

	private static final String description;

	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Track the call only when completion listener tracking is enabled
	 */
	@Override
	public Object onMethodBeginTracked(final Object thisObj, final String className, final String methodName, final Object[] params, final int cookie) {

		if( TransactionMonitorService3.getTransactionMonitor().isCompletionListenerTrackingEnabled() ){
			return super.onMethodBeginTracked(thisObj, className, methodName, params, cookie);
		} else {
			return null;
		}
	}

	/**
	 * Set entryPointName on entryPoint
	 */
	@Override
	protected void onEntryPointAttached(final TransactionContext tc, final String cookie, final EntryPointInfo entryPoint) {

		JmsMessageAdapter jmsAdapter = (JmsMessageAdapter) entryPoint;
		String name;
		Object session = jmsAdapter.getSession();
		if (jmsAdapter.getHeaders().getDestinationType() == MessageDestinationType.QUEUE) {
			name = queueListenerPrefix + jmsAdapter.getDestination();
			if (!AgentFlags.flowFlag) {
				TransactionMonitorService3.getTransactionMonitor().getEntryPointNames().setEntryPointName(session.getClass().getName(), CallType.JMS_MESSAGE_LISTENER, name);
				return;
			}
		}

		name = topicListenerPrefix + jmsAdapter.getDestination();
		TransactionMonitorService3.getTransactionMonitor().getEntryPointNames().setEntryPointName(session.getClass().getName(), CallType.JMS_MESSAGE_LISTENER, name);
	}

	@Override
	public int getInterceptorId() {
		return interceptorId;
	}

	private static char[] decodeChars(String s) {
		return s.toCharArray();
	}

	// XOR-decodes an obfuscated string literal
	private static String decodeString(char[] chars) {
		for(int i = 0, len = chars.length; i < len; i++)
		{
			char key;
			switch (i % 5) {
				case 0:
					key = '\003';
					break;
				case 1:
					key = '\t';
					break;
				case 2:
					key = 'G';
					break;
				case 3:
					key = '-';
					break;
				default:
					key = 'Y';
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
