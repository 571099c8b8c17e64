package com.fenvetra.ee.agent.appagent.services.transactionmonitor;


import com.appdynamics.apm.appagent.api.AgentDelegate;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.List;

/**
 * This Interceptor handles capturing future execution that was forked by a top-level BT execution.
 */
@Deprecated
public class ForkingThreadRunInterceptor extends
		AbstractBciInterceptor
{

	public final static String NAME = decode(toChars(""));
	public final static String DESCRIPTION = decode(toChars(""));
	private static final Logger logger = Logger
			.getLogger(decode(toChars("")));

	public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] params,
			int agentFlags)
	{
		ForkedTaskContext mht = TransactionMonitorService3
		.getInstance().getForkedTaskContext(invokedObject);
		if (mht == null)
		{
			// nothing is tracked for this object
			return null;
		}

		String transactionID = null;

		// a transaction already running on this thread is not continued
		TransactionContext2 tc = TransactionMonitorService3
		.getInstance().getCurrentTransactionContext();

		if (logger.isDebugEnabled())
		{
			logger.debug(decodedStrings[7]+className+""+methodName+decodedStrings[4]+tc+decodedStrings[6]+mht.getTransactionInfo());
		}

		if (tc != null)
		{
			// we are running within the context of a transaction: invalidate the
			// tracking state and stop snapshot collection.

			if (logger.isDebugEnabled())
			{
				logger.debug(decodedStrings[5] + invokedObject.getClass().getName());
			}
			// Only mark the tracking state invalid
			if (mht.getTrackingState() != null)
				mht.getTrackingState().setValid(false);
			clearSnapshotState(tc);
			if (AgentFlags.returnFlag == 0)
			{
				return transactionID;
			}
		}

		if (logger.isDebugEnabled())
		{
			logger.debug(decodedStrings[3]+mht);
		}

		transactionID = AgentDelegate
		.getTransactionDemarcator()
		.beginContinuingTransactionAndAddCurrentThread(mht.getTransactionInfo(), null);
        
        if (transactionID != null) {
            // Register the forked call as an async exit call on the continued transaction.
            TransactionContext2 trCtxt = TransactionMonitorService3.getInstance().getCurrentTransactionContext();
            if(trCtxt != null){
               trCtxt.setParentTransaction(mht.getParentTransaction());
               List ctxt = trCtxt.getCallGraphNodes();
               String parentNodePath = ((CallGraphNode) ctxt.get(ctxt.size() - 1)).getNodePath();
               TransactionExitPointType exitPointType = TransactionExitPointType.CUSTOM_ASYNC;
               CanonicalizerService canonicalizerService = TransactionMonitorService3
                        .getInstance().getCanonicalizerService();
               canonicalizerService.canonicalize(parentNodePath, ctxt, exitPointType);
               mht.getParentTransaction().getExitCallRecorder()
                       .recordExitCall(trCtxt, parentNodePath, exitPointType,
                        exitPointType.name(),
                        mht.getParentTransaction().getCallChain(), true, 0, false, false, null, false);
            }
        }
		
		return transactionID;
	}

	/**
	 * Clear snapshot related state on context.
	 */
	private void clearSnapshotState(TransactionContext2 transactionContext)
	{
		if (transactionContext.getExitCallContext() != null)
		{
			// clear the exit call context
			transactionContext.setExitCallContext((ExitCallContext)null);

			// if this transaction is being snapshotted, just stop data collection
			if (transactionContext.isSnapshotting())
			{
				SnapshotCollector collector = transactionContext.getSnapshotCollector();
                if (collector != null) {
                    collector.stopCollecting();
                }
			}
		}
	}

	public void onMethodEndTracked(Object retObj, Object invokedObject, String className, String methodName, Object[] params,
			Throwable throwable, Object returnValue, int agentFlags)
	{
		if (retObj == null)
		{
			// nothing was started in onMethodBeginTracked
			return;
		}
		if (retObj instanceof Boolean)
		{

			if (logger.isDebugEnabled())
			{
				logger.debug(decodedStrings[1]+retObj);
			}

			AgentDelegate
					.getTransactionDemarcator()
					.removeCurrentThreadFromTransaction(retObj.toString(), throwable);

			logger.debug(decodedStrings[2]);

			if (AgentFlags.returnFlag == 0)
			{
				return;
			}
		}

		AgentDelegate
			.getTransactionDemarcator()
			.endContinuingTransactionAndRemoveCurrentThread();

		logger.debug(decodedStrings[0]);

	}

	public int getInterceptorId()
	{
		return InterceptorId;
	}

	public String getName()
	{
		return NAME;
	}

	public String getDescription()
	{
		return DESCRIPTION;
	}

	public boolean shouldPassParamsToOnMethodBegin()
	{
		return true;
	}

	public boolean shouldCallOnMethodEnd()
	{
		return true;
	}
	
    public int getPriority() {
        return 9700;
    }

	private static final int InterceptorId = FastInterceptorClassRegistry.Id.ForkingThreadRunTrackerInterceptor
			.ordinal();
	private static final String[] decodedStrings = new String[8];
	static {
		decodedStrings[0] = decode(toChars(""));
		decodedStrings[1] = decode(toChars(""));
		decodedStrings[2] = decode(toChars(""));
		decodedStrings[3] = decode(toChars(""));
		decodedStrings[4] = decode(toChars(""));
		decodedStrings[5] = decode(toChars(""));
		decodedStrings[6] = decode(toChars(""));
		decodedStrings[7] = decode(toChars(""));
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 'b';
		return chars;
	}

	private static String decode(char chars[]) {
		char[] ac = chars;
		for (int i = 0; i < ac.length; i++)
			switch (i % 5) {
			case 0:
				ac[i] ^= 'T';
				break;

			case 1:
				ac[i] ^= 14;
				break;

			case 2:
				ac[i] ^= 16;
				break;

			case 3:
				ac[i] ^= 9;
				break;

			default:
				ac[i] ^= 'b';
				break;
			}

		return new String(ac).intern();
	}
}
