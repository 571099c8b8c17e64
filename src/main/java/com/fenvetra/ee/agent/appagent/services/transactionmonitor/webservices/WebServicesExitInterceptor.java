package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;

public class WebServicesExitInterceptor extends AbstractWebServiceExitPoint {
	private static final String name;
	private static final String description;

	@Override
	protected ExitCallContext resolveCallDetails(final MethodExecutionEnvironment callParams) {
		WebServiceInfo wsi = null;
		if (callParams.getInvokedObject() == null) {
			return null;
		}
		wsi = new WebServiceInfo(callParams);		
		return wsi;
	}

	@Override
	protected ExitCall createExitCallFromDetails(final MethodExecutionEnvironment mintryParams, final ExitCallContext callDetails) {
		final SoapTransactionInterceptor okRequest = new SoapTransactionInterceptor(mintryParams, callDetails);
		return okRequest;
	}

	@Override
	public String getName() {
		return WebServicesExitInterceptor.name;
	}

	public String getDescription() {
		return WebServicesExitInterceptor.description;
	}

	// Decodes the XOR-obfuscated name and description.
	static {
		char[] chars = "".toCharArray();
		for(int i=0,len=chars.length;i<len;i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 69;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 70;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		name = new String(chars).intern();
		chars = "".toCharArray();
		for(int i=0,len=chars.length;i<len;i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 69;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 70;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		description = new String(chars).intern();
	}
}
