package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.snapshot.Snapshot;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

import java.io.PrintWriter;

/**
 * Writes the steps of a call graph build to a trace file, one line a step, each line starting with the agent's
 * and the snapshot's name.
 */
public class FileSampleTracer implements SampleTracer {

    private final PrintWriter out;
    private final String prefix;

    public FileSampleTracer(PrintWriter out, String agentName, String snapshotName) {
        this.out = out;
        this.prefix = agentName + " " + snapshotName + " ";
    }

    private void line(String text) {
        synchronized (out) {
            out.println(prefix + text);
            out.flush();
        }
    }

    public void traceError(Throwable t) {
        synchronized (out) {
            out.println(prefix + t);
            t.printStackTrace(out);
            out.flush();
        }
    }

    public void endRun() {
        line("end run");
    }

    public void traceSnapshot(String label, CallStackSnapshot snapshot) {
        line(label + " " + snapshot);
    }

    public void traceGraph(CallGraph graph, Snapshot.CpuTimeCapture cpuTimeCapture) {
        line("graph " + graph + " " + cpuTimeCapture);
    }

    public void traceStep(String step) {
        line(step);
    }

    public void traceRoot(StackTraceElement element, int rootIndex) {
        line("root " + element + " at " + rootIndex);
    }

    public void traceFrame(String label, StackTraceElement element) {
        line(label + " " + element);
    }

    public void traceMatch(int stackIndex, int matchCount) {
        line("match " + stackIndex + " " + matchCount);
    }

    public void traceCondition(String label, boolean value) {
        line(label + " " + value);
    }

    public void traceElement(String label, CallElement element) {
        line(label + " " + element);
    }

    public void traceChild(CallElement parent, CallElement child) {
        line("child " + parent + " -> " + child);
    }

    public void traceExitCall(CallElement parent, SnapshotExitCall exitCall) {
        line("exit call " + parent + " -> " + exitCall);
    }

    public void traceFinish() {
        line("finish");
        out.close();
    }
}
