package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;

/**
 * Decides whether a transaction's call stack may be captured, and keeps count of the captures under way.
 */
public interface CallStackMonitor {

    void start();

    boolean shouldCapture(TransactionContext2 context);

    void onStart(TransactionContext2 context);

    void onEnd(TransactionContext2 context);

    void attach(TransactionContext2 context);

    boolean hasCapacity();

    boolean canTakeSnapshot();

    void setSuspended(boolean suspend);

    void setSamplingEnabled(boolean enabled);

    void setDepth(int depth);

    void reset();

    CallStackMonitor copy();
}
