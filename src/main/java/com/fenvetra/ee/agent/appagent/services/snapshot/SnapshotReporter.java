package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ThrowableErrorEvent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.LoggerErrorEvent;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.spi.CallDepthCounter;

import java.util.Collection;

/**
 * Joins a request segment to the errors of its request: a segment whose errors have no id from the
 * controller yet is deferred (to the snapshot request queue) until they have one.
 */
public class SnapshotReporter {

    private final CallDepthCounter reported = new BoundedCounter(0);
    private final CallDepthCounter hangs = new BoundedCounter(0);

    /** Fills the segment with what the execution context knows of the request. */
    public void report(RequestSegmentData segment, ExecutionContext context) {
        Collection<ErrorInfo> errors = errorsOf(context);
        if (errors != null) {
            reportSnapshot(segment, errors);
        }
    }

    /** Reports a segment with its errors: the first error's details become the segment's summary if it has none. */
    public void reportSnapshot(RequestSegmentData segment, Collection<ErrorInfo> errors) {
        for (ErrorInfo error : errors) {
            if (error.getErrorDetails() != null) {
                SnapshotDispatcher.appendSummary(segment, error.getErrorDetails());
                break;
            }
        }
        reported.incrementAndGet();
    }

    /** Reports a segment of a request that hung. */
    public void reportHang(RequestSegmentData segment, Collection<ErrorInfo> errors) {
        segment.setUserExperience(EnumUtil.labelOf(RequestUserExperience.STALL, RequestUserExperience.STALL));
        hangs.incrementAndGet();
        reportSnapshot(segment, errors);
    }

    public long getLoggedErrorId(LoggerErrorEvent event) {
        return event.getErrorId();
    }

    public long getThrowableErrorId(ThrowableErrorEvent event) {
        return event.getErrorId();
    }

    /** True when an error of the request is still waiting for its id. */
    public boolean shouldDefer(RequestSegmentData segment, ExecutionContext context, TransactionMonitor monitor) {
        Collection<ErrorInfo> errors = errorsOf(context);
        if (errors == null) {
            return false;
        }
        for (ErrorInfo error : errors) {
            if (error.isPending()) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Collection<ErrorInfo> errorsOf(ExecutionContext context) {
        Object errors = context.getTransactionKey();
        return errors instanceof Collection ? (Collection<ErrorInfo>) errors : null;
    }
}
