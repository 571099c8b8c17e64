package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;

import java.util.Collection;

/**
 * A request segment waiting in the {@link SnapshotRequestQueue} for the ids of its errors.
 */
class PendingSnapshot {

    final RequestSegmentData segment;
    final Collection<ErrorInfo> errors;
    final String fullKey;
    int attempts;

    PendingSnapshot(RequestSegmentData segment, Collection<ErrorInfo> errors, String fullKey) {
        this.segment = segment;
        this.errors = errors;
        this.fullKey = fullKey;
    }

    void incrementAttempts() {
        attempts++;
    }
}
