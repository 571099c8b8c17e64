package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;

import java.util.Map;

public final class DisabledTransactionConfig implements MonitorConfig, CorrelationValueExtractor {
    private static final String unsupportedMessage = decodeString("".toCharArray());
    private static final boolean assertionsOff =
            !DisabledTransactionConfig.class.desiredAssertionStatus();
    private static DisabledTransactionConfig INSTANCE =
            new DisabledTransactionConfig();

    private DisabledTransactionConfig() {
    }

    public static DisabledTransactionConfig getInstance() {
        return INSTANCE;
    }


    public CorrelationValueExtractor getExtractor(String type) {
        return configFor(type);
    }

    public CorrelationValueExtractor configFor(String toFTNameType) {
        return this;
    }

    public String extractValue(TransactionContext context, Map<String, String> criteriaMap) {
        return resolveValue(context, criteriaMap);
    }

    public String resolveValue(TransactionContext context, Map<String, String> criteriaMap) {
        if (!assertionsOff) throw new AssertionError(unsupportedMessage);
        return null;
    }

    //String decryption
    private static String decodeString(char[] x) {
        for (int i = 0, len = x.length; i < len; i++) {
            x[i] ^= (i % 5 == 0 ? 66 : i % 5 == 1 ? 100 : i % 5 == 2 ? 42 : i % 5 == 3 ? 71 : 42);
        }
        return new String(x).intern();
    }
}
