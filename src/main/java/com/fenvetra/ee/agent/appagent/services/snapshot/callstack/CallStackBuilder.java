package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.snapshot.Snapshot;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.ExitCallMarker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.Describable;
import com.fenvetra.ee.agent.util.AgentRegistry;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElementFactory;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ContentionInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ResolvedCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ResolvedCallUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import org.apache.log4j.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.BlockingQueue;

/**
 * Merges queued {@link CallStackSnapshot}s into a {@link CallGraph} and passes the {@link CallGraph} to a
 * {@link CallstackSampler}. The run() method can pick up where it left off between runs.
 */
public class CallStackBuilder implements TaskRunnable, Describable {

    /**
     * Logger
     */
    private static final Logger logger = Logger.getLogger(decryptString(xorChars("")));

    /**
     * The queue which collects {@link CallStackSnapshot}s.
     */
    private final BlockingQueue<CallStackSnapshot> snapshotQueue;
    /**
     * The root node descriptor which determines the root of the callgraph.
     */
    private final RootNodeDescriptor callStackContext;

    /**
     * The {@link CallstackSampler} to which the callgraph will be reported
     */
    private CallstackSampler callGraphSink;

    /**
     * Which CPU time capture mode is used for these snapshots.
     */
    private final Snapshot.CpuTimeCapture cpuTimeCapture;

    private final SampleTracer tracer;

    /**
     * The CallGraph instance under construction
     */
    private CallGraph callGraph;

    /**
     * The index of the root element in the original stack
     */
    private int rootIndex;

    /**
     * The current position in the original stack
     */
    private int stackIndex;

    /**
     * The depth of matched elements in the call graph.
     */
    private int matchCount;

    /**
     * The last snapshot merged into the CallGraph.
     */
    private CallStackSnapshot previousSnapshot = null;

    /**
     * The snapshot which should be merged to build the CallGraph if the CallGraph has been flushed
     */
    private CallStackSnapshot pendingSnapshot;

    /**
     * Has no snapshot been merged yet since the CallGraph was started?
     */
    private boolean firstSnapshot = true;

    /**
     * The element on which the last blocking snapshot recorded contention.
     */
    private CallElement blockedElement;

    /**
     * Has this transaction stopped taking snapshots?
     */
    private volatile boolean finished = false;

    private final boolean debugEnabled = logger.isDebugEnabled();

    private final WeakReference<TransactionContext2> transactionMonitorRef;

    /**
     * Log message strings.
     */
    private static final String[] messages = { decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")) };

    /**
     * Constructor
     * 
     * @param sink
     *            the sink to which CallGraphs will be reported
     */
    public CallStackBuilder(BlockingQueue<CallStackSnapshot> snapshotQueue, CallStackSnapshot snapshot, RootNodeDescriptor callStackContext, Snapshot.CpuTimeCapture cpuTimeCapture, CallstackSampler sink, SampleTracer tracer, WeakReference<TransactionContext2> transactionContext) {
        if (debugEnabled) {
            logger.debug(String.format(messages[40], this, sink));
        }
        this.snapshotQueue = snapshotQueue;
        this.pendingSnapshot = snapshot;
        this.callStackContext = callStackContext;
        this.callGraphSink = sink;
        this.cpuTimeCapture = cpuTimeCapture;
        this.tracer = tracer;
        this.transactionMonitorRef = transactionContext;
        AgentRegistry.getInstance().register(this);
    }

    @Override
    public void run() {
        if (logger.isTraceEnabled()) {
            logger.trace(String.format(messages[46], toString()));
        }
        CallstackSampler sink = callGraphSink;
        if (sink == null || sink.isShutdown()) {
            return;
        }

        try {
            if (pendingSnapshot != null) {
                if (snapshotQueue.isEmpty() && shouldStop()) {
                    logger.warn(String.format(messages[44], this));
                    sink.cancelScheduled();
                    return;
                }

                // Nothing queued yet; wait for the next run
                if (CollectionUtil2.sizeOf(snapshotQueue) == 0) {
                    if (debugEnabled) {
                        logger.debug(String.format(messages[43], this));
                    }
                    return;
                }

                buildCallGraph(sink);
            }

            if (processSnapshots(sink)) {
                if (debugEnabled) {
                    logger.debug(String.format(messages[47], this));
                }
                return;
            }

            // Report the CallGraph once it exceeds the element limit or CPU time has to be estimated.
            if (exceedsElementLimit() || isCpuTimeEstimated()) {
                if (debugEnabled) {
                    logger.debug(String.format(messages[45], this));
                }
                sink.reportGraph(callGraph);
            }

            // no more snapshots are coming, so complete the callgraph
            if (snapshotQueue.isEmpty() && shouldStop()) {
                if (debugEnabled) {
                    logger.debug(String.format(messages[49], this));
                }
                finishCallGraph(sink);
                sink.cancelScheduled();
            }
        } catch (Throwable t) {
            logger.warn(String.format(messages[48], this, snapshotQueue.size()), t);
            tracer.traceError(t);
            sink.reportGraph(callGraph);
            snapshotQueue.clear();
        } finally {
            tracer.endRun();
        }
    }

    /**
     * Determine whether we should discontinue processing of call snapshots because the BusinessTransaction has ended.
     */
    private boolean shouldStop() {
        if (finished) {
            return true;
        }

        TransactionContext2 transactionContext = transactionMonitorRef.get();
        if (transactionContext == null) {
            logger.warn(String.format(messages[1], this));
            return true;
        }

        if (!transactionContext.isActive()) {
            logger.warn(String.format(messages[0], this, transactionContext));
            return true;
        }

        return false;
    }

    /**
     * Constructs a new CallGraph from the pending snapshot, and sets the topmost element.
     * 
     * @param sink
     *            used to resolve the calls of the snapshot frames.
     */
    private void buildCallGraph(CallstackSampler sink) {
        if (logger.isTraceEnabled()) {
            logger.trace(String.format(messages[5], this.toString()));
        }
        tracer.traceSnapshot(messages[4], pendingSnapshot);

        callGraph = new CallGraph();
        callGraph.setCpuTimeEnabled(cpuTimeCapture != Snapshot.CpuTimeCapture.NONE);
        callGraph.setExtendedCpuTimeEnabled(cpuTimeCapture == Snapshot.CpuTimeCapture.BLOCK_WAIT_CPU);
        setRootElement(pendingSnapshot, sink);
        matchCount = 1;

        // start matching one level below the root
        stackIndex = rootIndex + 1;
        appendRemainingCalls(pendingSnapshot, sink);

        tracer.traceGraph(callGraph, cpuTimeCapture);

        previousSnapshot = pendingSnapshot;
        pendingSnapshot = null;

        if (debugEnabled) {
            logger.debug(String.format(messages[3], this));
        }
    }

    private void setRootElement(CallStackSnapshot pendingSnapshot, CallstackSampler sink) {
        int flags = AgentFlags.controlFlag;
        tracer.traceStep(messages[35]);

        boolean foundRoot = false;
        int maxIndex = 0;
        findRoot:
        {
            if (getRootNodeType() == RootNodeType.ROOT) {
                foundRoot = true;
                if (flags == 0) {
                    break findRoot; // index of root is 0 if root is a transaction entry point
                }
            }
            for (int i = 0; i < pendingSnapshot.getFrames().size(); i++) { // look for frame that matches
                StackTraceElement element = (StackTraceElement) pendingSnapshot.getFrames().get(i);
                if (isRootFrame(element)) {
                    foundRoot = true;
                    maxIndex = i;
                    if (flags == 0) {
                        break;
                    }
                }
                if (flags != 0) {
                    break;
                }
            }
        }
        if (foundRoot) {
            rootIndex = adjustRootIndex(maxIndex);
            StackTraceElement element = (StackTraceElement) pendingSnapshot.getFrames().get(rootIndex);
            ResolvedCall match = sink.resolveCall(element);
            callGraph.setRoot(createCallElement(element, (ResolvedCall) match));
            callGraph.getRoot().setStartTimeInMilliSecs(pendingSnapshot.getTimestamp());
            callGraph.getRoot().setBlockTime(pendingSnapshot.getBlockedTime());
            callGraph.getRoot().setWaitTime(pendingSnapshot.getWaitedTime());
            callGraph.getRoot().setCpuTime(pendingSnapshot.getCpuTime());
            tracer.traceRoot(element, rootIndex);
            if (flags == 0) {
                return;
            }
        }
        throw new IllegalStateException(this.callStackContext + messages[34] + pendingSnapshot.getFrames());
    }

    private int adjustRootIndex(int i) {
        if (getRootNodeType() == RootNodeType.INTERCEPTOR) {
            return i - 1;
        }
        return i;
    }

    private boolean processSnapshots(CallstackSampler sink) {
        int flags = AgentFlags.controlFlag;
        if (logger.isTraceEnabled()) {
            logger.trace(String.format(messages[30], this.toString()));
        }
        while (!snapshotQueue.isEmpty() || !finished) {
            CallStackSnapshot snapshot = (CallStackSnapshot) snapshotQueue.poll();
            if (snapshot == null && flags == 0) {
                break;
            }
            if (previousSnapshot != null && previousSnapshot.getTimestamp() > snapshot.getTimestamp()) {
                if (debugEnabled) {
                    logger.debug(String.format(messages[29], this, snapshot.getTimestamp(), previousSnapshot.getTimestamp()));
                }
                reset(snapshot);
                return true;
            }
            tracer.traceSnapshot(messages[28], snapshot);

            // if the last snapshot was blocked on a lock, close the contention on the blocked element
            if (previousSnapshot.getLockName() != null && blockedElement != null) {
                closeContentionInfo(blockedElement, snapshot.getTimestamp());
                blockedElement = null;
            }

            mergeStacks(previousSnapshot, snapshot, sink);
            appendNewCalls(previousSnapshot, snapshot, sink);
            tracer.traceGraph(callGraph, cpuTimeCapture);
            appendRemainingCalls(snapshot, sink);
            tracer.traceGraph(callGraph, cpuTimeCapture);
            previousSnapshot = snapshot;
            if (firstSnapshot) {
                firstSnapshot = false;
            }
            if (flags != 0) {
                break;
            }
        }
        return false;
    }

    /**
     * Discards the CallGraph under construction and restarts from the given snapshot.
     */
    void reset(CallStackSnapshot nextSnapshot) {
        if (debugEnabled) {
            logger.debug(String.format(messages[39], this));
        }
        if (callGraph != null && callGraph.getRoot() != null) {
            flattenTree();
        }
        callGraph = null;
        rootIndex = 0;
        stackIndex = 0;
        matchCount = 0;

        previousSnapshot = null;
        pendingSnapshot = nextSnapshot;
        firstSnapshot = true;
        blockedElement = null;

        tracer.traceStep(messages[38]);
    }

    /**
     * Flatten and release each element in the tree
     */
    void flattenTree() {
        int flags = AgentFlags.controlFlag;
        // This is equivalent to preorder tree traversal
        Stack<CallElement> treeTraversal = new Stack<CallElement>();
        treeTraversal.push(callGraph.getRoot());
        while (!treeTraversal.isEmpty()) {
            CallElement element = (CallElement) treeTraversal.pop();
            element.flatten();

            CallElement[] children = element.getChildren();
            for (int i = 0; i < children.length; ++i) {
                CallElement child = children[i];
                treeTraversal.push(child);
                if (flags != 0) {
                    break;
                }

            }

            CallElementFactory.release(element);
            if (flags != 0) {
                return;
            }

        }

    }

    /**
     * Matches the frames of the earlier snapshot against the later one, counting the matched elements and carrying
     * loop counts over to the later snapshot.
     * 
     * @param first
     *            the earlier stack snapshot
     * @param second
     *            the later stack snapshot to be merged with
     * @param sink
     *            the snapshot sink
     */
    private void mergeStacks(CallStackSnapshot first, CallStackSnapshot second, CallstackSampler sink) {
        int flags = AgentFlags.controlFlag;
        tracer.traceStep(messages[14]);
        stackIndex = 0;
        matchCount = 1;

        ReversedArray firstStack = first.getFrames();
        ReversedArray secondStack = second.getFrames();
        // start matching one level below the root
        stackIndex = rootIndex + 1;
        while ((stackIndex < firstStack.size()) && (stackIndex < secondStack.size())) {
            StackTraceElement testElement = (StackTraceElement) firstStack.get(stackIndex);
            StackTraceElement oldElement = (StackTraceElement) secondStack.get(stackIndex);

            if (!sameMethod(testElement, oldElement)) {
                tracer.traceFrame(messages[15], oldElement);
                if (flags == 0) {
                    break;
                }
            }

            ResolvedCall match = sink.resolveCall(testElement);
            // count the matched elements so we know where
            // to start adding new calls to the CallGraph
            if (sink.shouldRecord(match, testElement, firstStack, stackIndex)) {
                matchCount++;
            } else { // frames with a loop count in the first snapshot are matched as well
                if (first.hasCount(testElement.getClassName(), testElement.getMethodName())) {
                    matchCount++;
                }
            }
            ResolvedCallUtil.release(match);

            // Carry over count from the first snapshot to the second one, since we're going
            // to match against the second snapshot, not the first one
            if (first.hasCount(testElement.getClassName(), testElement.getMethodName())) {
                int count = first.removeCount(testElement.getClassName(), testElement.getMethodName());
                if (count > 0) {
                    second.addCount(testElement.getClassName(), testElement.getMethodName(), count);
                }
            }
            stackIndex++;
            if (flags != 0) {
                break;
            }

        }
        tracer.traceMatch(stackIndex, matchCount);
    }

    /**
     * Closes the call elements for the frames of the earlier snapshot that are no longer matched by the later one,
     * starting at stackIndex in the StackTraceElements.
     * 
     * @param first
     *            the earlier stack snapshot
     * @param second
     *            the later stack snapshot whose timings close the elements
     * @param sink
     *            the snapshot sink
     */
    private void appendNewCalls(CallStackSnapshot first, CallStackSnapshot second, CallstackSampler sink) {
        int flags = AgentFlags.controlFlag;
        tracer.traceStep(messages[17]);
        ReversedArray stack = first.getFrames();
        tracer.traceCondition(messages[16], stackIndex < stack.size());
        if (stackIndex < stack.size()) {
            CallElement parent = getAncestor(matchCount);
            int i = stackIndex;
            while ((i < stack.size()) && ((parent != null) || (flags != 0))) {
                StackTraceElement oldElement = (StackTraceElement) stack.get(i);
                ResolvedCall match = sink.resolveCall(oldElement);
                if (sink.shouldRecord(match, oldElement, stack, i) || first.hasCount(oldElement.getClassName(), oldElement.getMethodName())) {
                    tracer.traceElement(messages[19], parent);
                    // fill this in now since we're closing the element
                    setTimings(second, parent);
                    parent.flatten();
                    if (first.hasCount(oldElement.getClassName(), oldElement.getMethodName())) {
                        int count = first.removeCount(oldElement.getClassName(), oldElement.getMethodName());
                        if (count > 0) {
                            parent.setLoop(true);
                            parent.setLoopCount(count);
                        }
                    }
                    closeContentionInfo(parent, second.getTimestamp());
                    parent.setClosed();
                    parent = parent.getLastChild();
                    if (flags != 0) {
                        tracer.traceFrame(messages[18], oldElement);
                    }
                } else {
                    tracer.traceFrame(messages[18], oldElement);
                }
                ResolvedCallUtil.release(match);
                i++;
                if (flags != 0) {
                    break;
                }

            }

        }

    }

    /**
     * Appends the most recent calls to the CallGraph, starting at stackIndex in the StackTraceElements.
     * 
     * @param snapshot
     *            the snapshot containing the new calls to add to the CallGraph
     */
    private void appendRemainingCalls(CallStackSnapshot snapshot, CallstackSampler sink) {
        int flags = AgentFlags.controlFlag;
        tracer.traceStep(messages[20]);
        ReversedArray stack = snapshot.getFrames();
        tracer.traceCondition(messages[21], stackIndex < stack.size());
        // MatchCount -1, to recreate the parent/child structure from the last snapshot pair
        CallElement parent = getAncestor(matchCount - 1);
        if ((parent != null) && (stackIndex < stack.size())) {
            for (int i = stackIndex; (i < stack.size()); i++) {
                StackTraceElement element = (StackTraceElement) stack.get(i);
                ResolvedCall match = sink.resolveCall(element);
                if (sink.shouldRecord(match, element, stack, i) || snapshot.hasCount(element.getClassName(), element.getMethodName())) {
                    CallElement child = createCallElement(element, match);
                    child.setStartTimeInMilliSecs(snapshot.getTimestamp());
                    child.setBlockTime(snapshot.getBlockedTime());
                    child.setWaitTime(snapshot.getWaitedTime());
                    child.setCpuTime(snapshot.getCpuTime());
                    parent.addChild(child);
                    tracer.traceChild(parent, child);
                    parent = child;
                    if (flags != 0) {
                        ResolvedCallUtil.release(match);
                        tracer.traceFrame(messages[18], element);
                    }
                } else {
                    ResolvedCallUtil.release(match);
                    tracer.traceFrame(messages[18], element);
                }
                if (flags != 0) {
                    break;
                }

            }

        }
        if ((parent == null) && logger.isDebugEnabled()) { // no parent element was found -- log the stacks
                                                                         // and the graph for debugging
            logger.warn(messages[26]);
            for (int i = 0; (snapshot != null && i < snapshot.getFrames().size()); i++) {
                StackTraceElement stackTraceElement = (StackTraceElement) snapshot.getFrames().get(i);
                if (stackTraceElement != null) {
                    logger.warn(stackTraceElement.toString());
                }

                if (flags != 0) {
                    break;
                }

            }

            logger.warn(messages[25]);

            for (int i = 0; (previousSnapshot != null) && (i < previousSnapshot.getFrames().size()); i++) {
                StackTraceElement stackTraceElement = (StackTraceElement) previousSnapshot.getFrames().get(i);
                if (stackTraceElement != null) {
                    logger.warn(stackTraceElement.toString());
                }

                if (flags != 0) {
                    break;
                }

            }

            logger.warn(messages[23]);
            if (callGraph != null) {
                CallElement element = callGraph.getRoot();
                while (element != null) {
                    logger.warn(element.toString());
                    element = element.getLastChild();
                    if (flags != 0) {
                        break;
                    }

                }

            }

            logger.warn(messages[24] + matchCount + messages[27] + stackIndex + messages[22]);
            return;
        } else if (parent == null) {
            return;
        }
        // leave this info on a blocked element
        if (snapshot.isBlocking()) {
            blockedElement = parent;
            int endIndex = snapshot.getFrames().size() - 1;
            // protect agent against invalid frames
            if (endIndex >= 0) {
                addContentionInfo(parent, snapshot.getLockOwnerName(), snapshot.getLockName(), snapshot.getTimestamp(), ((StackTraceElement) snapshot.getFrames().get(endIndex)).getClassName(), ((StackTraceElement) snapshot.getFrames().get(endIndex)).getMethodName(), ((StackTraceElement) snapshot.getFrames().get(endIndex)).getLineNumber());
            }
        }

        SnapshotExitCall exitCall = snapshot.getExitCall();
        if (exitCall != null) {
            ExitCallMarker.mark((SnapshotExitCall) exitCall, true);
            exitCall.setAddedToCG(true);
            exitCall.setCallingMethod(parent.getClassName() + "" + parent.getMethodName() + "" + parent.getLineNumber());

            parent.addExitCall(exitCall);
            tracer.traceExitCall(parent, snapshot.getExitCall());
            // add the subsequent sub-calls
            if (exitCall.hasNestedAsyncCalls()) {
                for (int c = 0; c < exitCall.getNestedAsyncCalls().size(); c++) {
                    SnapshotExitCall hc = (SnapshotExitCall) exitCall.getNestedAsyncCalls().get(c);
                    parent.addExitCall((SnapshotExitCall) hc);
                    tracer.traceExitCall(parent, hc);
                    if (flags != 0)
                        break;
                }
            }
        }

        if (snapshot.hasCorrelationId()) {
            parent.addServiceEndPointId(snapshot.getCorrelationId());
        }
    }

    /**
     * Store additional data on the CallElement to capture contention information
     * 
     * @param element
     *            the call element to add the data to
     * @param lockName
     *            the name of the lock being held
     * @param startTime
     *            the start time in ms of this contention
     */
    private void addContentionInfo(CallElement element, String lockOwner, String lockName, long startTime, String className, String methodName, int lineNumber) {
        if (element == null) {
            return;
        }
        if (debugEnabled) {
            logger.debug(messages[31] + lockName + messages[33] + lockOwner + messages[32] + startTime);
        }

        ContentionInfo ci = new ContentionInfo();
        ci.setLockName(lockName);
        ci.setThreadOwner(lockOwner);
        ci.setStartTime(startTime);
        ci.setClassName(className);
        ci.setMethodName(methodName);
        ci.setLineNumber(lineNumber);

        element.addBlockingInfo(ci);
    }

    /**
     * Set end time on the trailing ContentionInfo instances which don't have an end time yet.
     */
    private void closeContentionInfo(CallElement element, long timestamp) {
        int flags = AgentFlags.controlFlag;
        if (element.hasContentionInfo()) {
            List<ContentionInfo> listed = element.getLockList();
            if (listed.size() > 0) {
                for (int i = 1; i <= listed.size(); i++) {
                    ContentionInfo old = (ContentionInfo) listed.get(listed.size() - i);

                    // look for first item w/o an end time
                    if (old.getEndTime() < 0) {
                        if (i > 1) {
                            logger.warn(messages[12] + old.getLockName() + messages[13] + old.getStartTime());
                        }
                        if (debugEnabled) {
                            logger.debug(String.format(messages[11], old.getLockName(), old.getThreadOwner(), timestamp - old.getStartTime()));
                        }
                        old.setEndTime(timestamp);
                    } else {
                        return;
                    }
                    if (flags != 0) {
                        break;
                    }

                }

            }
        }
    }

    /**
     * Flushes the final CallGraph. Loops all the way through the stack, as we're dealing with the end of the
     * transaction and the current stack isn't important anymore.
     */
    private void buildFinalGraph(CallStackSnapshot stack, CallstackSampler sink) {
        tracer.traceStep(messages[36]);
        matchCount = 1;
        stackIndex = rootIndex + 1;
        // Close all calls of the last snapshot below the root
        appendNewCalls(stack, stack, sink);
        CallElement root = callGraph.getRoot();
        setTimings(stack, root);
        root.flatten();
        root.setClosed();
    }

    private void setTimings(CallStackSnapshot stack, CallElement root) {
        int timeSpentInMilliSec = clampDifference(stack.getTimestamp(), root.getStartTimeInMilliSecs(), Integer.MAX_VALUE);
        root.setTimeSpentInMilliSec(timeSpentInMilliSec);
        root.setBlockTime(clampDifference(stack.getBlockedTime(), root.getBlockTime(), timeSpentInMilliSec));
        root.setWaitTime(clampDifference(stack.getWaitedTime(), root.getWaitTime(), timeSpentInMilliSec));
        root.setCpuTime(clampDifference(stack.getCpuTime(), root.getCpuTime(), timeSpentInMilliSec));
        closeContentionInfo(root, stack.getTimestamp());
    }

    private long computeBlockTime(CallElement elem) {
        int flags = AgentFlags.controlFlag;
        long totBlockTime = 0;
        ArrayList<ContentionInfo> blockedList = elem.getLockList();

        for (int i = 0; (blockedList != null && i < blockedList.size()); i++) {
            ContentionInfo ci = (ContentionInfo) blockedList.get(i);
            totBlockTime += (ci.getEndTime() - ci.getStartTime());
            if (flags != 0) {
                break;
            }
        }

        elem.setBlockTime(totBlockTime);
        return totBlockTime;
    }

    private long computeWaitTime(CallElement elem) {

        if (ExcludedMethodRules.isExcludedMethod(elem.getClassName(), elem.getMethodName())) {
            long totalTime;
            if (elem.getLastChild() == null) // time spent outside the last child
                totalTime = elem.getTimeSpentInMilliSec();
            else
                totalTime = elem.getTimeSpentInMilliSec() - elem.getLastChild().getTimeSpentInMilliSec();

            long waitTime = totalTime - elem.getCpuTime() - elem.getBlockTime();
            if (waitTime > 0)
                return waitTime;
        }

        return 0;
    }

    private int clampDifference(long now, long then, int clamp) {
        long diff = now - then;
        if ((diff > clamp) || (diff < 0)) { // Time is above the upper bound or negative
            return 0;
        }
        return (int) diff;
    }

    private RootNodeType getRootNodeType() {
        return callStackContext.getType();
    }

    private boolean exceedsElementLimit() {
        return callGraph.getTotalElementCount() > SnapshotService.maxSnapshotSize;
    }

    /**
     * put a hook here to determine when the CPU time collection needs to fall back to estimation
     * 
     * @return true if we need to fall back on estimates
     */
    private boolean isCpuTimeEstimated() {
        return false;
    }

    private CallElement createCallElement(StackTraceElement ste, ResolvedCall match) {
        callGraph.setTotalElementCount(callGraph.getTotalElementCount() + 1);
        CallElement callElement = CallElementFactory.create();
        callElement.setResolvedCall(match);
        callElement.setClassName(ste.getClassName());
        callElement.setMethodName(ste.getMethodName());
        callElement.setLineNumber(ste.getLineNumber());
        return callElement;
    }

    /**
     * Gets the ancestor that is the matchCount distance away, following the last children from the root.
     */
    private CallElement getAncestor(int matchCount) {
        int flags = AgentFlags.controlFlag;
        CallElement parent = callGraph.getRoot();
        for (int i = 0; i < matchCount; i++) {
            parent = parent.getLastChild();
            if (parent == null && flags == 0) {
                return parent;
            }
            if (flags != 0) {
                break;
            }

        }

        return parent;
    }

    /**
     * Takes care of the tasks surrounding the completion of the call graph: completing the partially collected graph
     * and passing it to the sink.
     * 
     * @param sink
     *            the sink to which the graph is reported
     */
    private void finishCallGraph(CallstackSampler sink) {
        if (debugEnabled) {
            logger.debug(String.format(messages[2], this, sink));
        }
        tracer.traceGraph(callGraph, cpuTimeCapture);
        buildFinalGraph(previousSnapshot, sink);
        tracer.traceGraph(callGraph, cpuTimeCapture);
        estimateBlockWaitTimes();
        if (debugEnabled) {
            logCallGraph(callGraph);
        }
        tracer.traceFinish();
        sink.finishGraph(callGraph);
    }

    private void estimateBlockWaitTimes() {
        if (cpuTimeCapture == Snapshot.CpuTimeCapture.ESTIMATE_BLOCK_WAIT) {
            accumulateWaitAndBlock(callGraph.getRoot()); // this recurses down the graph
        }

    }

    protected void accumulateWaitAndBlock(CallElement e) {
        int flags = AgentFlags.controlFlag;
        long totWait = 0;
        long totBlock = 0;
        for (CallElement child : e.getChildren()) {
            accumulateWaitAndBlock(child); // this recurses down the graph
            totWait += child.getWaitTime(); // merge
            totBlock += child.getBlockTime(); // merge
            if (flags != 0) {
                break;
            }
        }
        totBlock += computeBlockTime(e); // block time of e's own contention
        totWait += computeWaitTime(e); // compute wait time for e
        e.setWaitTime(totWait); // set it
        e.setBlockTime(totBlock);
    }

    private void logCallGraph(CallGraph cg) {
        CallElement root = cg.getRoot();
        logCallElement(root, 0);
    }

    private void logCallElement(CallElement e, int idx) {
        int flags = AgentFlags.controlFlag;
        String tabs = indent(idx);
        StringBuilder buf = new StringBuilder(tabs);
        buf.append(idx);
        buf.append("");
        buf.append(e.getClassName());
        buf.append("");
        buf.append(e.getMethodName());
        buf.append("");
        if (e.isClosed()) {
            buf.append(e.getTimeSpentInMilliSec());
            buf.append(messages[6]);
        } else {
            buf.append(messages[9]);
        }
        logger.debug(buf.toString());
        if (e.getExitCalls() != null) {

            for (int i = 0; i < e.getExitCalls().length; i++) {
                buf = new StringBuilder(tabs);
                buf.append(idx);
                buf.append("");
                buf.append(messages[7]);
                buf.append(e.getExitCalls()[i].toString());
                logger.debug(buf.toString());
                if (flags != 0) {
                    break;
                }

            }

            if (flags != 0) {
                logger.debug(messages[8]);
            }

        } else {
            logger.debug(messages[8]);
        }
        for (CallElement child : (List<CallElement>) (List) e.getChildrenListForDebug()) {
            logCallElement(child, idx + 1);
            if (flags != 0) {
                break;
            }

        }

    }

    private String indent(int numTabs) {
        int flags = AgentFlags.controlFlag;
        String indentation = "";
        for (int i = 0; i < numTabs; i++) {
            indentation += "\t";
            if (flags != 0) {
                break;
            }

        }

        return indentation;
    }

    /**
     * Signals to this instance that no more {@link CallStackSnapshot}s are coming, and it can complete the call graph
     * it's constructing after it's done with the snapshots it currently has.
     */
    void markFinished() {
        if (debugEnabled) {
            logger.debug(String.format(messages[10], this));
        }
        finished = true;
    }

    /**
     * Determine if these are the same method.
     */
    boolean sameMethod(StackTraceElement ste, StackTraceElement otherSte) {
        return ste.getClassName().equals(otherSte.getClassName()) && ste.getMethodName().equals(otherSte.getMethodName());
    }

    /**
     * Determine if this frame corresponds to the designated root frame.
     */
    boolean isRootFrame(StackTraceElement frame) {
        return frame.getClassName().equals(callStackContext.getName()) && frame.getMethodName().equals(callStackContext.getIdentifier());
    }

    /**
     * Release the reference to the sink supplied on the constructor.
     */
    void release() {
        callGraphSink = null;
    }

    /**
     * Return whether this CallStackBuilder is available for use.
     */
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String describe() {
        if (callGraphSink != null) {
            return String.format(messages[41], callGraphSink.toString());
        }
        return messages[42];
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(messages[37]);
        buf.append(super.toString());
        return buf.toString();
    }

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    private static String decryptString(char[] encryptedChars) {
        char[] decryptedChars = encryptedChars;
        int decryptedCharsLen = decryptedChars.length;
        for (int i = 0; i < decryptedCharsLen; ++i) {
            char decrypted = decryptedChars[i];
            switch (i % 5) {
            case 0:  decrypted ^= 'y'; break; 
            case 1:  decrypted ^= 'H'; break; 
            case 2:  decrypted ^= '^'; break; 
            case 3:  decrypted ^= 'l'; break; 
            default:  decrypted ^= 'w'; break;
            }
            decryptedChars[i] = decrypted;
        }
        return new String(decryptedChars).intern();
    }
}
