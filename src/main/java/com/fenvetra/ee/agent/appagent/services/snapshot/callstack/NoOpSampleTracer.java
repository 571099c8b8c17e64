package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.snapshot.Snapshot;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

/**
 * The tracer used when call graph tracing is off: it records nothing.
 */
public final class NoOpSampleTracer implements SampleTracer {

    public static final NoOpSampleTracer INSTANCE = new NoOpSampleTracer();

    private NoOpSampleTracer() {
    }

    public void traceError(Throwable t) {
    }

    public void endRun() {
    }

    public void traceSnapshot(String label, CallStackSnapshot snapshot) {
    }

    public void traceGraph(CallGraph graph, Snapshot.CpuTimeCapture cpuTimeCapture) {
    }

    public void traceStep(String step) {
    }

    public void traceRoot(StackTraceElement element, int rootIndex) {
    }

    public void traceFrame(String label, StackTraceElement element) {
    }

    public void traceMatch(int stackIndex, int matchCount) {
    }

    public void traceCondition(String label, boolean value) {
    }

    public void traceElement(String label, CallElement element) {
    }

    public void traceChild(CallElement parent, CallElement child) {
    }

    public void traceExitCall(CallElement parent, SnapshotExitCall exitCall) {
    }

    public void traceFinish() {
    }
}
