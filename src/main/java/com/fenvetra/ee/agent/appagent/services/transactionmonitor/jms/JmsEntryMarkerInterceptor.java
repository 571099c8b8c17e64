package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.appdynamics.apm.appagent.api.AgentDelegate;
import com.appdynamics.apm.appagent.api.ITransactionDemarcator;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class JmsEntryMarkerInterceptor extends AbstractBciInterceptor {

	private static final Logger logger;
	private static final String[] strings;
	static {
		strings = new String[] {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),

		};
		logger = Logger.getLogger(decodeString(decodeChars("")));
	}

	@Override
	public Object onMethodBeginTracked(Object thisObj, String className, String methodName, Object[] params, int classInterceptorCookie) {

		if(!TransactionMonitorService3.getTransactionMonitor().getTransactionContext().isJmsEntryMarked()) {
			TransactionMonitorService3.getTransactionMonitor().getTransactionContext().setJmsEntryMarked(true);
			return Boolean.TRUE;
		} else {
	    	//MUST RETURN NULL!
			return null;
		}
	}

	/**
	 * Clear the JMS entry marker and end the current transaction.
	 */
	@Override
	public void onMethodEndTracked(final Object thisObj, final Object target, final String cls, final String method, final Object[] params, final Throwable throwable, final Object jmsEntryMarkerStateObj, final int cookie) {
		final boolean flowFlag = AgentFlags.flowFlag;

		if(thisObj != null){
			TransactionMonitor tm = TransactionMonitorService3.getTransactionMonitor();
			TransactionContext tc = tm.getTransactionContext();
			tc.setJmsEntryMarked(false);
			if(tc.getCurrentTransaction() != null){
				ITransactionDemarcator td = AgentDelegate.getTransactionDemarcator();
				if (td == null) {
					logger.debug(strings[1]);
					return;
				}
				if(tc.getCurrentTransaction().isContinuing()) {
					td.endContinuingTransactionAndRemoveCurrentThread();
					if (flowFlag) {
						td.endOriginatingTransactionAndRemoveCurrentThread();
					}
				} else {
					td.endOriginatingTransactionAndRemoveCurrentThread();
				}
				if (!flowFlag) {
					return;
				}
			}
			tm.logState(logger, Level.DEBUG);
		}
	}

	@Override
	public boolean shouldCallOnMethodEnd(){
		return true;
	}

	@Override
	public int getInterceptorId() {
		return FastInterceptorClassRegistry.Id.JMSEntryMarkerInterceptor.ordinal();
	}

	@Override
	public String getName() {
		return strings[2];
	}

	@Override
	public String getDescription() {
		return strings[0];
	}

	// XOR-decodes an obfuscated string literal
	private static String decodeString(char[] chars) {
		for(int i = 0, len = chars.length; i < len; i++){
			char key;
			switch(i % 5){
				case 0:
					key = (char) 25;
					break;
				case 1:
					key = (char) 34;
					break;
				case 2:
					key = (char) 38;
					break;
				case 3:
					key = (char) 24;
					break;
				default:
					key = (char) 107;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}


	private static char[] decodeChars(String string){
		char[] chars = string.toCharArray();

		if(chars.length == 1){
			chars[0] ^= 107;
		}
		return chars;
	}
}
