package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/** Drops the cached URL-to-provider answers now and then, so that a redeployed driver is detected anew. */
class CacheRefreshTask implements TaskRunnable {

    public void run() {
        JDBCProviderDetector.providerCache.clear();
    }
}
