package com.fenvetra.ee.agent.appagent.services.transactionmonitor.network;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionSnapshot;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallDescriptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

import java.util.Collection;

/**
 * The dispatcher in place until a network-visibility consumer replaces it ({@link NetworkTransactionMonitor#setDispatcher}):
 * it attaches nothing and only traces what it was handed.
 */
public class DefaultTransactionDispatcher implements TransactionDispatcher {
    private static final Logger logger = Logger.getLogger(DefaultTransactionDispatcher.class.getName());

    public void processConnection(NetworkTransactionInfo info, TransactionSnapshot snapshot) {
        if (logger.isTraceEnabled()) {
            logger.trace(info + " " + snapshot);
        }
    }

    public void processSnapshot(TransactionSnapshot snapshot) {
        if (logger.isTraceEnabled()) {
            logger.trace(String.valueOf(snapshot));
        }
    }

    public void processExitCall(Collection<NetworkTransactionInfo> connections, ExitCallDescriptor descriptor,
                                SnapshotExitCall exitCall, ExitCallContext context) {
        if (logger.isTraceEnabled()) {
            logger.trace(connections + " " + descriptor);
        }
    }

    public void processCollectedExitCall(Collection<NetworkTransactionInfo> connections, ExitCallDescriptor descriptor,
                                         SnapshotExitCall exitCall, SnapshotContext context) {
        if (logger.isTraceEnabled()) {
            logger.trace(connections + " " + descriptor);
        }
    }
}
