package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public interface BackendProperty {

    String getName();
    String getSeparator();
    boolean isEnabled();

    /** The value as it goes into the backend's identifier. */
    default String formatValue(String value) {
        return value;
    }

    /** The values configured for the property (none unless the property configures some). */
    default String[] getValueArray() {
        return new String[0];
    }

    /** The configured values, compared when telling whether two backend definitions are the same. */
    default java.util.List<String> getValues() {
        return java.util.Arrays.asList(getValueArray());
    }
}
