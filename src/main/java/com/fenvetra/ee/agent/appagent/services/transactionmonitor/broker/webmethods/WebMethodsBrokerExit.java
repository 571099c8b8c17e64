package com.fenvetra.ee.agent.appagent.services.transactionmonitor.broker.webmethods;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.CorrelationHeaderBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

/**
 * Exit interceptor that writes correlation information into the outgoing broker payload.
 * The calls themselves are not reported as exit calls.
 */
public class WebMethodsBrokerExit extends AbstractExitPointInterceptor {

    private static final Logger LOG2 = Logger.getLogger(toXorString(toXorString("")));
    private static final String NAME = toXorString(toXorString(""));
    private static final String DESCRIPTION = toXorString(toXorString(""));

    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.WebMethodsBrokerExit.ordinal();

    private final CorrelationHeaderBuilder exitCallHelper = new CorrelationHeaderBuilder();
    private final WebMethodsBrokerConfig config = WebMethodsBrokerConfig.getInstance();
    
    @Override
    protected ExitCallContext createExitCall(TransactionContext txContext, AbstractExitPointInterceptor exitPointInterceptor, Object invokedObject, String declaringClassName, String methodName, Object[] methodArgs, int opcodes) {
        Object payload = unwrapArgument(methodArgs);
        return new WebMethodsBrokerExitCallContext(this, payload, invokedObject);
    }

    @Override
    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }
    
    @Override
    protected boolean isReportingEnabled() {
    	return true;
    }

	@Override
	protected boolean isCallInProgress(ExitCallContext exitCallContext) {
		return true;
	}

	@Override
	protected ExitCallResult createExitCallHandler(Object invokedObject, String declaringClassName, String methodName,
			Object[] paramValues, Throwable throwable, Object returnValue, ExitCallRequest dto,
			ExitCallContext exitCallContext) {
		return new WebMethodsBrokerExitCallResult();
	}
	
    @Override
    protected boolean shouldSnapshot(int opcodes) {
      return true;
    }
    
    @Override
    protected boolean shouldReportExitCall(int opcodes) {
    	
    	// These calls are never reported as exit calls.
    	
    	return false;
    }
    
    @Override
    protected boolean shouldRecordTimings() {
    	return true;
    }
	
	@Override
	protected void onExitCallEnd(Object invokedObject, String declaringClassName, String methodName, Object[] paramValues, 
			Throwable throwable, Object returnValue, TransactionContext2 txContext, int opcodes) {
		
		if(!config.isEnabled()) {
			return;
		}
		
        String exitCallHeader = exitCallHelper.buildHeader(txContext, true);
        Object payload = unwrapArgument(paramValues);
        
        BrokerPayloadCorrelation.writeHeader(LOG2, payload, exitCallHeader);
        
	}
	   
    /**
     * Nothing is added to the snapshot exit call.
     */
	@Override
	protected void onSnapshotCallCompleted(ExitCallContext exitCallContext, Object invokedObject, String declaringClassName,
			String methodName, Object[] paramValues, Throwable throwable, Object returnValue, SnapshotExitCall dto) {
	}
	
	/**
	 * Gets the first element of the array passed as the first argument. If it is missing,
	 * logs a debug statement and returns null
	 * @param methodArgs
	 * @return
	 */
	private Object unwrapArgument(Object[] methodArgs) {
		
		final Object[] payloadContainer = (Object[]) methodArgs[0];
		
		if(payloadContainer == null) {
			if(LOG2.isDebugEnabled()) {
				LOG2.debug(DEBUG_MESSAGES[2]);
			}
			return null;
		}
		
		if(payloadContainer.length == 0) {
			if(LOG2.isDebugEnabled()) {
				LOG2.debug(DEBUG_MESSAGES[1]);
			}
			return null;
		}
		
		final Object payload = payloadContainer[0];
		
		if(payload == null) {
			if(LOG2.isDebugEnabled()) {
				LOG2.debug(DEBUG_MESSAGES[0]);
			}
			return null;
		}
		
		return payload;
	}
    
    @Override
    protected TransactionExitPointType getExitPointType() {
    	return TransactionExitPointType.CUSTOM;
    }

    

    private static final String[] DEBUG_MESSAGES = new String[]{
        toXorString(toXorString("")),
        toXorString(toXorString("")),
        toXorString(toXorString(""))
    };

    private static char[] toXorString(final String s) {
        final char[] a = s.toCharArray();
        if (a.length == 1) {
            a[0] = (char) (((int) a[0]) ^ 123);
        }
        return a;
    }

    private static String toXorString(final char[] a) {
        for (int i = 0, j = a.length; i < j; ++i) {
            int m = 0;
            switch (i % 5) {
                case 0:
                    m = 75;
                    break;
                case 1:
                    m = 47;
                    break;
                case 2:
                    m = 74;
                    break;
                case 3:
                    m = 39;
                    break;
                default:
                    m = 123;
                    break;
            }
            a[i] = (char) (((int) a[i]) ^ m);
        }
        return new String(a).intern();
    }
}
