package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.CachingErrorDecorator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorTypeMarker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ThrowableErrorEvent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.ErrorType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.LoggerErrorEvent;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.BoundedConcurrentQueue;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.util.collections.CollectionHelper;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SnapshotRequestQueue {
    private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));
    private final ConcurrentLinkedQueue<PendingSnapshot> pending = new BoundedConcurrentQueue(
            500, strings[5], strings[6]);
    private final SnapshotReporter snapshotStore;

    public SnapshotRequestQueue(SnapshotReporter snapshotStore) {
        this.snapshotStore = snapshotStore;
    }

    public List<RequestSegmentData> drainSnapshots() {
        int flowFlag = AgentFlags.flowFlag ? 1 : 0;
        if (this.pending.isEmpty()) {
            return CollectionHelper.emptyList();
        }
        boolean isDebugEnabled = logger.isDebugEnabled();
        List<RequestSegmentData> dequeued = new ArrayList<>();
        List<PendingSnapshot> drainedQueue = new ArrayList<>();
        for (PendingSnapshot candidate : this.pending) {
            candidate.incrementAttempts();
            checked: {
                // after more than five attempts the entry leaves the queue, reported only if it has data worth a snapshot
                if (candidate.attempts > 5) {
                    boolean hasDeepDiveData = false;
                    scan: {
                        if (candidate.segment.isHasDeepDiveData()) {
                            hasDeepDiveData = true;
                            if (!isDebugEnabled) {
                                break scan;
                            }
                            logger.debug(strings[4] + candidate.segment.getRequestGUID() + strings[3] + strings[0]);
                            if (flowFlag == 0) {
                                break scan;
                            }
                        }
                        for (ErrorInfo errorEvent : candidate.errors) {
                            if (this.isSnapshotWorthy(errorEvent)) {
                                hasDeepDiveData = true;
                                if (flowFlag == 0) break;
                            }
                            if (flowFlag != 0) break;
                        }
                    }
                    if (hasDeepDiveData) {
                        this.snapshotStore.reportSnapshot(candidate.segment, candidate.errors);
                        SnapshotDispatcher.appendSummary(candidate.segment, candidate.fullKey);
                        dequeued.add(candidate.segment);
                    }
                    drainedQueue.add(candidate);
                    if (flowFlag == 0) break checked;
                }
                boolean hasDeepDiveData = true;
                boolean isHang = false;
                for (ErrorInfo errorEvent : candidate.errors) {
                    if (errorEvent.getErrorCode() == -3L) {
                        isHang = true;
                        if (flowFlag == 0) break;
                    }
                    if (!this.isSnapshotWorthy(errorEvent)) {
                        hasDeepDiveData = false;
                    }
                    if (flowFlag != 0) break;
                }
                if (isHang) {
                    this.snapshotStore.reportHang(candidate.segment, candidate.errors);
                    SnapshotDispatcher.appendSummary(candidate.segment, candidate.fullKey);
                    dequeued.add(candidate.segment);
                    drainedQueue.add(candidate);
                    if (flowFlag == 0) break checked;
                }
                if (hasDeepDiveData) {
                    this.snapshotStore.reportSnapshot(candidate.segment, candidate.errors);
                    SnapshotDispatcher.appendSummary(candidate.segment, candidate.fullKey);
                    dequeued.add(candidate.segment);
                    drainedQueue.add(candidate);
                    if (isDebugEnabled) {
                        logger.debug(strings[1] + candidate.segment.getRequestGUID() + strings[3] + strings[2]);
                    }
                }
            }
            if (flowFlag != 0) break;
        }
        for (PendingSnapshot td : drainedQueue) {
            this.pending.remove(td);
            if (flowFlag != 0) break;
        }
        return dequeued;
    }

    public void enqueue(RequestSegmentData segment, Collection<ErrorInfo> errors, String fullKey) {
        this.pending.offer(new PendingSnapshot(segment, errors, fullKey));
    }

    private boolean isSnapshotWorthy(ErrorInfo errorEvent) {
        if (errorEvent.getType() == ErrorType.THROWABLE && !(errorEvent instanceof ErrorTypeMarker)) {
            LoggerErrorEvent logEvent = (LoggerErrorEvent)((CachingErrorDecorator)errorEvent).getDelegate();
            if (this.snapshotStore.getLoggedErrorId(logEvent) != -1) {
                ThrowableErrorEvent throwableEvent = logEvent.getThrowableEvent();
                if (throwableEvent != null && this.snapshotStore.getThrowableErrorId(throwableEvent) != -1) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return errorEvent.getErrorCode() > 0;
    }

    private static char[] toXorChars(String str) {
        char[] clearChars = str.toCharArray();
        if (clearChars.length == 1) {
            clearChars[0] = (char)(clearChars[0] ^ 85);
        }
        return clearChars;
    }


	private final static String[] strings = new String[] {
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        };

    private static String decodeString(char[] values) {
        int i = 0;
        int end = values.length;
        while (i < end) {
            int xor = 85;
            switch (i % 5) {
                case 0: {
                    xor = 122;
                    break;
                }
                case 1: {
                    xor = 4;
                    break;
                }
                case 2: {
                    xor = 63;
                    break;
                }
                case 3: {
                    xor = 117;
                    break;
                }
                default: {
                    xor = 85;
                    break;
                }
            }
            values[i] = (char)(values[i] ^ xor);
            ++i;
        }
        return new String(values).intern();
    }
}
