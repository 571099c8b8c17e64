package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.ExitCallCollector;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotSettings;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorInfoFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EumExitCallReporter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.network.NetworkTransactionMonitor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

import java.util.List;

/**
 * Abstract base class for exit point interceptors.
 */
public abstract class AbstractExitPointInterceptor2 extends InterceptorBase implements TransactionInterceptor
{
    private static final Logger logger = Logger.getLogger(fromXorChars(toXorChars("")));
    private boolean debugEnabled = logger.isDebugEnabled();
    private boolean traceEnabled = logger.isTraceEnabled();

	protected static final long UNSET_ID = -1;

	@Override
    public void onMethodEnter(MethodExecutionEnvironment env)
    {
        boolean flowSwitch = AgentFlags.flowSwitch;

        boolean debugEnabled = logger.isDebugEnabled();
		final boolean traceEnabled = logger.isTraceEnabled();

		if (traceEnabled)
		{
            logger.trace(encodedStrings[16] + (env != null ? env.toString() : encodedStrings[12]));
		}

		final TransactionContext3 transactionMonitorService = TransactionMonitorService3.getInstance();

        /*
         * Retrieve the current transaction context.
         */
        TransactionContext2 c = transactionMonitorService.getCurrentTransaction();
        currentTransactionContext = c;
		TransactionState state = transactionMonitorService.getTransactionState();

		if(c == null && (state == null || state.isInactive()))
		{
		    if (isSnapshotRequired() && transactionMonitorService.isOutOfTransactionTimingEnabled())
		    {
	            onExitCallStart(env, null);
		    }
            flushPendingState();
            return;
		}

		/*
		 * The configuration may exclude this exit point type
		 */
		if (shouldSkipExitCall(c))
		{
		  return;
		}

		ExitCallRequest exitCallRequest =null;
        if(c==null) {
            exitCallRequest = state.getExitCallRequest();
        }else {
            exitCallRequest = c.getExitCallRequest();
        }
		try
		{

            if (traceEnabled)
			{
                logger.trace(encodedStrings[19] + c + encodedStrings[7] + env + "");
			}

            boolean needToCorrelate = false;
			ExitCallContext exitCallContext = exitCallRequest.getExitCallContext() ;
			if (exitCallContext == null)
			{
                exitCallContext = createExitCallContext(env);

			    if(exitCallContext == null)
			    {
			        logger.debug(encodedStrings[24]);
                    return;
			    }
                exitCallRequest.setExitCallContext(exitCallContext);
                needToCorrelate = true;

				if (logger.isDebugEnabled())
				{
		            logger.debug(encodedStrings[15] + exitCallContext.toString());
                    if(flowSwitch && logger.isDebugEnabled())
                    {
                        logger.debug(encodedStrings[21] + exitCallContext.toString());
                    }
				}
			}
			else
			{
                if (logger.isDebugEnabled())
                {
                    logger.debug(encodedStrings[21] + exitCallContext.toString());
                }
			}

			if (isCorrelationEnabled() && exitCallContext.getPreciseBackendId() == null && exitCallContext.getExitCallInfo() == null)
			{
			    if(!attachExitCallInfo(exitCallContext, env, exitCallRequest))
			    {
			        //This exit point could not be correlated.  Do not take any further action.
			        if(c!=null && isSnapshotRequired() && shouldCorrelate())
	                {
			            beginExitCall(c, exitCallContext, env);
			            if(!flowSwitch)
						{
			                exitCallRequest.setExitCallContext((ExitCallContext) null);
	                        return;
	                    }
	                }

	                if (c==null)
	                {
	                    logger.debug(encodedStrings[17]);
	                    if(logger.isTraceEnabled())
	                    {
	                        logger.trace(encodedStrings[23], new Exception());
	                    }
	                }

	                exitCallRequest.setExitCallContext((ExitCallContext) null);
	                return;

	            }
			}

			if (c != null && needToCorrelate)
			{
				exitCallContext.setCorrelationId(c.getCorrelationId());

			    if(c.isCollectingSnapshot() && !c.isSnapshotSuppressed())
				{
                    TransactionMonitorService3.getInstance().getSnapshotManager().addExitCallContext(c, getExitPointType(), exitCallContext);
				}
			}

			if(isSnapshotRequired() && shouldCorrelate())
	        {
	            beginExitCall(c, exitCallContext, env);
	        }

			if (debugEnabled)
			{
				String msg = encodedStrings[18] + getName() + encodedStrings[25] + exitCallContext;
				logExitCallMessage(msg);
			}
		}
		catch (Throwable error)
		{
            if (ThrowableClassifier.isSevere(error))
            {
				logger.error(encodedStrings[20] + env + encodedStrings[9] + getExitPointType() + encodedStrings[22] + c, error);
				if(!flowSwitch){
                    return;
                }
			}

			if (logger.isDebugEnabled())
			{
				logger.debug(encodedStrings[20] + env + encodedStrings[9] + getExitPointType() + encodedStrings[22] + c, error);
			}
		}
	}

	@Override
    public void onMethodExit(MethodExecutionEnvironment env)
    {
        boolean flowSwitch = AgentFlags.flowSwitch;

        boolean debugEnabled = logger.isDebugEnabled();
        final boolean traceEnabled = logger.isTraceEnabled();

        final TransactionContext3 transactionMonitorService = TransactionMonitorService3.getInstance();

        if (traceEnabled)
        {
            logger.trace(encodedStrings[8] + (env != null ? env.toString() : encodedStrings[12]));
        }

        TransactionContext2 c = transactionMonitorService.getCurrentTransaction();
        currentTransactionContext = c;
        TransactionState state = transactionMonitorService.getTransactionState();

        if (c == null && state == null)
        {
            if (env.getThrownException() != null)
            {
                transactionMonitorService.getErrorReporter().report(
                    ErrorInfoFactory.create(env.getThrownException(), null));
            }
            return;
        }

        ExitCallRequest exitCallRequest = null;
        if (c == null) {
            exitCallRequest = state.getExitCallRequest();
        } else {
            exitCallRequest = c.getExitCallRequest();
        }

        ExitCallContext exitCallContext = exitCallRequest.getExitCallContext();
        if (exitCallContext != null && exitCallContext.isOwnedBy(this))
        {
            boolean aggregated = AgentFlags.isAggregatedExitType(getExitPointType());
            boolean collect = true;
            try
            {
                exitCallContext.markEnd();

                if (shouldCorrelateOnExit())
                {
                    if (!attachExitCallInfo(exitCallContext, env, exitCallRequest))
                    {
                        if (c != null)
                        {
                            transactionMonitorService.getSnapshotManager().markUncorrelated(c);
                        }
                        collect = false;
                        return;
                    }

                    if (shouldBeginOnExit())
                    {
                        beginExitCall(c, exitCallContext, env);
                    }
                }

                int timeTaken = exitCallContext.getElapsedMillis();
                ErrorInfo errorInfo = null;
                SnapshotExitCall exitCall = null;

                if (hasThrownException(env))
                {
                    errorInfo = ErrorInfoFactory.create(env.getThrownException(), exitCallContext.getErrorContext());
                }

                if (exitCallContext.getPreciseBackendId() != null
                    && (c != null ? !c.isSnapshotSuppressed() : !state.isSnapshotSuppressed()))
                {
                    exitCall = createSnapshotExitCall(c, env, timeTaken, errorInfo);
                }

                NetworkTransactionMonitor networkMonitor = transactionMonitorService.getNetworkTransactionMonitor();
                if (networkMonitor.isEnabled())
                {
                    networkMonitor.recordExitCall(exitCallContext, exitCall, currentTransactionContext);
                }

                if (isTimingEnabled())
                {
                    if (traceEnabled)
                    {
                        logger.trace(encodedStrings[11] + c + encodedStrings[7] + env + "");
                    }

                    recordExitCall(c, state, env, timeTaken, exitCallContext);

                    if (c != null)
                    {
                        onSnapshotEnter(c, env);
                    }

                    if (errorInfo != null)
                    {
                        transactionMonitorService.getErrorReporter().report(errorInfo);
                    }

                    if (exitCallContext.getPreciseBackendId() != null
                        && (c != null ? !c.isSnapshotSuppressed() : !state.isSnapshotSuppressed()))
                    {
                        recording:
                        {
                            if (c != null && c.isCollectingSnapshot()
                                && (!exitCallContext.isThresholdApplicable() || timeTaken >= SnapshotSettings.exitCallThresholdMs))
                            {
                                if (!(aggregated && c.isExitCallLimitReached()))
                                {
                                    onExitCallEnd(env, exitCall);
                                    recordSnapshotExitCall(c, env, exitCall, exitCallContext);
                                    if (aggregated)
                                    {
                                        exitCallRequest.addExitCall(exitCall);
                                    }
                                    exitCallRequest.incrementExitCallCount();
                                    if (flowSwitch)
                                    {
                                        c.getSnapshotState().markExitCallSkipped();
                                    }
                                }
                                else
                                {
                                    c.getSnapshotState().markExitCallSkipped();
                                }
                                if (!flowSwitch)
                                {
                                    break recording;
                                }
                            }

                            if (aggregated && (env.getThrownException() != null
                                || timeTaken >= transactionMonitorService.getSnapshotManager().getExitCallThresholdMillis()))
                            {
                                if (!exitCallRequest.isExitCallLimitReached())
                                {
                                    onExitCallEnd(env, exitCall);
                                    exitCallRequest.addExitCall(exitCall);
                                    exitCallRequest.incrementExitCallCount();
                                    if (!flowSwitch)
                                    {
                                        break recording;
                                    }
                                }
                                if (c == null || !c.isCollectingSnapshot())
                                {
                                    break recording;
                                }
                                c.getSnapshotState().markExitCallSkipped();
                                if (!flowSwitch)
                                {
                                    break recording;
                                }
                            }

                            if (!aggregated && (env.getThrownException() != null
                                || getExitPointType() == TransactionExitPointType.JMS
                                || getExitPointType() == TransactionExitPointType.CUSTOM_ASYNC
                                || timeTaken >= SnapshotSettings.exitCallThresholdMs))
                            {
                                onExitCallEnd(env, exitCallRequest.createExitCall(true));
                                exitCallRequest.setError(errorInfo);
                                exitCallRequest.incrementExitCallCount();
                            }
                        }
                    }
                }

                if (TransactionMonitorService3.getInstance().isExitCallEndNotificationEnabled())
                {
                    exitCallRequest.notifyExitCallEnd(env.getThrownException() != null, c);
                }
            }
            catch (Throwable error)
            {
                logger.error(encodedStrings[10] + env + encodedStrings[9] + getExitPointType() + encodedStrings[13] + c, error);
            }
            finally
            {
                exitCallRequest.setExitCallContext((ExitCallContext) null);
                if (debugEnabled)
                {
                    logger.debug(encodedStrings[6] + exitCallRequest.toString());
                }
                EumExitCallReporter.exitCallCompleted(c);
                ExitCallCollector collector = transactionMonitorService.getRuntimeContext().getExitCallCollector();
                if (isTimingEnabled() && collector.isEnabled() && transactionMonitorService.isExitCallCollectionEnabled(c) && collect)
                {
                    collector.collect(exitCallContext);
                }
            }
        }
    }

    private void logExitCallMessage(String msg)
    {
        if (!AgentFlags.isAggregatedExitType(getExitPointType()))
        {
            logger.debug(msg);
            if(!AgentFlags.flowSwitch)
            {
                return;
            }
        }

        if (traceEnabled)
        {
            logger.trace(msg);
        }
    }

	protected void beginExitCall(
	    TransactionContext2 c, ExitCallContext callContext,
	    MethodExecutionEnvironment env)
	{
        ExitCallCollector runtimeContext = TransactionMonitorService3.getInstance().getRuntimeContext();

		if (TransactionMonitorService3.getInstance().getExitPointConfig().shouldIgnore(getExitPointType(), callContext)
				|| runtimeContext.isExitCallTrackingSuspended())
        {
            return;
        }

        if (callContext.getPreciseBackendId() != null)
        {
            if (callContext.isTimingStarted())
            {
                return;
            }

            onExitCallStart(env, c);
            callContext.setTimingStarted(true);
            if(!AgentFlags.flowSwitch)
            {
                return;
            }
        }

		if (!callContext.isTimingStarted())
		{
            callContext.setLocalTiming(true);
			onExitCallStart(env, c);
            callContext.setTimingStarted(true);
		}
	}

	protected void recordSnapshotExitCall(TransactionContext2 c, MethodExecutionEnvironment env,
	    SnapshotExitCall exitCall, ExitCallContext callContext)
	{
		TransactionMonitorService3.getInstance().getSnapshotManager().addSnapshotExitCall(c, exitCall, getExitPointType(), callContext);
		if (debugEnabled)
		{
            logExitCallMessage(encodedStrings[28] + env + encodedStrings[26] + exitCall.getTimeTakenInMillis()
                      + encodedStrings[27] + getExitPointType());
		}
	}


	/**
	 * Called on exit while a transaction is active. Subclasses may override it.
	 */
	protected void onSnapshotEnter(TransactionContext2 c, MethodExecutionEnvironment env)
	{
	}

    protected SnapshotExitCall createSnapshotExitCall(TransactionContext2 c, MethodExecutionEnvironment env,
	    int timeTaken, ErrorInfo errorInfo)
	{

	    ExitCallContext callContext = TransactionMonitorService3.getInstance().getCurrentExitCallContext();
	    TransactionMonitorService3.getInstance().getTransactionState();

        SnapshotExitCall exitCall = new SnapshotExitCall();

        if (errorInfo != null)
        {
            exitCall.setErrorCount(1);
            exitCall.setErrorDetails(getErrorDetails(errorInfo));
        }

        exitCall.setCallingMethod(env.safeGetClassName() + "" + env.getMethodName());

        int sequenceCounter = callContext.nextSequenceCounter();

        // Check if the prefix is supplied
        String sequenceCounterPrefix = (c == null ? null : c.getSequenceCounterPrefix());

        // Supply the prefix of the transaction context
        if (sequenceCounterPrefix != null)
        {
            exitCall.setSnapshotSequenceCounter(sequenceCounterPrefix + "" + sequenceCounter);
            if(AgentFlags.flowSwitch)
            {
                exitCall.setSnapshotSequenceCounter(String.valueOf(sequenceCounter));
            }
        }
        else
        {
            exitCall.setSnapshotSequenceCounter(String.valueOf(sequenceCounter));
        }

		if (shouldTrackTime())
        {
            exitCall.setTimeTakenInMillis(timeTaken);
        }

        exitCall.setToComponentId(callContext.getToComponentId());

        exitCall.setType(getExitPointType());

        exitCall.setExitPointName(getExitPointName());

	    return exitCall;
	}

    protected boolean shouldSkipExitCall(TransactionContext2 c)
    {
        boolean ignore = true;
        if (TransactionMonitorService3.getInstance().getExitPointConfig().isExcluded(getExitPointType()))
        {
            return ignore;
        }

        if (TransactionMonitorService3.getInstance().getExitPointConfig().requiresTransaction(getExitPointType()))
        {
            if((c == null || !c.isCollectingSnapshot()))
            {
                    if (traceEnabled)
                    {
                        logger.trace(encodedStrings[29] + getExitPointType() + "");
                    }
                    return ignore;
            }


            if (TransactionMonitorService3.getInstance().getExitPointConfig().isSuppressedInTransaction(getExitPointType()))
            {
                return ignore;
            }
        }

        return !ignore;
    }


    /**
     * Whether or not to report timing information for this exit call.
     */
    protected boolean shouldTrackTime()
    {
        return isTimingEnabled();
    }

	/**
	 * Whether we want to correlate for this exit point.
	 */
	protected boolean shouldCorrelate()
	{
		return true;
	}

    protected abstract void onExitCallStart(MethodExecutionEnvironment env, TransactionContext2 c);

    protected abstract void onExitCallEnd(MethodExecutionEnvironment env, SnapshotExitCall exitCall);

    protected abstract TransactionExitPointType getExitPointType();
    /**
     * The priority with which this interceptor should be run relative to other interceptors.
     */
    public int getPriority() 
    {
    	return 3000;
    }

    protected abstract boolean isTimingEnabled();

    /**
     * Set to true if this exit point should report the context of exit call.
     */
    protected abstract boolean isCorrelationEnabled();

    /**
     * Set to true if this exit point should generate a snapshot.
     */
    protected abstract boolean isSnapshotRequired();

    /**
     * Whether the exit call info is attached when the method exits.
     */
    protected boolean shouldCorrelateOnExit()
    {
        return false;
    }

    /**
     * Whether timing is started on exit after the exit call info was attached.
     */
    protected boolean shouldBeginOnExit()
    {
        return false;
    }

    protected boolean hasThrownException(MethodExecutionEnvironment env)
    {
        return env.getThrownException() != null;
    }

    protected String getErrorDetails(ErrorInfo errorInfo)
    {
        return errorInfo.getDetails();
    }

    protected ExitCallContext createExitCallContext(MethodExecutionEnvironment env)
	{
    	return new ExitCallContext(this);
	}

    /**
     * Find the ExitCall object for the current exit call request.
     *
     */
    protected ExitCall resolveExitCall(MethodExecutionEnvironment env, ExitCallRequest c)
    {
        return createExitCall(env, c);
    }

    protected abstract ExitCall createExitCall(MethodExecutionEnvironment env, ExitCallRequest c);

    private static final String[] encodedStrings = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
    };
    
    private static char[] toXorChars(String string) {
    	char[] cc = string.toCharArray();
		if (cc.length == 1) {
			cc[0] ^= 0x7a;
		}
		return cc;
	}

	private static String fromXorChars(char[] cc) {
		for( int i = 0, l = cc.length - 1; i <= l; i++ ) {
			cc[i] = (char)(cc[i] ^ ((i % 5 == 0) ? 0x0f : (i % 5 == 1) ? 0x5a : (i % 5 == 2) ? 0x1d : (i % 5 == 3) ? 0x67 : 0x7a));
		}
		return new String(cc).intern();
	}

	public static void reportPendingExitCalls(ExitCallRequest exitCallRequest)
	{
	    boolean flowSwitch = AgentFlags.flowSwitch;

	    TransactionContext2 c = TransactionMonitorService3.getInstance().getCurrentTransaction();

        List<SnapshotExitCall> exitCalls = (c == null
            ? exitCallRequest.getPendingExitCalls()
            : exitCallRequest.getExitCalls());

	    for (SnapshotExitCall exitCall : exitCalls)
        {
            int averageTime = exitCall.getTimeTakenInMillis() / exitCall.getCount();

            for (int i=0;i<exitCall.getCount();i++)
            {
                if(c==null)
                {
                    dispatchExitCall(c, null, null,
                        exitCall.getToComponentId(), exitCall.getType(), null, null, averageTime, exitCall.getErrorCount() > 0,
                        exitCall.getCustomExitPointId() != -1, exitCall.getCustomExitPointId(),
                        exitCall.getExitPointName(), true, false, false);
                    if(!flowSwitch)
                    {
                        continue;
                    }
                }
                dispatchExitCall(c, c.getTransactionDescriptor(), c.getCallChain(),
                    exitCall.getToComponentId(), exitCall.getType(), null, null, averageTime, exitCall.getErrorCount() > 0,
                    exitCall.getCustomExitPointId() != -1, exitCall.getCustomExitPointId(),
                    exitCall.getExitPointName(), true, false, false);
                if(flowSwitch)
                {
                    break;
                }
            }
            if(flowSwitch)
            {
                return;
            }
        }
	}

    public static void reportExitCall(
	    TransactionContext2 c,
	    TimestampHolder exitCallData)
    {
        dispatchExitCall(c, (c != null ? c.getTransactionDescriptor() : null), (c != null ? c.getCallChain() : null),
            exitCallData.preciseBackendId, exitCallData.exitPointType, exitCallData.exitCallInfo, null, exitCallData.timeTaken,
            exitCallData.hasError, exitCallData.hasCustomExitPointId, exitCallData.customExitPointId,
            exitCallData.exitPointName, exitCallData.trackTime, false, false);
    }
	
	public static void dispatchExitCall(
	    TransactionContext2 c, TransactionDescriptor transactionName, List<CallChainElement> callChain, 
	    String preciseBackendIdentifier, TransactionExitPointType entryPointType, ExitCallInfo exitCallInfo,
	    ExitCallContext exitCallContext, int averageTime, boolean hasError, 
	    boolean hasCustomExitPointId, long customExitPointId,
	    String customExitPointName, boolean shouldTrackTime, boolean shouldCorrelate, boolean isMany)
	{
		  boolean flowSwitch = AgentFlags.flowSwitch;

	      try
	      {
	    	    if (transactionName != null)
                {
                    reporting:
                    {
			          if(preciseBackendIdentifier != null) {

			        	  boolean customExit = (entryPointType==TransactionExitPointType.CUSTOM || entryPointType==TransactionExitPointType.CUSTOM_ASYNC) && hasCustomExitPointId;
			        	  if ( customExit ) {
			        		  String eid = customExitPointId > 0 ? customExitPointId+"" : customExitPointName;
			        		  transactionName.getExitCallStats().recordCustomExitCall(
			        		      c, preciseBackendIdentifier, entryPointType, callChain, eid, shouldTrackTime,
								  averageTime, hasError, shouldCorrelate, exitCallContext, isMany);

			        		  TransactionMonitorService3.getInstance().getBackendMetrics().recordCustomBackendCall(
			        		      c, preciseBackendIdentifier, entryPointType, callChain, customExitPointName,
								  shouldTrackTime, averageTime, hasError, shouldCorrelate, exitCallContext, isMany);

			        		  if ( !flowSwitch )
			        		  {
			        		      break reporting;
			        		  }
			        	  }

                          transactionName.getExitCallStats().recordExitCall(
                              c, preciseBackendIdentifier, entryPointType, customExitPointName, callChain, shouldTrackTime,
                              averageTime, hasError, shouldCorrelate, exitCallContext, isMany);

                          TransactionMonitorService3.getInstance().getBackendMetrics().recordBackendCall(
                              c, callChain, preciseBackendIdentifier, entryPointType,
                              customExitPointName, shouldTrackTime, averageTime, hasError, shouldCorrelate, exitCallContext, isMany);

                          if ( isMany ) {
                        	  TransactionMonitorService3.getInstance().getMultiCallMetrics().record(
                        			  preciseBackendIdentifier, entryPointType, customExitPointName,
                        			  shouldTrackTime, averageTime, hasError, shouldCorrelate);
                          }

                          if(!hasBackendInfo(c)) {
                              break reporting;
                          }
                          TransactionMonitorService3.getInstance().getForwardedExitCallStats().record(
                              entryPointType, customExitPointName, averageTime, hasError);
                          if ( !flowSwitch ) {
                              break reporting;
                          }
			          }
        	
			          if(exitCallInfo != null)
			          {
				          	  if ((entryPointType==TransactionExitPointType.CUSTOM || entryPointType==TransactionExitPointType.CUSTOM_ASYNC) && hasCustomExitPointId)
				          	  {
				          		  String eid = customExitPointId > 0 ? customExitPointId+"" : customExitPointName;
				          		  transactionName.getExitCallStats().recordCustomExitCallInfo(
				          		      c, exitCallInfo, entryPointType, callChain, eid, shouldTrackTime,
									  averageTime, hasError, shouldCorrelate, exitCallContext, isMany);

								  if ( flowSwitch ) {
				          		  transactionName.getExitCallStats().recordExitCallInfo(
				          		      c, exitCallInfo, entryPointType, customExitPointName, callChain, shouldTrackTime,
									  averageTime, hasError, shouldCorrelate, exitCallContext, isMany);
								  }

				          	  } else {
				          		transactionName.getExitCallStats().recordExitCallInfo(
				          		    c, exitCallInfo, entryPointType, customExitPointName, callChain, shouldTrackTime,
									averageTime, hasError, shouldCorrelate, exitCallContext, isMany);
				          	  }
			          }
                    }

                    if (!logger.isDebugEnabled() || AgentFlags.isAggregatedExitType(entryPointType))
                    {
                        return;
                    }

                    logger.debug(encodedStrings[1]
                                + transactionName + encodedStrings[0] + shouldTrackTime);
                    if (!flowSwitch)
                    {
                        return;
                    }
                }
        
              if (customExitPointId == -1) {
            	  TransactionMonitorService3.getInstance().getBackendMetrics().recordBackendCall(
            	      c, callChain, preciseBackendIdentifier, entryPointType,
                      customExitPointName, shouldTrackTime, averageTime, hasError, shouldCorrelate, exitCallContext, isMany);
                  if (!flowSwitch) {
                      return;
                  }
              }

	          String eid = customExitPointId > 0 ? customExitPointId+"" : customExitPointName;
              TransactionMonitorService3.getInstance().getBackendMetrics().recordCustomBackendCall(
                  c, preciseBackendIdentifier, entryPointType, callChain, eid, shouldTrackTime,
                  averageTime, hasError, shouldCorrelate, exitCallContext, isMany);

	      }
	      catch (Throwable error)
	      {
	          logger.warn(encodedStrings[2]
	                      + (transactionName != null ? transactionName.getTransactionName() : "")
	                      + encodedStrings[3]
	                      + entryPointType, error);
	      }
    }

	private static boolean hasBackendInfo(TransactionContext2 c) {
		if(c==null) {
			return false;
		} else {
			if(c.getExitCallContext()==null) {
				return false;
			} else {
				if(c.getExitCallContext().getForwardingInfo()==null) {
					return false;
				} else {
					return true;
				}
			}
		}
		
	}

	protected void flushPendingState()
    {
        try
        {
            if (TransactionMonitorService3.getInstance()
                .getAgentProperties()
                .isEnabled(encodedStrings[4]) && !TransactionMonitorService3.getInstance()
                .getExitPointConfig()
                .requiresTransaction(getExitPointType()))
                {
                StackTraceLogger.logThreadStacks();
            }
        }
        catch (Throwable e)
        {
            logger.debug(encodedStrings[5], e);
        }
    }

    protected long getCustomExitPointId()
    {
        return UNSET_ID;
    }

    /*
     * Return the exit point name reported with the exit calls
     */
    protected String getExitPointName()
    {
        return EnumUtil.toDisplayName(getExitPointType(), getExitPointType());
    }

    private boolean hasCustomExitPointId()
    {
        return getCustomExitPointId() != UNSET_ID;
    }

    protected boolean attachExitCallInfo(ExitCallContext exitCallContext, MethodExecutionEnvironment env, ExitCallRequest c)
    {
        ExitCall exitCall = resolveExitCall(env, c);
        if (exitCall == null)
        {
            return false;
        }

        if (!exitCall.isResolved())
        {
            return false;
        }

        BackendIdentifier bi = exitCall.getBackendIdentifier();
        if (bi == null)
        {
            return false;
        }

        String precise = bi.toString();

        if (precise != null)
        {
            exitCallContext.setPreciseBackendId(precise);
            if (!AgentFlags.flowSwitch)
            {
                return true;
            }
        }

        if (exitCallContext.getExitCallInfo() == null)
        {
            exitCallContext.setExitCallInfo(bi.getExitCallInfo());
        }

        if (debugEnabled)
        {
            logger.debug(encodedStrings[14] + bi.getExitCallInfo());
        }

        return true;
	}

    protected void recordExitCall(
	    TransactionContext2 c, TransactionState state, MethodExecutionEnvironment env, int averageTimeTaken,
	    ExitCallContext exitCallContext)
	{

    	if (c == null && state != null)
        {
    	    if (exitCallContext == null || !state.isBackendTrackingEnabled())
    	    {
    	        return;
    	    }
	        TimestampHolder exitCallData = createExitCallData(env, averageTimeTaken, exitCallContext.getPreciseBackendId(), exitCallContext.getExitCallInfo());
	        exitCallContext.setPendingExitCallData(exitCallData);
	        if(!AgentFlags.flowSwitch) {
	            return;
	        }
        }

        if (c != null)
        {
            boolean shouldTrackTime;
            if (TransactionMonitorService3.getInstance().getExitPointConfig().requiresTransaction(getExitPointType()))
            {
            	shouldTrackTime = false;
            } else
            {
            	shouldTrackTime = shouldTrackTime();
            }

            dispatchExitCall(
                c, c.getTransactionDescriptor(), c.getCallChain(), c.getExitCallContext().getPreciseBackendId(),
                c.getExitCallContext().getExitPointType(), c.getExitCallContext().getExitCallInfo(),
                exitCallContext, averageTimeTaken, hasThrownException(env),
                hasCustomExitPointId(), getCustomExitPointId(), getExitPointName(), shouldTrackTime,
                c.getExitCallContext().isCorrelated(), c.getExitCallContext().isMultiCall());
        }
	}

    private TimestampHolder createExitCallData(
            MethodExecutionEnvironment env, int averageTimeTaken,
            String precise, ExitCallInfo info)
    {
        TimestampHolder exitCallData = new TimestampHolder();

        exitCallData.exitPointType = getExitPointType();
        exitCallData.customExitPointId = getCustomExitPointId();
        exitCallData.hasCustomExitPointId = hasCustomExitPointId();
        exitCallData.preciseBackendId = precise;
        exitCallData.exitPointName = getExitPointName();
        exitCallData.exitCallInfo = info;
        exitCallData.hasError = hasThrownException(env);

        exitCallData.timeTaken = averageTimeTaken;
        boolean shouldTrackTime;
        if (TransactionMonitorService3.getInstance().getExitPointConfig().requiresTransaction(getExitPointType()))
        {
        	shouldTrackTime = false;
        } else
        {
        	shouldTrackTime = shouldTrackTime();
        }
        
        exitCallData.trackTime = shouldTrackTime;
        return exitCallData;
    }

}
