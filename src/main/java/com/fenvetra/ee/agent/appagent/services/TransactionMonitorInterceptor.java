package com.fenvetra.ee.agent.appagent.services;

import org.apache.log4j.Logger;

/**
 * Holds what this package's helpers share: the logger they write debug lines to and the service
 * information they resolve.
 */
final class TransactionMonitorInterceptor {

    private static final Logger logger = Logger.getLogger(TransactionMonitorInterceptor.class.getName());

    private static final ResolvedInfo resolvedInfo = new ResolvedInfo();

    private TransactionMonitorInterceptor() {
    }

    static Logger getLogger() {
        return logger;
    }

    static ResolvedInfo getResolvedInfo() {
        return resolvedInfo;
    }
}
