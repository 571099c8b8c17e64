package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import org.apache.log4j.Logger;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;

public class TransactionMonitorDebug {

    public static void log(Logger arg0, Object arg1, TransactionMonitor arg2) {
    }

}
