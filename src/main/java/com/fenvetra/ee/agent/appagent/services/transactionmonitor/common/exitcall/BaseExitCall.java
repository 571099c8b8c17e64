package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BackendIdentifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendProperty;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.Map;

/**
 * Base exit call that resolves its backend from a method execution environment.
 *
 */
public abstract class BaseExitCall extends AbstractExitCallDetector implements ExitCall {

    private static final Logger logger = Logger.getLogger(decode(toChars("")));

    protected MethodExecutionEnvironment environment;

    /** Key under which the agent warning is registered. */
    public static final String WARNING_KEY = decode(toChars(""));

    private static final String[] strings = {decode(toChars(""))
                                             , decode(toChars(""))
                                             , decode(toChars(""))
                                             , decode(toChars(""))
                                             , decode(toChars(""))
                                             , decode(toChars(""))
                                             , decode(toChars(""))};

    public BaseExitCall() {
    }

    public BaseExitCall(TransactionContext3 context) {
        super(context, null);
    }

    public BaseExitCall(MethodExecutionEnvironment environment) {
        this.environment = environment;
    }

    public abstract BackendIdentifier createBackendIdentifier();

    private BackendIdentifier backendIdentifier;
    private boolean identifierCreated;

    public BackendIdentifier getBackendIdentifier() {
        if (!identifierCreated) {
            backendIdentifier = createBackendIdentifier();
            identifierCreated = true;
        }
        return backendIdentifier;
    }

    public boolean isResolved() {
        return getBackendIdentifier() != null;
    }

    @Override
    public String getOldFashionedCacheKey(ExitCallContext context, Object invokedThis) {
        logger.trace(strings[5]);
        return null;
    }

    @Override
    public void processExitCall(Object invokedThis, String className, String methodName, Object[] methodArgs,
                                Throwable methodException, Object returnValue, ExitCallRequest request,
                                ExitCallContext context) {
        throw new RuntimeException(strings[3]);
    }

    @Override
    public String[] createValueArray() {
        if (logger.isTraceEnabled()) {
            logger.trace(strings[4]);
        }
        return null;
    }

    @Override
    public String getRuntimeValue(BackendProperty property, ExitCallContext context, Object invokedThis) {
        throw new UnsupportedOperationException(strings[6]);
    }

    protected BackendIdentifier resolveBackendIdentifier(String correlationValue){
        if (correlationValue == null) {
            return null;
        }
        ExitCallContext context = TransactionMonitorService3.getInstance().getCurrentExitCallContext();
        if (context != null){
            super.handleExitCall(environment.getInvokedObject(), environment.getClassName(), environment.getMethodName(),
                    environment.getParamValues(), environment.getThrownException(), environment.getReturnValue(), context, correlationValue);

            if (context.getExitCallInfo() != null && context.getExitCallInfo().isOverflowBackend()) {
                if (!context.getExitCallInfo().isOverflowBackendRegistered()) {
                    return null;
                }
                context.setBackendId(context.getExitCallInfo().getOverflowBackend());
            }
            BackendIdentifier id = new BackendIdentifier();
            id.setEndpoint(context.getEndpoint());
            id.setAlias(context.getAlias());
            id.setExitCallInfo(context.getExitCallInfo());

            return id;
        }
        else{
            logger.error(strings[0] + correlationValue);
            return null;
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public static void warnIfNeeded() {
        if (TransactionMonitorService3.getInstance().getAgentStatus().getWarnings().shouldWarn(WARNING_KEY)) {
            String warningMessage = strings[2] + TransactionMonitorService3.getInstance().getBackendLimit() + strings[1];
            TransactionMonitorService3.getInstance().getAgentStatus().getWarnings().addWarning(WARNING_KEY, warningMessage, null);
            logger.warn(warningMessage);
        }
    }

    @Override
    protected abstract TransactionExitPointType getExitPointType();

    @Override
    protected String generateDisplayName(Object invokedThis, String className, String methodName,
                                         Object[] methodArgs, Throwable methodException,
                                         Object returnValue, ExitCallContext context, Map<String,String> properties,
                                         Map<String,String> tags){
        return createDisplayName(properties, tags);
    }

    protected abstract Map<String,String> createIdentifyingProperties(ExitCallContext context) throws Exception;

    protected abstract String createDisplayName(Map <String,String> props, Map <String,String> displayNameContext);

    @Override
    protected Map<String,String> generateIdentifyingProperties(Object invokedThis, String className, String methodName,
                                                               Object[] methodArgs, Throwable methodException, Object returnValue, ExitCallContext context) throws Exception{
        return createIdentifyingProperties(context);
    }


    public static String truncate(String str){
        if (str != null && str.length() > 55 ){
            return str.substring(0, 50);
        }

        return str;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
