package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/**
 * The snapshot service as the kernel's service registry hands it to the other services.
 */
public interface SnapshotManagerApi extends SnapshotContext2 {

    HotspotService getHotspotService();

    void takeSnapshot(TransactionContext2 tc, TransactionState state, IConfigurationChannel configChannel, Thread thread,
                      String message, int elapsedMs, boolean inProgress, long startTime, int timeTakenMs);

    void recordCall(String className, CallType callType, String displayName);

    void setThrottled(boolean throttled);

    /** An exit call starts in the transaction. */
    void addExitCallContext(TransactionContext2 tc, TransactionExitPointType type, ExitCallContext context);

    /** An exit call of the transaction ended; the snapshot may keep it. */
    void addSnapshotExitCall(TransactionContext2 tc, SnapshotExitCall exitCall, TransactionExitPointType type,
                             ExitCallContext context);

    void markUncorrelated(TransactionContext2 tc);

    /** An exit call starts in the transaction. */
    void onExitCallStart(TransactionContext2 tc, TransactionExitPointType type, ExitCallContext context);

    /** An exit call of the transaction ended and its snapshot may keep it. */
    void addExitCall(TransactionContext2 tc, SnapshotExitCall exitCall, TransactionExitPointType type,
                     ExitCallContext context);

    /** The transaction is done with its exit call: the snapshot notes when. */
    void completeExitCall(TransactionContext2 tc);

    /** The duration, in milliseconds, from which an asynchronous exit call is kept in the snapshot. */
    long getSlowCallThreshold();

    /** The collector of the snapshot that the current thread's transaction takes; null when it takes none. */
    SnapshotCollector getCurrentCollector();

    int getExitCallThresholdMillis();

    /** Whether the call-stack sampling would capture the transaction now. */
    boolean isSnapshotActive(TransactionContext2 tc);
}
