package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Runs periodically to expire the transactions and components that outlived their timeout;
 * takes the timeouts from config properties.
 */
public interface ExpirationMonitor extends TaskRunnable, ServicePropertyListener
{
    void reset();

    void onStop();
}
