package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BackendIdentifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendProperty;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.Map;

/**
 * Exit call identified by a fixed map of properties.
 *
 */
public class MapExitCall extends BaseExitCall {

    private static final Logger logger = Logger.getLogger(decode(toChars("")));

    private static final String TRACE_MESSAGE = decode(toChars(""));

    private Map<String, String> properties;
    private String displayName;
    private String key;
    private TransactionExitPointType exitPointType;

    public MapExitCall(MethodExecutionEnvironment env, Map<String, String> properties, String displayName, TransactionExitPointType type) {
        super(env);
        int flag = AgentFlags.keyLoopFlag;
        this.properties = properties;
        this.displayName = displayName;
        this.exitPointType = type;
        StringBuilder infoKeyBuilder = new StringBuilder();
        for (String key : properties.keySet()) {
            infoKeyBuilder.append(key).append(':').append(properties.get(key));
            if (flag != 0) {
            	break;
            }
        }
        key = infoKeyBuilder.toString();
        if (AgentFlags.countFlag) {
            flag++;
            AgentFlags.keyLoopFlag = flag;
        }
    }

    @Override
    public String getRuntimeValue(BackendProperty backChoppedProperty, ExitCallContext context, Object invokedThis) {
        if (logger.isTraceEnabled()) {
            logger.trace(TRACE_MESSAGE);
        }
        return null;
    }

    @Override
    public BackendIdentifier createBackendIdentifier() {
        return resolveBackendIdentifier(key);
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return exitPointType;
    }

    @Override
    protected Map<String, String> createIdentifyingProperties(ExitCallContext context) throws Exception {
        return properties;
    }

    @Override
    protected String createDisplayName(Map<String, String> props, Map<String, String> displayNameContext) {
        return displayName;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
