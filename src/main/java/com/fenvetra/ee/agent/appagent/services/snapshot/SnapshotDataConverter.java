package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

/**
 * Estimates, in bytes, what snapshot data takes once sent, from its call graph elements and exit calls; the
 * dispatcher adds the estimates up to hold its backlog under its limit.
 */
final class SnapshotDataConverter {

    private static final int BASE_BYTES = 512;
    private static final int ELEMENT_BYTES = 128;
    private static final int EXIT_CALL_BYTES = 256;

    private SnapshotDataConverter() {
    }

    static int estimateSize(RequestSegmentData segment) {
        int size = BASE_BYTES;
        if (segment.getSnapshotData() != null) {
            size += graphSize(segment.getSnapshotData().getCallGraph());
        }
        SnapshotExitCall[] exitCalls = segment.getSnapshotExitCalls();
        if (exitCalls != null) {
            size += exitCalls.length * EXIT_CALL_BYTES;
        }
        return size;
    }

    static int estimateSize(ProcessSnapshotData processData) {
        return BASE_BYTES + (processData.getSnapshotData() == null ? 0 : graphSize(processData.getSnapshotData().getCallGraph()));
    }

    static int estimateAllocationSize(ProcessSnapshotData processData) {
        return BASE_BYTES + (processData.getAllocationData() == null ? 0 : graphSize(processData.getAllocationData().getAllocationGraph()));
    }

    private static int graphSize(CallGraph graph) {
        return graph == null ? 0 : graph.getTotalElementCount() * ELEMENT_BYTES;
    }
}
