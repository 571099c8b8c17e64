package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BackendIdentifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendProperty;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class RuleExitCall extends BaseExitCall {
    private static final Logger logger = Logger.getLogger(decode(toChars("")));
    /** attribute key for correlation value */
    public static final String KEY = decode(toChars(""));

    private ExitCallRule rule;

    @Override
    public String getRuntimeValue(BackendProperty discoveredProperty, ExitCallContext context, Object invokedThis) {
        if (logger.isTraceEnabled()) {
            logger.trace(strings[0]);
        }
        return null;
    }

    public RuleExitCall(MethodExecutionEnvironment environment) {
        super(environment);
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }

    @Override
    public BackendIdentifier createBackendIdentifier() {
        try {
            ExitCallRule rule = ExitCallRuleRegistry.findMatchingRule(environment);
            if (rule == null) {
                return null;
            }
            this.rule = rule;
            return resolveBackendIdentifier(rule.getCorrelationValue());
        } catch (Exception e) {
            logger.warn(strings[2], e);
            return null;
        }   
    }
    
    @Override
    protected Map<String, String> createIdentifyingProperties(ExitCallContext context) throws Exception {
        Map<String, String> props = new HashMap<String, String>();
        props.put(KEY, rule.getCorrelationValue());
        return props;
    }

    @Override
    protected String createDisplayName(Map<String, String> props, Map<String, String> displayNameContext) {
        return strings[1] + props.get(KEY);
    }

    private static final String[] strings = {decode(toChars(""))
                                             , decode(toChars(""))
                                             , decode(toChars(""))};

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
