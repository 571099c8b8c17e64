package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.controller.api.constants.CallType;

/**
 * Starts the snapshots' view of message-driven transactions: the message listeners' calls show in snapshots
 * as the entry points of the transactions they start.
 */
public class TransactionStarter {
    private static final String MESSAGE_LISTENER = "javax.jms.MessageListener";
    private static final String ON_MESSAGE = "onMessage";

    private Object objectValue;

    public TransactionStarter(Object objectValue) {
        this.objectValue = objectValue;
    }

    public void start() {
        if (objectValue instanceof SnapshotContext2) {
            ((SnapshotContext2) objectValue).registerEntryPoint(MESSAGE_LISTENER, CallType.JMS_MESSAGE_LISTENER, ON_MESSAGE);
        }
    }
}
