package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

public class ExitCallRequest {
    private boolean asyncExitCall;
    private TransactionDescriptor callChain;
    private Object callContext;
    private boolean collectingSnapshot;
    private Object correlationId;
    private ErrorInfo error;
    private ExitCallContext exitCall;
    private ExitCallContext exitCallContext;
    private boolean exitCallLimitReached;
    private int exitCallCount;
    private final java.util.List<SnapshotExitCall> exitCalls = new java.util.concurrent.CopyOnWriteArrayList<SnapshotExitCall>();
    private final java.util.List<SnapshotExitCall> pendingExitCalls = new java.util.concurrent.CopyOnWriteArrayList<SnapshotExitCall>();
    private Object sequenceCounterPrefix;
    private boolean snapshotCallbackSuppressed;
    private Object snapshotState;
    private boolean snapshotSuppressed;
    private Object transactionDescriptor;

    public void addAsyncExitCall(SnapshotExitCall value) {
        this.pendingExitCalls.add(value);
        this.asyncExitCall = true;
    }

    public void addExitCall(SnapshotExitCall value) {
        this.exitCalls.add(value);
    }

    /** A new snapshot exit call of this request, kept among its exit calls when {@code add} is set. */
    public SnapshotExitCall createExitCall(boolean add) {
        SnapshotExitCall exitCall = new SnapshotExitCall();
        if (add) {
            addExitCall(exitCall);
        }
        return exitCall;
    }

    public SnapshotExitCall createSnapshotExitCall(boolean add) {
        return createExitCall(add);
    }

    public TransactionDescriptor getCallChain() {
        return this.callChain;
    }

    public Object getCallContext() {
        return this.callContext;
    }

    public Object getCorrelationId() {
        return this.correlationId;
    }

    public ExitCallContext getExitCall() {
        return this.exitCall;
    }

    public ExitCallContext getExitCallContext() {
        return this.exitCallContext;
    }

    public java.util.List<SnapshotExitCall> getExitCalls() {
        return this.exitCalls;
    }

    public java.util.List<SnapshotExitCall> getPendingExitCalls() {
        return this.pendingExitCalls;
    }

    public Object getSequenceCounterPrefix() {
        return this.sequenceCounterPrefix;
    }

    public Object getSnapshotState() {
        return this.snapshotState;
    }

    public Object getTransactionDescriptor() {
        return this.transactionDescriptor;
    }

    public boolean hasAsyncExitCall() {
        return this.asyncExitCall;
    }

    /** Counts an exit call of the snapshot; at the snapshot's limit, no more are added. */
    public void incrementExitCallCount() {
        this.exitCallLimitReached = ++this.exitCallCount >= com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotThresholds.maxExitCalls;
    }

    public boolean isCollectingSnapshot() {
        return this.collectingSnapshot;
    }

    public boolean isExitCallLimitReached() {
        return this.exitCallLimitReached;
    }

    public boolean isSnapshotCallbackSuppressed() {
        return this.snapshotCallbackSuppressed;
    }

    public boolean isSnapshotSuppressed() {
        return this.snapshotSuppressed;
    }

    public void notifyExitCallEnd(Object arg0, TransactionContext2 arg1) {
    }

    public void recordExitCallResult(Object arg0, TransactionContext2 arg1) {
    }

    public void recordInfoPoint(Object arg0, int arg1) {
    }

    public void setError(ErrorInfo value) {
        this.error = value;
    }

    public void setExitCall(ExitCallContext value) {
        this.exitCall = value;
    }

    public void setExitCallContext(ExitCallContext value) {
        this.exitCallContext = value;
    }

    /** The call entries of the transaction this request belongs to. */
    private java.util.List<com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContextEntry> entries;

    public java.util.List<com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContextEntry> getEntries() {
        return this.entries;
    }

    public void setEntries(java.util.List<com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContextEntry> entries) {
        this.entries = entries;
    }

}
