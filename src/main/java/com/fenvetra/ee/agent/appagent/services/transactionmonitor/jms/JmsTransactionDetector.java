package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionDiscovery;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.HeaderBuilder;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.string.StringUtil;

import java.util.List;

public abstract class JmsTransactionDetector extends AbstractTransactionDiscovery {
	
	private static final String[] messages;

	static {
		String[] strs = new String[2];
		strs[0] = decodeString("".toCharArray());
		strs[1] = decodeString("".toCharArray());
		messages = strs;
	}
	
	public JmsTransactionDetector(TransactionContext3 ctx) {
		super(ctx);
	}
	public JmsTransactionDetector(TransactionContext3 ctx, AgentKernel krnl) {
		super(ctx, krnl);
	}

	@Override
	protected List<CallChainElement> parseExitPoints(HeaderBuilder pullContextFromInput) {
		List<CallChainElement> exitPoints = super.parseExitPoints(pullContextFromInput);
		
		if (StringUtil.parseBoolean(pullContextFromInput.getHeader(messages[0]), false)) {
			return exitPoints;
		}

		List<String> exitNodeNames = splitList(pullContextFromInput.getHeader(messages[1]));
		if (exitNodeNames != null && exitNodeNames.size() > 0) {
			String exitNode = exitNodeNames.get(exitNodeNames.size() - 1);
			exitPoints.add(new CallChainElement(exitNode, getExitPointName(), TransactionExitPointType.JMS));
		}

		return exitPoints;
	}
	protected String getExitPointName() {
		return TransactionMonitorService3.getComponentName();
	}

	@Override
	protected BusinessTransactionType getBusinessTransactionType() {
		return BusinessTransactionType.JMS;
	}

	@Override
	protected TransactionEntryPointType getEntryPointType() {
		return TransactionEntryPointType.JMS;
	}
	
	// Reverses the XOR obfuscation applied to the string literals.
	private static String decodeString(char[] src) {
		int j = 0;
		for (int i = 0, size = src.length; i < size; i++) {
			char c = src[i];
			j = i % 5;
			switch (j) {
			case 0:
				j = 0x08;
				break;
			case 1:
				j = 0x45;
				break;
			case 2:
				j = 0x62;
				break;
			case 3:
				j = 0x73;
				break;
			default:
				j = 0x29;
				break;
			}
			src[i] = (char) (c ^ j);
		}

		return new String(src).intern();
	}

}
