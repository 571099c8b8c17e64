package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMatcher;
import org.apache.log4j.Logger;

public class JmsMessageTransactionDetector extends JmsTransactionDetector {

	private static final String[] messages;

	static {
		String[] strs = new String[3];
		strs[0] = decodeString(toXoredChars(""));
		strs[1] = decodeString(toXoredChars(""));
		strs[2] = decodeString(toXoredChars(""));
		messages = strs;
	}

	private static final Logger LOGGER = Logger.getLogger(decodeString(toXoredChars("")));
	private TransactionMatcher matcher = new JmsMatchRuleEvaluator();

	public JmsMessageTransactionDetector(TransactionContext3 ctx) {
		super(ctx);
	}

	public JmsMessageTransactionDetector(TransactionContext3 ctx, AgentKernel krnl) {
		super(ctx, krnl);
	}

	@Override
	protected TransactionMatcher getMatcher() {
		return matcher;
	}

	@Override
	protected boolean matchesEntryPoint(EntryPointContext ctx) {
		JmsMessageAdapter msg = (JmsMessageAdapter) ctx;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(messages[2]);
		}

		String configStr = msg.getStringProperty(messages[1]);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(messages[0] + configStr + "");
		}
		return configStr != null ? processConfigString(configStr) : false;
	}

	private static char[] toXoredChars(String src) {
		char[] xored = src.toCharArray();
		if (xored.length == 1) {
			xored[0] ^= 'n';
		}
		return xored;
	}

	// Reverses the XOR obfuscation applied to the string literals.
	private static String decodeString(char[] src) {
		int j = 0;
		for (int i = 0, size = src.length; i < size; i++) {
			char c = src[i];
			j = i % 5;
			switch (j) {
			case 0:
				j = 0x62;
				break;
			case 1:
				j = 0x47;
				break;
			case 2:
				j = 0x66;
				break;
			case 3:
				j = 0x0d;
				break;
			default:
				j = 0x6e;
				break;
			}
			src[i] = (char) (c ^ j);
		}

		return new String(src).intern();
	}

}
