package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx;

import com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.OperationHandler;
import com.fenvetra.ee.agent.runbook.RunbookResult;
import com.fenvetra.ee.controller.api.dto.AppAgentOperation;
import org.apache.log4j.Logger;

import java.util.Map;

public class JmxOperationRunbook extends com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.TransactionMonitorInterceptor
		implements com.fenvetra.ee.agent.OperationProvider {

	private static final Logger logger = Logger.getLogger(xorDecode(toXorChars(			     ""))	);

	private static final String[] operandKeys = {
		xorDecode(toXorChars(			     "")), 
		xorDecode(toXorChars(			     "")), 
		xorDecode(toXorChars(			     "")), 
		xorDecode(toXorChars(			     "")), 
		xorDecode(toXorChars(			     "")) 
	};

	public JmxOperationRunbook() {
		super(new OperationHandler());
	}

	@Override
	protected RunbookResult runOperation(final String category, final Map<String,String> namedOperands, AppAgentOperation envelope) {

		String objectName = readOperand(operandKeys[1], namedOperands);
		if ( null == objectName ) {
			return RunbookResult.failure();
		}

		String methodName = readOperand(operandKeys[2], namedOperands);
		if ( null == methodName ) {
			return RunbookResult.failure();
		}

		String operation = readOperand(operandKeys[3], namedOperands);
		if ( null == operation ) {
			return RunbookResult.failure();
		}

		// Only a SET operation needs a value operand.
		String actionParam = null;
		if ( operation.equals(JMXActionOperation.SET.getName()) ) {
			actionParam	 = readOperand(operandKeys[0], namedOperands);
			if ( null == actionParam )
				return RunbookResult.failure();
		}

		return buildResult(objectName, methodName, operation, actionParam);
	}

	private RunbookResult buildResult(String objectName, String methodName, String operation, String actionParam) {


		RunbookResult rslt = RunbookResult.success();
		rslt.getOutputs().put(operandKeys[4], "");
		return rslt;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}


	private static char[] toXorChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x5e;
		}
		return chars;
	}

	// Decodes an XOR-obfuscated string literal in place.
	private static String xorDecode(char[] chars) {
		for(int i = 0, n = chars.length; i < n; i++) {
			switch(i % 5) {
				case 0:
					chars[i] ^= 0x1e;
					break;
				case 1:
					chars[i] ^= 0x28;
					break;
				case 2:
					chars[i] ^= 0x10;
					break;
				case 3:
					chars[i] ^= 0x1a;
					break;
				default:
					chars[i] ^= 0x5e;
					break;
			}
		}
		return new String(chars).intern();
	}

}
