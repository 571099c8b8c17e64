package com.fenvetra.ee.agent.appagent.services.transactionmonitor;


import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDataExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

/**
 * Tracks custom correlation information for outgoing calls.
 */
public class CustomCorrelationOutgoingInterceptor extends AbstractExitPointInterceptor {
    private static final String[] messages = {
     "".intern(),
     "".intern(),
     "".intern(),
     "".intern(),
      "".intern(),
     "".intern(),
     "".intern(),
    "".intern(),
     "".intern(),
     "".intern(),
     "".intern(),
      "".intern()
       };

    private static final String description = "".intern();

    private static final String name = "".intern();

    private static final Logger log = Logger.getLogger("".intern());

    private static final int interceptorId = FastInterceptorClassRegistry.Id.CustomCorrelationOutgoingInterceptor.ordinal();

    @Override
    public Object onMethodBeginTracked(Object invokedOn, String className, String methodName,
                                       Object[] params, int id) {
        if (InterceptorSupport.isSuppressed()) {
            return null;
        }

        log.debug(messages[0]);

        return super.onMethodBeginTracked(invokedOn, className, methodName, params, id);
    }

    @Override
    public void onMethodEndTracked(Object invokedOn, Object returnValue, String className, String methodName,
                                   Object[] params, Throwable exception, Object o, int id) {
        if (InterceptorSupport.isSuppressed()) {
            return;
        }

        super.onMethodEndTracked(invokedOn, returnValue, className, methodName, params, exception, o, id);
    }

    //Handle Additional logic when Exit Point instrumentation is called.
    @Override
    protected void onExitCallEnd(Object invokedOn, String callerClassName, String calledClassName, Object[] params,
                                     Throwable exception, Object returnValue, TransactionContext2 correlationContext, int id) {
          if (correlationContext == null || correlationContext.getCurrentExitCall() == null) {
            return;
        }

        ExitPointRegistration exitPointContext = ExitConfigRegistry.getExitPoint(id);
        MethodInvocationDataGathererConfig dataGathererConfig = exitPointContext.getConfig();

        if (log.isDebugEnabled() && dataGathererConfig != null) {
            log.debug(messages[10] + dataGathererConfig.getGathererType() + messages[9] + dataGathererConfig.getPosition());
            log.debug(messages[10] + dataGathererConfig.getObjectDataTransformer().getTransformerType());
        }
        if (dataGathererConfig != null) {
            Object retVal = TransactionDataExtractor.extractValue(invokedOn,
                    callerClassName, calledClassName, params, returnValue,
                    dataGathererConfig);
            if (log.isDebugEnabled()) {
                log.debug(messages[11] + retVal);
            }
            instrumentCall(correlationContext, exitPointContext, retVal, null);

        }

    }

    public boolean instrumentCall(TrackedContext tctx, ExitPointRegistration def, Object o, String header) {
        //Navigation through the data object for which Custom Correlation needs to be done.
        if (o != null) {
            if (StringUtil.isNotEmpty(def.getDefinition().getClassName()) && !o.getClass().getName().equals(def.getDefinition().getClassName())) {
                //Object type is not the one we are looking for.
                if (log.isDebugEnabled()) {
                    log.debug(messages[4] + def.getDefinition().getClassName() + messages[3] + o.getClass().getName());
                }
                return false;
            }

            if (StringUtil.isNotEmpty(def.getDefinition().getAccessPath())) {
                try {
                    if (InterceptorSupport.resolveValue(o,
                            def.getDefinition().getAccessType(), def.getDefinition().getAccessArguments(),
                            def.getDefinition().getAccessPath()) == null) {
                        log.debug(messages[7]);
                        return false;

                    }
                } catch (Exception e) {
                    log.warn(messages[6], e);
                    return false;
                }
            }

            try {
                log.debug(messages[2]);
                if (header == null) {
                	header = ExitCallCorrelator.correlationForExitCall((TransactionContext2) tctx, ((TransactionContext2) tctx).getCurrentExitCall());
                }
                InterceptorSupport.setValue(o,
                        def.getDefinition(), messages[1], header);
                if (log.isDebugEnabled()) {
                    log.debug(messages[8] + o);
                }
                return true;
            } catch (Throwable e) {
                log.warn(messages[5], e);
            }

        }
        return false;
    }

    @Override
    protected boolean isReportingEnabled() {
        return false;
    }

    @Override
    protected boolean shouldSnapshot(int id) {
        return true;
    }

    @Override
    protected boolean shouldReportExitCall(int id) {
        return false;
    }

    @Override
    protected void onSnapshotCallCompleted(ExitCallContext callContext, Object invokedOn,
                                           String callerClassName, String calledClassName,
                                           Object[] params, Throwable exception, Object returnValue, SnapshotExitCall exitCall) {

    }

    @Override
    protected boolean isCallInProgress(ExitCallContext exitCallContext) {
        return false;
    }


    @Override
    protected ExitCallContext createExitCall(TransactionContext ctc, AbstractExitPointInterceptor interceptor,
                                             Object invokedOn, String callerClassName, String calledClassName, Object[] params, int id) {
        return null;
    }


    @Override
    protected ExitCallResult createExitCallHandler(Object invokedOn, String callerClassName, String calledClassName,
                                                   Object[] params, Throwable exception, Object returnValue, ExitCallRequest request,
                                                   ExitCallContext exitCallContext) {
        return null;
    }

    public void onRegister(Object object, ExitPointRegistration def) {
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getPriority() {
        return 6001;
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }

}
