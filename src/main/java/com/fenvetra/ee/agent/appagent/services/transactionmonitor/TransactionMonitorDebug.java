package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import org.apache.log4j.Logger;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;

public class TransactionMonitorDebug {

    /** Logs the message and the monitor's state on the calling thread, at debug level. */
    public static void log(Logger arg0, Object arg1, TransactionMonitor arg2) {
        arg0.debug(arg1);
        if (arg2 != null) {
            arg2.logState(arg0, org.apache.log4j.Level.DEBUG);
        }
    }

}
