package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.util.string.StringUtil;

/** What the custom correlation interceptors share: whether they run, the key in the tapped data, the stored key. */
final class CorrelationSupport {

    /** The correlation key kept on the thread when a definition only stores it. */
    static final class CorrelationHolder {
        private final ThreadLocal<String> value = new ThreadLocal<String>();

        void setValue(String key) {
            value.set(key);
        }
    }

    private static final CorrelationHolder correlationHolder = new CorrelationHolder();

    private CorrelationSupport() {
    }

    /** Custom correlation runs once the transaction monitor is up. */
    static boolean isDisabled() {
        return TransactionMonitorProvider.getMonitor() == null;
    }

    /** The correlation key in the tapped data: the data itself, or what the definition's access path leads to. */
    static String extractKey(Object txData, TransactionDefinition definition) {
        Object key = StringUtil.isEmpty(definition.getAccessPath()) ? txData
                : InterceptorSupport.resolveValue(txData, definition.getAccessType(), definition.getAccessArguments(),
                definition.getAccessPath());
        return key == null ? null : String.valueOf(key);
    }

    static CorrelationHolder getCorrelationHolder() {
        return correlationHolder;
    }
}
