package com.appdynamics.ee.agent.proxy;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import org.apache.log4j.Logger;

/**
 * The name a backend call resolved to, whether it belongs to another application, and the exit
 * call it was resolved from.
 */
class BackendResolution {
    private static final Logger logger = Logger.getLogger(BackendResolution.class);

    final String name;
    final boolean foreign;
    final ExitCallInfo exitCallInfo;

    BackendResolution(String name, boolean foreign, ExitCallInfo exitCallInfo) {
        this.name = name;
        this.foreign = foreign;
        this.exitCallInfo = exitCallInfo;
    }

    /** The resolution of the request identified by the given id, for the diagnostic report. */
    static BackendResolution forTimestamp(long id) {
        return new BackendResolution(String.valueOf(id), false, null);
    }

    void report() {
        if (logger.isDebugEnabled()) {
            logger.debug(this);
        }
    }

    @Override
    public String toString() {
        return foreign ? name + " (foreign)" : name;
    }
}
