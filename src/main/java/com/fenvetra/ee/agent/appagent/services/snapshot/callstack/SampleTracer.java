package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.snapshot.Snapshot;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

/**
 * Traces the steps a {@link CallStackBuilder} takes while it merges sampled stacks into a call graph.
 */
public interface SampleTracer {

    void traceError(Throwable t);

    void endRun();

    void traceSnapshot(String label, CallStackSnapshot snapshot);

    void traceGraph(CallGraph graph, Snapshot.CpuTimeCapture cpuTimeCapture);

    void traceStep(String step);

    void traceRoot(StackTraceElement element, int rootIndex);

    void traceFrame(String label, StackTraceElement element);

    void traceMatch(int stackIndex, int matchCount);

    void traceCondition(String label, boolean value);

    void traceElement(String label, CallElement element);

    void traceChild(CallElement parent, CallElement child);

    void traceExitCall(CallElement parent, SnapshotExitCall exitCall);

    void traceFinish();
}
