package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BackendIdentifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractExitCallDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendProperty;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointConfigs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.JMSExitCallConstants;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageDestinationType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.reflect.ClassUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JmsExitCall2 extends JmsExitCall {

    private static volatile ExitCallState exitCallManager = AbstractExitCallDetector.defaultState;

    public static void configure3(List<BackendConfigWrapper> definitions, boolean fallback) {
        exitCallManager = new ExitCallState(fallback, definitions, matchesSingleDefinition(definitions, ExitPointConfigs.getJmsFullDefinition()));
    }

    private static Logger log = Logger.getLogger(decodeString(encodeChars("")));

    private static final String[] constantNames;

    static {
        constantNames = new String[7];
        constantNames[0] = decodeString(encodeChars(""));
        constantNames[1] = JMSExitCallConstants.VENDOR.name();
        constantNames[2] = JMSExitCallConstants.DESTINATION_NAME.name();
        constantNames[3] = JMSExitCallConstants.DESTINATION_TYPE.name();
        constantNames[4] = JMSExitCallConstants.HOST.name();
        constantNames[5] = JMSExitCallConstants.PORT.name();
        constantNames[6] = JMSExitCallConstants.MAJOR_VERSION.name();
    }

    private static final String[] constantValues = new String[constantNames.length];

    private BackendConfigWrapper matchedDefinition = null;
    private String matchedName;

    private static final String[] messages = {
            // 0
            decodeString(encodeChars("")),
            // 1
            decodeString(encodeChars("")),
            // 2
            decodeString(encodeChars("")),
            // 3
            decodeString(encodeChars("")),
            // 4
            decodeString(encodeChars("")),
            // 5
            decodeString(encodeChars("")),
            // 6
            decodeString(encodeChars("")),
            // 7
            decodeString(encodeChars("")),
            // 8
            decodeString(encodeChars("")),
            // 9
            decodeString(encodeChars("")),
            // 10
            decodeString(encodeChars("")),
            // 11
            decodeString(encodeChars("")),
            // 12
            decodeString(encodeChars("")),
            // 13
            decodeString(encodeChars("")),
            // 14
            decodeString(encodeChars("")),
            // 15
            decodeString(encodeChars("")),
            // 16
            decodeString(encodeChars("")),
            // 17
            decodeString(encodeChars("")),
            // 18
            decodeString(encodeChars("")),
            // 19
            decodeString(encodeChars("")),
            // 20
            decodeString(encodeChars("")),
            // 21
            decodeString(encodeChars("")),
            // 22
            decodeString(encodeChars("")),
    };

    public JmsExitCall2(MethodExecutionEnvironment t, JmsMessageInfo messageInfo) {
        super(t, messageInfo);
    }

    @Override
    public boolean isEnabled() {
        return exitCallManager.isEnabled();
    }

    @Override
    public String getRuntimeValue(BackendProperty property, ExitCallContext exitCall, Object objectBeforeSend) {
        ClassLoader classLoader = ClassUtil.getClassLoader(environment.getInvokedObject());
        if (property.getName().equals(messages[16])) {
            String hostname = messageInfo.getHostName();
            return !StringUtil.isBlank(hostname) ? hostname : messages[11];
        } else if (property.getName().equals(messages[15])) {
            String type = messageInfo.getType().toString();
            return !StringUtil.isBlank(type) ? type : messages[11];
        } else if (property.getName().equals(messages[19])) {
            try {
                return !StringUtil.isBlank(JmsReflectionInfo.getLoaderVersion(classLoader)) ? JmsReflectionInfo.getLoaderVersion(classLoader) : messages[11];
            } catch (Exception e) {
                log.warn(messages[7], e);
            }
        } else if (property.getName().equals(messages[8])) {
            try {
                return !StringUtil.isBlank(JmsReflectionInfo.getLoaderVendor(classLoader)) ? JmsReflectionInfo.getLoaderVendor(classLoader) : messages[11];
            } catch (Exception e) {
                log.warn(messages[17], e);
            }
        } else if (property.getName().equals(messages[10])) {
            try {
                return !StringUtil.isBlank(JmsReflectionInfo.getLoaderBuild(classLoader)) ? JmsReflectionInfo.getLoaderBuild(classLoader) : messages[11];
            } catch (Exception e) {
                log.warn(messages[13], e);
            }
        } else if (property.getName().equals(messages[9])) {
            return !StringUtil.isBlank(messageInfo.getVendor()) ? messageInfo.getVendor() : messages[11];
        } else {
            log.debug(messages[12] + property.getName());
            throw new IllegalStateException(messages[18] + property.getName() + messages[14]);
        }
        return null;
    }

    @Override
    public BackendIdentifier buildExitCall() {
        try {
            ExitCallContext exitCall = TransactionMonitorService3.getInstance().newExitCallContext();
            String resolvedName = JmsReflectionInfo.resolveName(environment.getInvokedObject());
            exitCall.setDestinationName(resolvedName);

            if (exitCallManager.getDefinitions() == null || exitCallManager.getDefinitions().isEmpty()) {
                log.warn(messages[21] + exitCall.getExitPointType().name());
                return null;
            }

            if (exitCallManager.isFallback()) {
                // fallback uses only the first definition.
                if (log.isDebugEnabled())
                    log.debug(messages[20]);
                exitCall.setDefinition(exitCallManager.getDefinitions().get(0));
                return createIdentifier(resolvedName);
            }

            String[] propertyValues = new String[ExitPointConfigs.getJmsFullDefinition().getIdentityNames().length];
            this.matchedDefinition = findMatchingDefinition(exitCallManager.getDefinitions(), propertyValues, exitCall, environment.getInvokedObject());
            this.matchedName = buildIdentifier(matchedDefinition, propertyValues, exitCall, environment.getInvokedObject());
            exitCall.setDefinition(matchedDefinition);

            return createIdentifier(this.matchedName);
        } catch (Exception e) {
            log.error(messages[22], e);
        }
        return null;
    }

    @Override
    protected Map<String, String> buildProperties(ExitCallContext exitCall) throws Exception {
        final Map<String, String> propertyValues;
        if (exitCallManager.isFallback()) {
            if (log.isDebugEnabled())
                log.debug(messages[2]);
            propertyValues = buildIdentifiers();
        } else if (this.matchedDefinition != null) {
            if (log.isDebugEnabled())
                log.debug(messages[1] + matchedDefinition.getName() + messages[0]);
            String[] properties = new String[ExitPointConfigs.getJmsFullDefinition().getIdentityNames().length];
            propertyValues = collectProperties(properties, this.matchedDefinition, exitCall, environment.getInvokedObject());
        } else {
            throw new IllegalStateException(messages[3]);
        }
        return propertyValues;
    }

    protected Map<String, String> buildIdentifiers() throws Exception {
        int flagA = AgentFlags.flagA;
        Map<String, String> properties = new HashMap<String, String>();

        properties.put(EnumUtil.keyOf(JMSExitCallConstants.DESTINATION_NAME, JMSExitCallConstants.DESTINATION_NAME), JmsReflectionInfo.resolveName(environment.getInvokedObject()));
        properties.put(EnumUtil.keyOf(JMSExitCallConstants.DESTINATION_TYPE, JMSExitCallConstants.DESTINATION_TYPE), EnumUtil.keyOf(MessageDestinationType.QUEUE, MessageDestinationType.QUEUE));
        ClassLoader loader = ClassUtil.getClassLoader(environment.getInvokedObject());
        try {
            properties.put(EnumUtil.keyOf(JMSExitCallConstants.HOST, JMSExitCallConstants.HOST), JmsReflectionInfo.getLoaderVersion(loader));
            properties.put(EnumUtil.keyOf(JMSExitCallConstants.PORT, JMSExitCallConstants.PORT), JmsReflectionInfo.getLoaderVendor(loader));
            properties.put(EnumUtil.keyOf(JMSExitCallConstants.MAJOR_VERSION, JMSExitCallConstants.MAJOR_VERSION), JmsReflectionInfo.getLoaderBuild(loader));
        } catch (Exception e) {
            log.warn(messages[6] + environment, e);
        }
        properties.put(EnumUtil.keyOf(JMSExitCallConstants.VENDOR, JMSExitCallConstants.VENDOR), messageInfo.getVendor());

        if (log.isDebugEnabled()) {
            log.debug(messages[4] + environment + messages[5] + properties);
        }
                if (flagA != 0) {
                    int i = AgentFlags.counterA;
                    i++;
                    AgentFlags.counterA = i;
                }
        return properties;
    }

    @Override
    protected String getExitCallName(final Map<String, String> transactionProperties, Map<String, String> exitCallProperties) {
        int flagA = AgentFlags.flagA;
        String exitCallName = messageInfo.getVendor();
        if (exitCallManager.isFallback()) {
            return messageInfo.getVendor() + "" + transactionProperties.get(EnumUtil.lookupKey(JMSExitCallConstants.DESTINATION_NAME, JMSExitCallConstants.DESTINATION_NAME));
        } else if (this.matchedDefinition != null) {
            if (null != transactionProperties && !transactionProperties.isEmpty()) {
                exitCallName = buildExitCallName(constantNames, constantValues, transactionProperties, matchedDefinition);
                if (flagA != 0) {
                    exitCallName = this.matchedDefinition.getName();
                }
            } else {
                exitCallName = this.matchedDefinition.getName();
            }
        }

        String result = exitCallName;
                if (AgentFlags.counterA != 0) {
                    flagA++;
                    AgentFlags.flagA = flagA;
                }
        return result;
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 1);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-value key cycle.
    private static String decodeString(char[] arr) {
        final int len = arr.length;
        for (int i = 0; i < len; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 121;
                    break;
                case 1:
                    xor = 34;
                    break;
                case 2:
                    xor = 33;
                    break;
                case 3:
                    xor = 123;
                    break;
                default:
                    xor = 1;
                    break;
            }
            arr[i] = (char) (arr[i] ^ xor);
        }
        return new String(arr).intern();
    }
}
