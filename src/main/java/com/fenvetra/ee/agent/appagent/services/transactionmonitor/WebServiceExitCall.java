package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BackendIdentifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractExitCallDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.BaseExitCall;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallState;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.WebServiceExitCallConstants;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebServiceExitCall extends BaseExitCall {
    public static final String defaultName = decode(decodeToChars(""));
    private static final Logger logger = Logger.getLogger(
            decode(decodeToChars(""))
    );
    private boolean resolved = false;
    Class targetClass = null;
    String operationName = null;
    String className = null;
    String transportUrl = null;
    String transactionName = null;

    @Override
    public boolean isEnabled() {
        return exitCallConfig.isEnabled();
    }

    private static volatile ExitCallState exitCallConfig = AbstractExitCallDetector.defaultState;

    public static void configure4(List<BackendConfigWrapper> definitions, boolean heuristics) {
        exitCallConfig = new ExitCallState(heuristics, definitions, matchesSingleDefinition(definitions,
                                                                                               ExitPointConfigs.getWebServiceDefinition()));
    }

    private BackendConfigWrapper current_definition = null;
    private static final String[] encodedStrings = {
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
    };

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.WEB_SERVICE;
    }

    @Override
    protected Map<String, String> createIdentifyingProperties(ExitCallContext exitCallContext) throws Exception {
        if (exitCallConfig.isDefaultDefinition()) {
            return collectAttributes(exitCallContext);
        }
        if (current_definition != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(encodedStrings[7] + current_definition.getName() + encodedStrings[8]);
            }
            return collectProperties(new String[ExitPointConfigs.getWebServiceDefinition().getIdentityNames().length], current_definition, exitCallContext, environment.getInvokedObject());
        } else throw new IllegalStateException(encodedStrings[6]);
    }

    protected Map<String, String> collectAttributes(ExitCallContext exitCallContext) throws Exception {
        int counter = AgentFlags.primaryCounter;
        if (!resolved) resolveTargets();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(EnumUtil.toKey(WebServiceExitCallConstants.TRANSPORT_URL, WebServiceExitCallConstants.TRANSPORT_URL), StringUtil.truncate(transportUrl, 100));
        hashMap.put(EnumUtil.toKey(WebServiceExitCallConstants.OPERATION_NAME, WebServiceExitCallConstants.OPERATION_NAME), operationName);
        if (null != targetClass) {
            hashMap.put(EnumUtil.toKey(WebServiceExitCallConstants.SERVICE_NAME, WebServiceExitCallConstants.SERVICE_NAME), StringUtil.truncate(targetClass.getName(), 50));
        }
        if (counter != 0) {
            AgentFlags.secondaryCounter++;
        }
        return hashMap;
    }

    private void resolveTargets() {
        Object[] invoked_params = environment.getParamValues();
        Object client_return = invoked_params[0];
        try {
            targetClass = (Class) ReflectionUtil.getFieldValue((Object) environment.getInvokedObject(), encodedStrings[5]);
            operationName = (String) ReflectionUtil.getFieldValue(client_return, encodedStrings[4]);
                if (transportUrl == null) {
                    transportUrl = (String) ReflectionUtil.getFieldValue((Object) environment.getInvokedObject(), encodedStrings[0]);
                }
        } catch (ReflectionException2 ref_e) {
            logger.debug(encodedStrings[3], ref_e);
        }
        if (null != targetClass) className = targetClass.getName();
        resolved = true;
    }


    @Override
    protected String createDisplayName(Map<String, String> baseProps, Map<String, String> usedProps) {
        String name = null;
        if (exitCallConfig.isDefaultDefinition()) {
            return buildDefaultName(baseProps, usedProps);
        }
        if (current_definition != null) {
            if (baseProps != null && !baseProps.isEmpty()) {
                name = buildExitCallName(keyNames, keyValues, baseProps, current_definition);
            } else {
                name = current_definition.getName();
            }
        }
        return name;
    }

    protected String buildDefaultName(Map<String, String> baseProps, Map<String, String> usedProps) {

        try {
            if (targetClass != null) {
                return targetClass.getSimpleName() + "" + operationName;
            } else if (operationName != null) {
                return encodedStrings[10] + operationName;
            }
        } catch (Exception ex) {
            logger.warn(encodedStrings[9], ex);
        }
        return defaultName;
    }


    private static final String[] keyNames = new String[]{
            decode(decodeToChars("")),
            WebServiceExitCallConstants.SERVICE_NAME.name(),
            WebServiceExitCallConstants.OPERATION_NAME.name(),
            WebServiceExitCallConstants.TRANSPORT_URL.name()

    };

    private static final String[] keyValues = new String[keyNames.length];

    public WebServiceExitCall(MethodExecutionEnvironment environment) {
        super(environment);
        int counter = AgentFlags.primaryCounter;
        if (AgentFlags.secondaryCounter != 0) {
            counter++;
            AgentFlags.primaryCounter = counter;
        }
    }

    @Override
    public String getRuntimeValue(BackendProperty property, ExitCallContext baseCallCtx, Object originalCallee) {
        if (!resolved) resolveTargets();
        if (property.getName().equals(encodedStrings[16])) {
            return !StringUtil.isEmpty(className) ? className : encodedStrings[13];
        } else if (property.getName().equals(encodedStrings[15])) {

            return !StringUtil.isEmpty(transportUrl) ? transportUrl : encodedStrings[13];

        } else if (property.getName().equals(encodedStrings[14])) {

            return !StringUtil.isEmpty(operationName) ? operationName : encodedStrings[13];

        } else {
            logger.debug(encodedStrings[17] + property.getName());
            throw new IllegalStateException(encodedStrings[12] + property.getName() + encodedStrings[11]);
        }
    }

    @Override
    public BackendIdentifier createBackendIdentifier() {
        try {
            ExitCallContext ex_ctx = TransactionMonitorService3.getInstance().getCurrentExitCallContext();

            transportUrl = (String) ReflectionUtil.getFieldValue((Object) environment.getInvokedObject(), encodedStrings[0]);
            if (StringUtil.isEmpty(transportUrl)) transportUrl = defaultName;
            transactionName = transportUrl;
            ex_ctx.setTargetName(transportUrl);
            if (exitCallConfig.getDefinitions() == null || exitCallConfig.getDefinitions().isEmpty()) {
                logger.warn(encodedStrings[2] + ex_ctx.getExitPointType().name());
                return null;
            }

            if (exitCallConfig.isDefaultDefinition()) {
                ex_ctx.setDefinition((BackendConfigWrapper) exitCallConfig.getDefinitions().get(0));
                if (AgentFlags.primaryCounter == 0) return resolveBackendIdentifier(transactionName);
            }
            String[] potential_keys = new String[ExitPointConfigs.getWebServiceDefinition().getIdentityNames().length];

            current_definition = findMatchingDefinition(exitCallConfig.getDefinitions(), potential_keys, ex_ctx, environment.getInvokedObject());

            transactionName = buildIdentifier(current_definition, potential_keys, ex_ctx, environment.getInvokedObject());
            ex_ctx.setDefinition(current_definition);
            return resolveBackendIdentifier(transactionName);
        } catch (Exception ex) {
            logger.warn(encodedStrings[1], ex);

        }
        return null;
    }

    private static char[] decodeToChars(String encoded) {
        char[] as = encoded.toCharArray();
        if (as.length == 1) {
            as[0] ^= 0x2d;
        }
        return as;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char as[]) {
        int i = 0, l = as.length;
        while (l > i) {
            char c = as[i];
            as[i] = (char) (c ^ (i % 5 == 0 ? 4 :
                                 i % 5 == 1 ? 18 :
                                 i % 5 == 2 ? 112 :
                                 i % 5 == 3 ? 57 :
                                 45));
            i++;
        }
        return new String(as).intern();
    }
}
