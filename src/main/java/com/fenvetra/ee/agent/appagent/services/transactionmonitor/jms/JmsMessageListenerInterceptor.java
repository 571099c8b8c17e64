package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.InvokedObjectNamer;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageDestinationType;
import org.apache.log4j.Logger;

public class JmsMessageListenerInterceptor extends AbstractTransactionInterceptor {

	private static final int interceptorId;
	public static final String topicListenerPrefix;
	public static final String queueListenerPrefix;
	public static final String tracedListenerPrefix;

	static  {
		description = decodeString(decodeChars(""));
		topicListenerPrefix = decodeString(decodeChars(""));
		tracedListenerPrefix = decodeString(decodeChars(""));
		name = decodeString(decodeChars(""));
		queueListenerPrefix = decodeString(decodeChars(""));
		strings = new String[] {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
		};
		interceptorId = FastInterceptorClassRegistry.Id.MessageListenerInterceptor.ordinal();
		logger = Logger.getLogger(decodeString(decodeChars("")));
		reflectionEnabled = true;
	}

	/**
	 * Create the JMS entry point for the received message
	 */
	@Override
	protected EntryPointInfo createEntryPointInfo(final TransactionContext tc,
	                                           final Object thisObj,
	                                           final String className,
	                                           final String methodName,
	                                           final Object[] params,
	                                           final int cookie) {

		final Object message = params[0];
		if (message == null) {
			return null;
		}

		if(!JmsMessageReflector.isJmsObject(message)){
			if(logger.isDebugEnabled()){
				logger.debug(strings[0] + message.getClass().getName() + "");
			}
			return null;
		}

		Class jmsMessageClass = JmsMessageReflector.messageClassOf(message);
		JmsMessageAdapter jmsAdapter = (JmsMessageAdapter) tc.getEntryPoint(jmsMessageClass);
		jmsAdapter.initFromSession(message, thisObj, methodName, logger);
		return jmsAdapter;
	}

	/**
	 * Set entryPointName on entryPoint
	 */
	@Override
	protected void onEntryPointAttached(final TransactionContext tc,
	                                    final String cookie,
	                                    final EntryPointInfo entryPoint) {
		final boolean flowFlag = AgentFlags.flowFlag;

		if (TransactionMonitorService3.getTransactionMonitor().getEntryPointNames().hasEntryPointName(cookie)) {
			return;
		}

		JmsMessageAdapter jmsAdapter = (JmsMessageAdapter) entryPoint;
		Object session = jmsAdapter.getSession();
		String reflectedInstance = null;
		String entryPointName;
		boolean isReflectedInstance = false;
		if(reflectionEnabled){
			try {
				isReflectedInstance = ReflectionUtil.isInstanceOf(strings[2], session);
			} catch (ReflectionException2 e) {
				logger.info(strings[4] + e);
				reflectionEnabled = false;
			}
		}
		if (jmsAdapter.getHeaders().getDestinationType() == MessageDestinationType.QUEUE) {
			if (isReflectedInstance) {
				reflectedInstance = InvokedObjectNamer.nameOf(session);
				entryPointName = tracedListenerPrefix + reflectedInstance + strings[1] + jmsAdapter.getDestination();
				if (!flowFlag) {
				    TransactionMonitorService3.getTransactionMonitor().getEntryPointNames().setEntryPointName(session.getClass().getName(), CallType.JMS_MESSAGE_LISTENER, entryPointName);
				    return;
				}
			}
			entryPointName = queueListenerPrefix + ((JmsMessageAdapter) entryPoint).getDestination();
			if (!flowFlag) {
			    TransactionMonitorService3.getTransactionMonitor().getEntryPointNames().setEntryPointName(session.getClass().getName(), CallType.JMS_MESSAGE_LISTENER, entryPointName);
			    return;
			}
		}

		if (isReflectedInstance) {
			reflectedInstance = InvokedObjectNamer.nameOf(session);
			entryPointName = tracedListenerPrefix + reflectedInstance + strings[3] + jmsAdapter.getDestination();
			if (!flowFlag) {
			    TransactionMonitorService3.getTransactionMonitor().getEntryPointNames().setEntryPointName(session.getClass().getName(), CallType.JMS_MESSAGE_LISTENER, entryPointName);
			    return;
			}
		}

		entryPointName = topicListenerPrefix + ((JmsMessageAdapter) entryPoint).getDestination();
		TransactionMonitorService3.getTransactionMonitor().getEntryPointNames().setEntryPointName(session.getClass().getName(), CallType.JMS_MESSAGE_LISTENER, entryPointName);
	}

	@Override
	public TransactionEntryPointType getEntryPointType() {
		return TransactionEntryPointType.JMS;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public int getPriority() {
		return 9800;
	}

	public int getInterceptorId() {
		return interceptorId;
	}

	private static final String name;
	private static final String description;
	private static Logger logger;
	private static volatile boolean reflectionEnabled;
	private static final String[] strings;

	// XOR-decodes an obfuscated string literal
	private static String decodeString(char[] chars) {
		for(int i = 0, len = chars.length; i < len; i++)
		{
			char key;
			switch (i % 5) {
				case 0:
					key = 'V';
					break;
				case 1:
					key = 'D';
					break;
				case 2:
					key = '\f';
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 18;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= '\022';
		}
		return chars;
	}
}
