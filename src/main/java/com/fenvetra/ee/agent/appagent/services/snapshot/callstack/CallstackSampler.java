package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.services.snapshot.Snapshot;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.Describable;
import com.fenvetra.ee.agent.util.AgentRegistry;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ResolvedCall;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.Holder;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.Scheduler;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.javaspecific.ExitPointRegistry;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.string.StringUtil;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotDetailProvider;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CallstackSampler implements Describable {
    private static final int offerTimeoutSeconds = 30;
    public static final String outputDirName = decodeChars(encodeChars(""));
    private static final String truncationMessage = decodeChars(encodeChars(""));
    private static final String[] messages;
    private static final Logger log = Logger.getLogger(decodeChars(encodeChars("")));
     private static final Logger traceLog = Logger.getLogger(decodeChars(encodeChars("")));
    private static final CallResolver callResolver = new CallResolver();
    private final Scheduler scheduler;
    private final String agentName;
    private final boolean includeFlagOne;
    private final boolean includeFlagTwo;
    private final BlockingQueue<CallStackSnapshot> pendingSamples;
    private final CallStackSnapshot callstackOptions;
    private final RootNodeDescriptor traceSettings;
    private final WeakReference<TransactionContext2> transactionRef;
    private final CallDepthCounter droppedCounter = new BoundedCounter(0);
    private final Snapshot.CpuTimeCapture cpuTimeCapture;
    private final Set<String> excludedPackages = new HashSet<String>();
    private final long startTimeMillis = Clock.currentTimeMillis();
    private final CallStackConfig callstackFilter;
    private final boolean debugEnabled = log.isDebugEnabled();
    private WeakReference<SnapshotCollector> snapshotRef;
    private SnapshotCollector  snapshot;
    private Holder<CallStackBuilder> currentTask = new ExitPointRegistry();
    private ScheduledTask scheduledFuture;
    private volatile boolean stopped = false;

    public CallstackSampler(TransactionContext2 transaction, RootNodeDescriptor rootNodeDescriptor, CallStackSnapshot callstackOptions,
                            SnapshotCollector  output, int sampleQueueSize, Snapshot.CpuTimeCapture cpuTimeCapture,
                            Scheduler scheduler, CallStackConfig callstackFilter) {
        int counter = AgentFlags.checkCounter;
        if (callstackOptions == null) {
            throw new IllegalStateException(messages[27]);
        }
        this.traceSettings = rootNodeDescriptor;
        this.callstackOptions = callstackOptions;
        this.callstackFilter = callstackFilter;
        this.scheduler = scheduler;
        this.snapshot = output;
        this.snapshotRef = new WeakReference<SnapshotCollector>(output);
        this.cpuTimeCapture = cpuTimeCapture;
        this.agentName = transaction.getAgentInfo().getComponentNodeName();
        this.pendingSamples = new LinkedBlockingQueue<CallStackSnapshot>(sampleQueueSize);
        this.transactionRef = new WeakReference<TransactionContext2>(transaction);
        TransactionContext ctx = transaction.getTransactionContext();
        this.includeFlagOne = ResolutionFlags.includeFlagOne(ctx);
        this.includeFlagTwo = ResolutionFlags.includeFlagTwo(ctx);
        if (debugEnabled && output != null) {
            log.debug(messages[30] + output.getId() + messages[29] + output.getName() + messages[28] + output.getDetails() + "");
        }
        AgentRegistry.getInstance().register(this);
        if (AgentFlags.checkFlag != 0) {
            counter++;
            AgentFlags.checkCounter = counter;
        }
    }

    public void startSampling(final int intervalMillis, SampleTracer traceFile) {
        if (isShutdown()) {
            return;
        }
        if (traceFile == null) {
            traceFile = NoOpSampleTracer.INSTANCE;
            if (traceLog.isTraceEnabled() && !AgentKernel.getInstance().isFileOutputDisabled()) {
                try {
                    PrintWriter output = openTraceWriter(AgentKernel.getInstance().getAgentRuntimeDirectory());
                    traceFile = new FileSampleTracer(output, this.agentName, this.snapshot.getName());
                } catch (Exception e) {
                    log.trace(messages[23] + this.snapshot.getName() + "", e);
                }
            }
        }

        final CallStackBuilder specific = new CallStackBuilder(this.pendingSamples, this.callstackOptions, this.traceSettings, this.cpuTimeCapture, this, traceFile, this.transactionRef);
        currentTask.set(specific);
        scheduledFuture = scheduler.schedule(specific, intervalMillis * 2, intervalMillis, AgentTimeUnit.MILLISECONDS);
        if (scheduledFuture == null && debugEnabled) {
            log.debug(String.format(messages[22], specific));
            if (AgentFlags.checkCounter == 0) return;
        }
        if (log.isTraceEnabled()) {
            log.trace(String.format(messages[21], this.toString(), specific.toString()));
        }
    }

    public CallStackBuilder getCurrentTask() {
        return currentTask.get();
    }

    PrintWriter openTraceWriter(String directoryName) throws IOException {
        String timestamp = Clock.currentTimestamp();
        File directory = new File(directoryName, outputDirName);
        directory.mkdirs();
        String fileNamePattern = messages[16] + timestamp + messages[13] +messages[14];
        File file = new File(directory, fileNamePattern);
        log.trace(messages[15] + file + "");
        return new PrintWriter(file);
    }

    public void dropSample() {
        this.recordDroppedSample();
    }

    public boolean isQueueFull() {
        return this.pendingSamples.remainingCapacity() == 0;
    }

    public boolean offerSample(CallStackSnapshot sample) {
        if (log.isTraceEnabled()) {
            log.trace(String.format(messages[11], this.toString()));
        }
        if (isShutdown()) {
            return false;
        }
        if (sample.isEmpty()) {
            return false;
        }
        if (this.pendingSamples.remainingCapacity() == 0) {
            this.recordDroppedSample();
            return false;
        }
        if (debugEnabled) {
            log.debug(String.format(messages[12], this, sample));
        }
        if (!this.pendingSamples.offer(sample)) {
            this.recordDroppedSample();
            return false;
        }
        return true;
    }

    public void offerSampleBlocking(CallStackSnapshot sample) {
        if (log.isTraceEnabled()) {
            log.trace(String.format(messages[2], this.toString()));
        }
        if (isShutdown()) {
            return;
        }
        try {
            if (!this.pendingSamples.offer(sample, 30L, TimeUnit.SECONDS)) {
                log.error(messages[0]);
                if (null != snapshot && !isShutdown()) {
                    reportGraph(snapshot.getCallGraph());
                }
            }
        } catch (InterruptedException ie) {
            log.debug(messages[1], ie);
        }
    }

    public void stopSampling() {
        if (log.isTraceEnabled()) {
            log.trace(String.format(messages[32], this.toString()));
        }
        if (isShutdown()) {
            return;
        }
        this.stopCurrentSampler();
        SnapshotCollector snapshot = this.snapshot;
        if (debugEnabled && snapshot != null) {
            log.debug(messages[33] + snapshot.getId());
        }
    }

    public void shutdown() {
        if (debugEnabled) {
            log.debug(String.format(messages[31], this));
        }
        this.stopped = true;
        this.stopCurrentSampler();
        this.pendingSamples.clear();
        cancelScheduled();
    }

    private void stopCurrentSampler() {
        CallStackBuilder currentTask = this.currentTask.get();
        if (currentTask != null) {
            currentTask.markFinished();
        }
    }

    void reportGraph(CallGraph graph) {
        if (debugEnabled) {
            log.debug(String.format(messages[25], this));
        }
        CallElement rootElement = graph.getRoot();
        String rootSignature = rootElement.toString() + messages[24] + rootElement.getLineNumber() + "";
        int callsRecorded = graph.getTotalElementCount();
        long duration = Clock.currentTimeMillis() - this.startTimeMillis;
        this.snapshot.recordCallGraph(rootSignature, callsRecorded, duration, graph, true);
    }

    void cancelScheduled() {
        if (debugEnabled) {
            log.debug(String.format(messages[7], this));
        }
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
            scheduledFuture = null;
        }
        this.releaseCurrentTask();
    }

    private void releaseCurrentTask() {
        CallStackBuilder task = this.currentTask.getAndSet(null);
        if (task != null) {
            if (debugEnabled) {
                log.debug(String.format(messages[26], this, task));
            }
            task.release();
        }
        this.snapshot = null;
    }

    void finishGraph(CallGraph graph) {
        if (log.isTraceEnabled()) {
            log.trace(String.format(messages[17], this.toString()));
        }
        if (!graph.isDataTruncated()) {
            boolean dropped = this.droppedCounter.get() > 0;
            graph.setDataTruncated(dropped);
            if (dropped) {
                graph.setDataTruncationMessage(truncationMessage);
            }
        }
        if (!this.excludedPackages.isEmpty()) {
            graph.setExcludedPackages(StringUtil.join(this.excludedPackages));
        }
        if (debugEnabled) {
            log.debug(messages[20] + graph.getTotalElementCount() + messages[19] + (Clock.currentTimeMillis() - this.startTimeMillis) + messages[18]);
        }
        SnapshotCollector snapshot = this.snapshot;
        if (snapshot == null) {
            snapshot = this.snapshotRef.get();
        }
        if (snapshot != null) {
            snapshot.addCallGraph(graph);
        }
    }

    private boolean isTrackedCallType(CallType callType) {
        return callType != CallType.POJO && callType != CallType.POCO;
    }

    private boolean isTrackedFrame(StackTraceElement frame) {
        String className = frame.getClassName();

        if (callstackFilter.matchesInclusion(className)) {
            return false;
        }
        String methodName = frame.getMethodName();
        if (callstackFilter.matchesInclusion(className + '.' + methodName)) {
            return false;
        }
        if (this.callstackFilter.isExcludedPackage(className)) {
            String packageName = StringUtil.getPackageName(className);
            this.excludedPackages.add(packageName);
            return true;
        }
        return className.startsWith(messages[5]);

    }

    private boolean matchesExclusion(StackTraceElement frame, ReversedArray<StackTraceElement> stackTrace, int depth) {
        return SnapshotService.callStackEnabled && callstackFilter.shouldTrack(frame.getClassName(), stackTrace, depth);
    }

    boolean shouldRecord(ResolvedCall call, StackTraceElement frame, ReversedArray<StackTraceElement> stackTrace, int depth) {
        return this.isTrackedCallType(call.getCallType()) || !this.matchesExclusion(frame, stackTrace, depth) && !this.isTrackedFrame(frame);
    }

    ResolvedCall resolveCall(StackTraceElement frame) {
        return callResolver.resolve(frame.getClassName(), frame.getMethodName(), frame.getFileName(), this.includeFlagTwo, this.includeFlagOne);
    }

    private void recordDroppedSample() {
        // The counter is only advanced while it is still zero, so the message is logged once.
        if (0 == this.droppedCounter.get() && 1 == this.droppedCounter.incrementAndGet()) {
            log.debug(messages[6]);
        }
        SnapshotDetailProvider serviceAvailability = SnapshotService.getSnapshotDetailProvider();
        if (serviceAvailability != null) {
            serviceAvailability.incrementDroppedCallstackSamples();
        }
    }

    boolean isSamplingDone() {
        return this.scheduledFuture != null ? this.scheduledFuture.isDone() : true;
    }

    boolean isShutdown() {
        return this.stopped;
    }

    public boolean isAvailable() {
        return true;
    }

    public String describe() {
        StringBuilder result = new StringBuilder(this.toString());
        CallStackBuilder task = this.currentTask.get();
        if (task != null) {
            result.append(messages[9]).append(task.toString());
            if (this.scheduledFuture == null) {
                result.append(messages[8]);
                if (AgentFlags.checkCounter != 0) {
                    result.append(messages[10]);
                }
            }
        } else {
            result.append(messages[10]);
        }
        return result.toString();
    }


    @Override
    public String toString() {
        return String.format(messages[3], super.toString(), this.snapshot != null ? this.snapshot.toString() : messages[4]);
    }



    static {
        messages = new String[]{
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
                decodeChars(encodeChars("")),
        };

    }


    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) chars[0] = (char) (chars[0] ^ 0x26);
        return chars;
    }

    // Decodes an XOR-obfuscated string literal with a five-byte repeating key.
    private static String decodeChars(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            chars[i] = (char) (c ^ (i % 5 == 0 ? 0x03 : (i % 5 == 1 ? 0x05 : (i % 5 == 2 ? 0x48 : (i % 5 == 3 ? 0x4e : 0x26)))));
        }
        return new String(chars).intern();
    }

}
