package com.fenvetra.ee.controller.api.dto;

public class CallGraphConfiguration {
    private int samplingRateInMilliSeconds;
    private String[] includedPackages;
    private String[] excludedPackages;
    private int minDurationForJDBCCallsInMilliSeconds;
    private boolean hotspotsEnabled;
    private boolean rawSQL;

    public CallGraphConfiguration() {
    }

    public CallGraphConfiguration(int samplingRateInMilliSeconds, String[] includedPackages, String[] excludedPackages,
                                  int minDurationForJDBCCallsInMilliSeconds, boolean hotspotsEnabled, boolean rawSQL) {
        this.samplingRateInMilliSeconds = samplingRateInMilliSeconds;
        this.includedPackages = includedPackages;
        this.excludedPackages = excludedPackages;
        this.minDurationForJDBCCallsInMilliSeconds = minDurationForJDBCCallsInMilliSeconds;
        this.hotspotsEnabled = hotspotsEnabled;
        this.rawSQL = rawSQL;
    }

    public int getSamplingRateInMilliSeconds() {
        return samplingRateInMilliSeconds;
    }

    public String[] getIncludedPackages() {
        return includedPackages;
    }

    public String[] getExcludedPackages() {
        return excludedPackages;
    }

    public void setExcludedPackages(String[] excludedPackages) {
        this.excludedPackages = excludedPackages;
    }

    public int getMinDurationForJDBCCallsInMilliSeconds() {
        return minDurationForJDBCCallsInMilliSeconds;
    }

    public boolean isHotspotsEnabled() {
        return hotspotsEnabled;
    }

    public boolean isRawSQL() {
        return rawSQL;
    }

    public void setRawSQL(boolean rawSQL) {
        this.rawSQL = rawSQL;
    }

    public static CallGraphConfiguration getJavaAgentDefaultValue() {
        CallGraphConfiguration config = new CallGraphConfiguration();
        config.samplingRateInMilliSeconds = 10;
        config.includedPackages = new String[0];
        config.excludedPackages = new String[0];
        config.minDurationForJDBCCallsInMilliSeconds = 0;
        return config;
    }
}
