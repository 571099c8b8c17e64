package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Iterator;
import java.util.Map;

public class CorrelationCache {
    private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(CorrelationCache.class);

    public Long lookup(String value) {
        return null;
    }

    public Long lookupTypeId(String value) {
        return null;
    }

    public static boolean getAgentContext(CorrelationCache value) {
        return false;
    }

    public static Object getCapacity(CorrelationCache value) {
        return null;
    }

    public static Iterator<String> getDrainBuffer(CorrelationCache value) {
        return null;
    }

    public static int getExtractCount(CorrelationCache value) {
        return 0;
    }

    public static org.apache.log4j.Logger getLogger() {
        return logger;
    }

    public static boolean getPendingDiagnostics(CorrelationCache value) {
        return false;
    }

    public static boolean getPendingQueue(CorrelationCache value) {
        return false;
    }

    public static Object getRegisteredCorrelations(CorrelationCache value) {
        return null;
    }

    public static Object getRegistrationLimit(CorrelationCache value) {
        return null;
    }

    public static Map<String, Long> getRegistrationService(CorrelationCache value) {
        return null;
    }

    public static boolean isDisabled(CorrelationCache value) {
        return false;
    }

    public static boolean isRegistrationLimitReached(CorrelationCache value) {
        return false;
    }

    public static void setExtractCount(CorrelationCache arg0, int arg1) {
    }

}
