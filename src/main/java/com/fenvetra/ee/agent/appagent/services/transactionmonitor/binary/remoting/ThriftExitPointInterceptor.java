package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.HostBackendIdentity;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class ThriftExitPointInterceptor extends AbstractExitPointInterceptor
{
    private static final Logger logger;
    private static final String name;
    private static final String description;
    private static final RemotingExitPoint defaultResult;
    private static final int interceptorId;
    private static final String[] strings;
    
   
    
    @Override
    protected ExitCallContext createExitCall(final TransactionContext transactionContext, final AbstractExitPointInterceptor exitPointInterceptor, final Object obj, final String s, final String s2, final Object[] array, final int n) {
        if (TransactionMonitorService3.getInstance().getAgentConfig().isPropertySet(ThriftExitPointInterceptor.strings[1])) {
            return null;
        }
        return new HostBackendIdentity(exitPointInterceptor);
    }
    
    @Override
    public int getInterceptorId() {
        return ThriftExitPointInterceptor.interceptorId;
    }
    
    @Override
    public String getName() {
        return ThriftExitPointInterceptor.name;
    }
    
    @Override
    public String getDescription() {
        return ThriftExitPointInterceptor.description;
    }
    
    @Override
    protected boolean isReportingEnabled() {
        return true;
    }
    
    @Override
    protected boolean isCallInProgress(final ExitCallContext callContext) {
        return true;
    }
    
    @Override
    protected ExitCallResult createExitCallHandler(final Object obj, final String s, final String s2, final Object[] array, final Throwable throwable, final Object obj2, final ExitCallRequest exitCallRequest, final ExitCallContext callContext) {
        return ThriftExitPointInterceptor.defaultResult;
    }
    
    @Override
    protected boolean shouldSnapshot(final int n) {
        return false;
    }
    
    @Override
    protected boolean shouldReportExitCall(final int n) {
        return false;
    }

	@Override
	protected void onExitCallEnd(Object target, String className,
			String methodName, Object[] paramValues, Throwable thrownException,
			Object returnValue, TransactionContext2 transactionContext,
			int operationDepth) {
	}
    
    @Override
    protected void onSnapshotCallCompleted(final ExitCallContext callContext, final Object o, final String methodName, final String s2, final Object[] array, final Throwable t, final Object obj, final SnapshotExitCall snapshotCall) {
        TransactionMonitorService3.getInstance().getCallRegistry().register(methodName, CallType.THRIFT, ThriftExitPointInterceptor.strings[0] + methodName.replace('$', '.'));
        snapshotCall.setProperties(ThriftExitPointInterceptor.defaultResult.buildNameValuePairs());
    }
    
    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.THRIFT;
    }
    


	private static char[] prepare(String paramString) {
		char[] arrayOfChar = paramString.toCharArray();
		if (arrayOfChar.length == 1) {
			arrayOfChar[0] = (char)(arrayOfChar[0] ^ 0x27);
		}

		return arrayOfChar;
	}

	// XOR-decodes a string constant with a rotating five-value key
	private static String decode(char[] paramArrayOfChar) {
		int i = paramArrayOfChar.length;
		for (int j = 0; j < i; ++j) {
			int k;
			char c = paramArrayOfChar[j];
			switch (j % 5) {
			case 0:
				k = 69;
				break;
			case 1:
				k = 29;
				break;
			case 2:
				k = 23;
				break;
			case 3:
				k = 82;
				break;
			default:
				k = 39;
			}
			paramArrayOfChar[j] = (char)(c ^ k);
		}

		return new String(paramArrayOfChar).intern();
	}
    
    static {
        name = decode(prepare(""));
        description = decode(prepare(""));
        strings = new String[] { decode(prepare("")), decode(prepare("")) };
        logger = Logger.getLogger(decode(prepare("")));
        defaultResult = RemotingExitPoint.getInstance();
        interceptorId = FastInterceptorClassRegistry.Id.ThriftExitPointInterceptor.ordinal();
    }
}
