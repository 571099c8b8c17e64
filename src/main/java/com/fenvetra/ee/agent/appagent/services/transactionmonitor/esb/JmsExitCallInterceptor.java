package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.JmsExitCall;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class JmsExitCallInterceptor extends AbstractExitPointInterceptor2 {

	static Logger logger18;

	static {

		char[] data = fromXorChars("");
		logger18 = Logger.getLogger(toXorChars(data));

	}

	private static final String	tag;
	public static final String	name;
	private static final String[]	strings;
	static {
		{

		char[] data = fromXorChars("");
		tag = toXorChars(data);

		}
		{

		char[] data = fromXorChars("");
		name = toXorChars(data);

		}

				strings=new String[7];
				{

		char[] data = fromXorChars("");
				strings[0] = toXorChars(data);

		}
				{

		char[] data = fromXorChars("");
				strings[1] = toXorChars(data);

		}
				{

		char[] data = fromXorChars("");
				strings[2] = toXorChars(data);

		}
				{

		char[] data = fromXorChars("");
				strings[3] = toXorChars(data);

		}
				{

		char[] data = fromXorChars("");
				strings[4] = toXorChars(data);

		}
				{

		char[] data = fromXorChars("");
				strings[5] = toXorChars(data);

		}
				{

		char[] data = fromXorChars("");
				strings[6] = toXorChars(data);

		}

	}

	boolean debugEnabled2;

	public JmsExitCallInterceptor() {
		debugEnabled2 = logger18.isDebugEnabled();
	}

    @Override
	public void onMethodEnter(MethodExecutionEnvironment methodExecEnv) {
		if (TransactionMonitorService3.getContext().isCorrelating()) {
			onExitCallStart(methodExecEnv, null);
			if (AgentFlags.mode==0) return;
		}
		super.onMethodEnter(methodExecEnv);
	}

	@Override
	protected boolean isTimingEnabled() {

		return true;
	}

	@Override
	protected boolean isCorrelationEnabled() {

		return true;
	}

	@Override
	protected ExitCall createExitCall(MethodExecutionEnvironment methodExecEnv, ExitCallRequest exitCallRequest) {
		return new JmsExitCall(methodExecEnv, null);
	}

	@Override
	protected boolean isSnapshotRequired() {

		return true;
	}

	@Override
	protected void onExitCallStart(MethodExecutionEnvironment methodExecEnv, TransactionContext2 transactionContext) {
		try {

			if (debugEnabled2) logger18.debug(strings[6] + methodExecEnv);

			Object param_message = null;
			if (methodExecEnv.getInvokedObject() == null) {
				return;
			}

			param_message = methodExecEnv.getParamValues()[0];

			String correlationString;

			if (transactionContext != null) {
				correlationString = ExitCallCorrelator.correlationForExitPoint(transactionContext, getExitPointType(),
						getExitPointName(), false);
			} else {
				correlationString = ExitCallCorrelator.emptyCorrelation();
			}

			ReflectionUtil.invokeMethod(param_message, strings[4], AccessMode.PUBLIC,
								new Object[] { strings[5], correlationString });

			if (debugEnabled2) logger18.debug(strings[3] + correlationString + "");

		} catch (Exception x) {
			x.printStackTrace();
			logger18.warn(strings[2], x);
		}
	}

	@Override
	protected void onExitCallEnd(MethodExecutionEnvironment methodExecEnv, SnapshotExitCall exitCall) {

		try {
			String msgId = (String) ReflectionUtil.invokeNoArgMethod( methodExecEnv.getParamValues()[0], strings[1]);

			exitCall.setDetailString(msgId);

		} catch (Exception x) {
			logger18.warn(strings[0], x);
		}
	}

	@Override
	protected TransactionExitPointType getExitPointType() {
		return TransactionExitPointType.JMS;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDescription() {
		return name;
	}

	private static char[] fromXorChars(String val) {
		char[] chars = val.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x75;
		}
		return chars;
	}

	// XOR-decodes an obfuscated string constant
	private static String toXorChars(char[] chars) {
		int[] xors = { 111, 106, 78, 23, 117 };
		int xorIdx;
		for (xorIdx = 0; chars.length > xorIdx; xorIdx++) {
			char c = chars[xorIdx];
			chars[xorIdx] = (char) (c ^ xors[xorIdx % 5]);
		}
		return new String(chars).intern();
	}

}
