package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.KernelSettings;
import com.fenvetra.ee.agent.appagent.services.snapshot.CollectorConfig;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.RootNodeDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ActiveTransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentKernelHolder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallEntryState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallMetrics;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionSettings;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EumContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.AgentRegistry;
import com.fenvetra.ee.agent.util.Clock;
import com.fenvetra.ee.agent.util.DebugMode;
import com.fenvetra.ee.agent.util.Describable;
import com.fenvetra.ee.agent.util.IdGenerator;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.agent.util.ValueCollector;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.DtoUtils;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;
import com.fenvetra.ee.util.ListUtils;
import com.fenvetra.ee.util.SystemTime;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TransactionMonitorContext extends ThreadBoundContext implements ActiveTransactionContext, Describable {
    private static final Logger LOGGER = Logger.getLogger(decodeString(decodeChars("")));
    private static IdGenerator sharedFactory;
    private final TransactionDescriptor descriptor;
    private TransactionDescriptor exitSource;
    private ContinuationHandler callGraph;
    private List<CallChainElement> entries = Clock.newList();
    private boolean hasEntryPoint;
    private boolean hasSnapshot;
    private RequestUserExperience userExperience;
    private boolean isAsync;
    private String name;
    private boolean isComplete;
    private volatile boolean enabled = true;
    private volatile boolean paused = false;
    private String correlationKey;
    private String correlationValue;
    private ThresholdComparison stateInfo;
    private TransactionNameInfo errorInfo;
    private String tag;
    private long startTime;
    private String sessionId;
    private boolean flagX;
    private boolean flagY = false;
    private String groupId;
    private TransactionContext errorRecord;
    private boolean flagB;
    private boolean flagC;
    private String label;
    private boolean flagE = false;
    // unique id used by equals and hashCode
    private final int hashSeed;
    private boolean flagG;
    private TransactionContext errorRecordSecondary = null;
    private int depth;
    private volatile boolean debugActive;
    private volatile boolean debugApplied;
    private volatile boolean sessionActive;
    private SnapshotCollector snapshot;
    private AsyncTransaction callStackRef;
    private long sequence;
    private RootNodeDescriptor callStack;
    private static ThreadUtilsMetricsProvider metricsProvider;
    private boolean flagR;
    private boolean flagS;
    private String tagValue;
    private volatile EumContext eumData;
    private ValueCollector userData;
    private long bytesReadIn;
    private long bytesWrittenOut;
    private long bytesReadTotal;
    private long bytesWrittenTotal;
    private int readCount;
    private int writeCount;
    private long readBytesLocal;
    private long writeBytesLocal;
    private long readBytesSecondary;
    private long writeBytesSecondary;
    private int readCountLocal;
    private int writeCountLocal;
    public int socketReadDepth;
    public int socketWriteDepth;
    private boolean collectEnabled = true;
    private boolean flagLb;
    private String extraOne;
    private String extraTwo;

    private final Map<MetricType, ExitCallDetector> metricsByType;
    private HashMap<Long, ExitCallMetrics> metricsByKey;
    private boolean flagQb;
    private boolean flagRb;
    private StackTraceElement[] creationStack;

    private String hostName;
    private volatile AgentContext contextProvider;

    private BoundedCounter threadId;


    public TransactionMonitorContext(TransactionDescriptor descriptor) {
        this(descriptor, ThreadUtils.currentThread(), AgentKernelHolder.getAgentContext());
    }

    public TransactionMonitorContext(TransactionDescriptor descriptor, AgentContext contextProvider) {
        this(descriptor, ThreadUtils.currentThread(), contextProvider);
    }

    public TransactionMonitorContext(TransactionDescriptor descriptor, Thread thread) {
        this(descriptor, thread, AgentKernelHolder.getAgentContext());
    }

    public TransactionMonitorContext(TransactionDescriptor descr, Thread thread, AgentContext contextProvider) {
        super(thread);

        this.metricsByType = new HashMap<MetricType, ExitCallDetector>();
        this.hashSeed = sharedFactory.nextId();

        this.descriptor = descr;
        this.contextProvider = contextProvider;


        if (descr != null) {
            this.setAsync(
                descr.isAsync());
            if (descr.isDebugRequested()) {
                if (metricsProvider != null) {
                    long descriptorId = this.descriptor.getId();
                    metricsProvider.recordDebugRequest(descriptorId);
                }

                this.setDebugActive(true);
            }
        }

        if (SnapshotService.isCreationStackEnabled()) {
            this.creationStack = ThreadUtils.getStackTrace(Thread.currentThread());
        }


        AgentRegistry.getInstance().register(this);
        this.startTime = SystemTime.now();

        TransactionState state = contextProvider.getTransactionState();
        if (state != null) {
            this.hostName = state.getHostName();
        }

        this.threadId = new BoundedCounter(0);
    }

    public void setCollectEnabled(boolean enable) {
        this.collectEnabled = enable;
    }

    public boolean isCollectEnabled() {
        return this.collectEnabled;
    }

    public void activateSession() {
        if (KernelSettings.getInstance().isEnabled()) {
            this.sessionActive = true;
        }
    }

    public boolean isSessionActive() {
        if (KernelSettings.getInstance().isEnabled()) {

            return sessionActive;
        }
        return false;
    }


    public TransactionDescriptor getDescriptor() {
        return this.descriptor;
    }

    public String getDescriptorName() {
        return this.descriptor != null ? this.descriptor.getName() : null;
    }

    public ContinuationHandler getCallGraph() {
        return this.callGraph;
    }

    public void setCallGraph(ContinuationHandler value) {
        this.callGraph = value;
    }

    public void setEntries(List<CallChainElement> value) {
        this.entries = value;
    }

    public boolean hasEntryPoint() {
        return this.hasEntryPoint;
    }

    public void setHasEntryPoint(boolean value) {
        this.hasEntryPoint = value;
    }

    public SnapshotContext getSnapshotContext() {
        return this.getSnapshot();
    }

    public boolean hasSnapshot() {
        return this.hasSnapshot;
    }

    public void setHasSnapshot(boolean value) {
        this.hasSnapshot = value;
    }

    public SnapshotCollector createSnapshot(String threadName, String uid, SnapshotManager manager) {
        return createSnapshotWithConfig(threadName, uid, manager, null);
    }


    public SnapshotCollector createSnapshotWithConfig(String threadName, String uid, SnapshotManager manager, CollectorConfig collectorConfig) {
        String browserAgentId = null;
        if (this.eumData != null) {
            browserAgentId = this.eumData.getBrowserAgentId();
        }

        String snapshotHostName = null;
        String snapshotHostId = null;
        TransactionState state = this.contextProvider.getTransactionState();
        if (state != null && state.hasHostInfo()) {
            snapshotHostName = state.getHostName();
            snapshotHostId = state.getHostId();
        }

        SnapshotCollector collector = new SnapshotCollector(this, threadName, uid, manager, collectorConfig, browserAgentId, snapshotHostName);

        if (snapshotHostId != null) {
            collector.setHostId(snapshotHostId);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(decodeString(decodeChars("")) +
                this.getDescriptor().getName() + decodeString(decodeChars("")) +
                this.resolveName() + decodeString(decodeChars("")) + browserAgentId + "");
        }
        if (this.eumData != null) {
            this.eumData.markSnapshot(threadName, false);
        }

        return collector;
    }

    public SnapshotCollector getSnapshot() {
        return this.snapshot;
    }

    public void setSnapshot(SnapshotCollector value) {
        this.snapshot = value;
    }

    public List<CallChainElement> getEntries() {
        return this.entries;
    }

    public boolean isCallGraphActive() {
        return this.callGraph.hasDetails();
    }

    public String getCallGraphName() {
        return this.callGraph.hasDetails() ? this.callGraph.getDetails().getName() : null;
    }

    public void setAsync(boolean value) {
        this.isAsync = value;
    }

    public boolean isAsync() {
        return this.isAsync;
    }

    public boolean containsError(ErrorInfo error) {
        return this.getCallGraph() == null ? super.containsError(error) : this.getCallGraph().getDetails().containsError(error);
    }

    public Collection<ErrorInfo> getErrors() {
        return this.getCallGraph() == null ? super.getErrors() : this.getCallGraph().hasDetails() ? this.getCallGraph().getDetails().getErrors() : null;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
        this.updateDebugMode();
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setPaused(boolean value) {
        this.paused = value;
    }

    public String getCorrelationKey() {
        return this.correlationKey;
    }

    public void setCorrelationKey(String value) {
        this.correlationKey = value;
    }

    public String getCorrelationValue() {
        return this.correlationValue;
    }

    public boolean hasCorrelationValue() {
        return this.correlationValue != null;
    }

    public void setCorrelationValue(String value) {
        this.correlationValue = value;
    }

    public ThresholdComparison getThresholdComparison() {
        return this.stateInfo;
    }

    public void setThresholdComparison(ThresholdComparison value) {
        this.stateInfo = value;
    }

    public TransactionNameInfo getErrorInfo() {
        return this.errorInfo;
    }

    public void setErrorInfo(TransactionNameInfo value) {
        this.errorInfo = value;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(decodeString(decodeChars("")) + this.toString() +
                decodeString(decodeChars("")) + (value != null ? value.toString() :
                    decodeString(decodeChars(""))));
        }
    }

    public String resolveName() {
        if (AgentKernelHolder.asyncNamingEnabled) {
            if (this.callStackRef == null) {
                this.callStackRef = AgentKernelHolder.getNamingService().createAsyncTransaction(this);
            }

            return this.callStackRef.getName();
        } else {
            if (this.name == null) {
                this.name = AgentKernelHolder.getNamingService().resolveName(this);
            }

            return this.name;
        }
    }

    public void rename(String newName) {
        if (AgentKernelHolder.asyncNamingEnabled) {
            AgentKernelHolder.getNamingService().renameAsyncTransaction(this.callStackRef, newName, this);
            if (!AgentFlags.ALT_FLOW) {
                return;
            }
        }

        if (this.name != null) {
            AgentKernelHolder.getNamingService().renameTransaction(this.name, newName, this);
        }

        this.name = newName;
    }

    public boolean isLastEntryTerminal() {
        boolean terminal = false;
        if (this.entries != null) {
            int size = this.entries.size();
            terminal = this.entries.size() != 0 && this.entries.get(size - 1).isTerminal();
        }

        return terminal;
    }

    public RequestUserExperience getUserExperience() {
        return this.userExperience;
    }

    public void setUserExperience(RequestUserExperience value) {
        this.userExperience = value;
    }

    public boolean hasSessionId() {
        return this.sessionId != null;
    }

    public void setSessionId(String value) {
        this.sessionId = value;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public boolean isFlagX() {
        return this.flagX;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String value) {
        this.tag = String.valueOf(value);
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long value) {
        this.startTime = value;
    }

    /** The request the transaction continues: its id where the id is a number. */
    public void setRequestId(Object id) {
        if (id instanceof Number) {
            setRequestId(((Number) id).longValue());
        }
    }

    /** The correlation the transaction continues, as its correlation value. */
    public void setCorrelation(Object correlation) {
        setCorrelationValue(correlation == null ? null : correlation.toString());
    }

    public void setFlagX(boolean value) {
        this.flagX = value;
    }

    public boolean isComplete() {
        return this.isComplete;
    }

    public void setComplete(boolean value) {
        this.isComplete = value;
    }

    public boolean isFlagY() {
        return this.flagY;
    }

    public void setFlagY(boolean value) {
        this.flagY = value;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String value) {
        this.groupId = value;
    }

    public TransactionContext getErrorRecord() {
        return this.errorRecord;
    }

    public void setErrorRecord(TransactionContext value) {
        this.errorRecord = value;
    }

    public boolean isFlagB() {
        return this.flagB;
    }

    public void setFlagB(boolean value) {
        this.flagB = value;
    }

    public boolean isFlagC() {
        return this.flagC;
    }

    public void setFlagC(boolean value) {
        this.flagC = value;
    }

    public ExitCallRequest getExitCallRequest() {
        return exitCallRequest;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public TransactionContext getSecondaryErrorRecord() {
        return this.errorRecordSecondary;
    }

    public void setSecondaryErrorRecord(TransactionContext value) {
        this.errorRecordSecondary = value;
    }

    public boolean isFlagG() {
        return this.flagG;
    }

    public void setFlagG(boolean value) {
        this.flagG = value;
    }

    public boolean isFlagE() {
        return this.flagE;
    }

    public void setFlagE(boolean value) {
        this.flagE = value;
    }

    public void addDepth(int amount) {
        this.depth += amount;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDebugActive(boolean value) {
        this.debugActive = value;
        this.updateDebugMode();
    }

    public boolean isDebugActive() {
        return this.debugActive;
    }

    public boolean isDebugApplied() {
        return this.debugApplied;
    }

    private void updateDebugMode() {

        if (this.debugActive && this.enabled && !this.debugApplied) {
            DebugMode.activate();
            this.debugApplied = true;
            LOGGER.debug(decodeString(decodeChars("")) +
                Long.toString(this.descriptor.getId()) +
                decodeString(decodeChars("")) +
                Thread.currentThread().
                toString());
            if (!AgentFlags.ALT_FLOW) {
                return;
            }
        }

        if (this.debugApplied && (!this.debugActive || !this.enabled)) {
            LOGGER.debug(decodeString(decodeChars("")) +
                Long.toString(this.descriptor.getId()) +
                decodeString(decodeChars("")) +
                Thread.currentThread().
                toString());
            DebugMode.deactivate();
            this.debugApplied = false;
        }

    }

    @Override
    public boolean equals(Object that) {
        if (this == that) return true;
        if (that == null || this.getClass() != that.getClass()) return false;

        TransactionMonitorContext thatCtx = (TransactionMonitorContext) that;

        return this.hashSeed == thatCtx.hashSeed;
    }

    public AsyncTransaction getAsyncTransaction() {
        return this.callStackRef;
    }

    public void setAsyncTransaction(AsyncTransaction value) {
        this.callStackRef = value;
    }

    public long getSequence() {
        return this.sequence;
    }

    public void setSequence(long value) {
        this.sequence = value;
    }

    public String getRootNodeName() {
        return this.callStack != null ? this.callStack.getName() : RootNodeDescriptor.DEFAULT.getName();
    }

    public String getRootNodeType() {
        return String.valueOf(this.callStack != null ? this.callStack.getType() : RootNodeDescriptor.DEFAULT.getType());
    }

    public void setCallStack(RootNodeDescriptor value) {
        this.callStack = value;
    }

    public boolean isSettingEnabled() {
        TransactionSettings settings = this.contextProvider.getTransactionState().getSettings();
        if (settings != null) {
            if (settings.getProperties() != null) {
                String property = settings.getProperties().getProperty(decodeString(decodeChars("")));
                return property != null && Boolean.parseBoolean(property);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.hashSeed;
    }

    public TransactionDescriptor getExitSource() {
        return this.exitSource;
    }

    public void setExitSource(TransactionDescriptor desc) {
        this.exitSource = desc;
    }

    public void setEumData(EumContext data) {
        this.eumData = data;
    }

    public EumContext getEumData() {
        return this.eumData;
    }

    @Override
    public String toString() {
        boolean inner = AgentFlags.ALT_FLOW;
        StringBuilder builder = new StringBuilder();

        String descriptorPart = "";
        if (this.descriptor != null) {
            descriptorPart = decodeString(decodeChars("")) +
                this.descriptor.getIdentifier();
            if (inner) {
                descriptorPart = "";
            }
        }

        builder.append(decodeString(decodeChars("")))
            .append(decodeString(decodeChars("")) + this.descriptor)
            .append(descriptorPart);


        if (this.name != null) {
            builder.append(decodeString(decodeChars("")) + this.name);
        }


        if (this.getExitCallContext() != null) {
            builder.append(decodeString(decodeChars("")) + this.getExitCallContext());
            if (inner) {
                builder.append(decodeString(decodeChars("")));
            }
        } else {
            builder.append(decodeString(decodeChars("")));
        }

        if (this.hasEntryPoint) {
            builder.append(decodeString(decodeChars(""))   + this.hasEntryPoint);
        }

        if (this.hasSnapshot) {
            builder.append(decodeString(decodeChars(""))  + this.hasSnapshot);
        }

        if (this.flagX) {
            builder.append(decodeString(decodeChars("")) + this.flagX);
        }

        if (this.label != null) {
            builder.append(decodeString(decodeChars("")) + this.label);
        }

        builder.append(decodeString(decodeChars("")) + System.identityHashCode(this));
        builder.append(']');
        return builder.toString();
    }

    public boolean isFlagR() {
        return this.flagR;
    }

    public void setFlagR(boolean value) {
        this.flagR = value;
    }

    public boolean isFlagS() {
        return this.flagS;
    }

    public void setFlagS(boolean value) {
        this.flagS = value;
    }

    public String getTagValue() {

        return this.tagValue;
    }

    public void setTagValue(String value) {
        this.tagValue = value;
    }

    public ValueCollector getUserData() {
        return this.userData;
    }

    public void addUserData(long value) {
        if (null == this.userData) {
            this.userData = new ValueCollector();
        }

        this.userData.add(value);
    }

    public void socketBytesRead(long bytes, long total) {
        if (AgentKernelHolder.isSocketTrackingEnabled()) {
            ExitCallContext exitCall = this.getExitCallContext();
            if (exitCall != null) {
                exitCall.addBytesRead(bytes, total);
                this.bytesReadIn += bytes;
                this.bytesReadTotal += total;
                ++this.readCount;
                if (!AgentFlags.ALT_FLOW) {
                    return;
                }
            }
            this.readBytesLocal += bytes;
            this.readBytesSecondary += total;
            ++this.readCountLocal;
        }
    }

    public void socketBytesWritten(long bytes, long total) {
        if (AgentKernelHolder.isSocketTrackingEnabled()) {
            ExitCallContext exitCall = this.getExitCallContext();
            if (exitCall != null) {
                exitCall.addBytesWritten(bytes, total);
                this.bytesWrittenOut += bytes;
                this.bytesWrittenTotal += total;
                ++this.writeCount;
                if (!AgentFlags.ALT_FLOW) {
                    return;
                }
            }
            this.writeBytesLocal += bytes;
            this.writeBytesSecondary += total;
            ++this.writeCountLocal;
        }
    }

    public int getReadCount() {
        return this.readCount + this.readCountLocal;
    }

    public long getBytesRead() {
        return this.bytesReadIn + this.readBytesLocal;
    }

    public long getReadBytesTotal() {
        return this.bytesReadTotal + this.readBytesSecondary;
    }

    public int getWriteCount() {
        return this.writeCount + this.writeCountLocal;
    }

    public long getBytesWritten() {
        return this.bytesWrittenOut + this.writeBytesLocal;
    }

    public long getWriteBytesTotal() {
        return this.bytesWrittenTotal + this.writeBytesSecondary;
    }

    public int startOfSocketRead() {
        return ++this.socketReadDepth;
    }

    public int endOfSocketRead() {
        return --this.socketReadDepth;
    }

    public int startOfSocketWrite() {
        return ++this.socketWriteDepth;
    }

    public int endOfSocketWrite() {
        return --this.socketWriteDepth;
    }

    public boolean hasSocketActivity() {
        return this.readCount + this.readCountLocal + this.writeCount + this.writeCountLocal > 0;
    }

    public void recordExitCallMetric(final boolean upstream, final boolean main, MetricType type, final long value) {
        ExitCallDetector detector = this.metricsByType.get(type);

        if (detector != null && detector.isUpstream() != upstream) {
            detector.close();
            detector = null;
        }

        if (detector == null) {
            detector = new ExitCallDetector(type, upstream);
            this.metricsByType.put(type, detector);
        }

        detector.record(value, main);
    }

    public void recordMetrics(boolean upstream, ExitCallMetrics metrics, long value, boolean main) {
        metrics.record(value, main);
    }

    public ExitCallMetrics getMetrics(long key, boolean upstream) {
        if (this.metricsByKey == null) {
            this.metricsByKey = new HashMap<>();
        }

        ExitCallMetrics metrics = this.metricsByKey.get(key);
        if (metrics == null) {
            metrics = new ExitCallMetrics();
            this.metricsByKey.put(key, metrics);
        }

        return metrics;
    }

    public boolean hasDescription() {
        return true;
    }

    public String describe() {
        StringBuilder builder = new StringBuilder(this.toString());
        builder.append(String.format(decodeString(decodeChars("")), Boolean.toString(this.enabled), Boolean.toString(this.paused)));
        if (this.snapshot != null) {
            builder.append(decodeString(decodeChars("")))
                .append(this.snapshot.toString());
        }

        if (this.creationStack != null) {
            String stackText = ThreadUtils.formatStackTrace(this.creationStack);
            builder.append(decodeString(decodeChars("")))
                .append(stackText);
        }

        return builder.toString();
    }

    public void closeMetrics() {
        this.closeAll(this.metricsByType.values());
        if (this.metricsByKey != null) {
            this.closeAll(this.metricsByKey.values());
        }

    }

    private void closeAll(Collection<? extends ExitCallDetector> detectors) {
        boolean inner = AgentFlags.ALT_FLOW;
        Iterator iterator = detectors.iterator();

        while (iterator.hasNext()) {
            ExitCallDetector detector = (ExitCallDetector) iterator.next();
            detector.close();
            if (inner) {
                break;
            }
        }

    }

    public boolean isFlagLb() {
        return this.flagLb;
    }

    public void setFlagLb(boolean value) {
        this.flagLb = value;
    }

    public String getExtraOne() {
        return this.extraOne;
    }

    public void setExtraOne(String value) {
        this.extraOne = value;
    }

    public String getExtraTwo() {
        return this.extraTwo;
    }

    public void setExtraTwo(String value) {
        this.extraTwo = value;
    }

    @Override
    public void setContextEntries(final List<ContextEntry> list) {
        this.exitCallRequest.setEntries(list);
    }

    @Override
    public List<ContextEntry> getContextEntries() {
        return this.exitCallRequest.getEntries();
    }

    public boolean isFlagQb() {
        return this.flagQb;
    }

    public void setFlagQb(boolean value) {
        this.flagQb = value;
    }

    public boolean isFlagRb() {
        boolean result = this.flagRb;

        if (!result && this.hasEntryPoint && this.entries.size() >= 1) {
            CallChainElement lastEntry = this.entries.get(this.entries.size() - 1);
            if (lastEntry != null && lastEntry.getExitCalls() != null) {
                result = !DtoUtils.isEmpty(ListUtils.merge(lastEntry.getExitCalls(), lastEntry.getExitCalls()));
            }
        }

        return result;
    }

    public boolean isAsyncTransactionComplete() {
        boolean complete = false;
        if (this.callStackRef != null) {
            CallEntryState entryState = this.callStackRef.getEntryState();
            complete = entryState != null && entryState.isComplete();
        }

        return complete;
    }

    public void setFlagRb(boolean value) {
        this.flagRb = value;
    }

    public String getHostName() {
        return this.hostName;
    }

    public int getThreadIdValue() {
        return this.threadId.getValue();
    }

    public void setThreadId(BoundedCounter value) {
        this.threadId = value;
    }

    public BoundedCounter getThreadId() {
        return this.threadId;
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] decodeChars(String scrambled) {
        char[] result = scrambled.toCharArray();
        if (result.length == 1) {
            result[0] ^= 0x3d;
        }

        return result;
    }

    private static String decodeString(char[] chars) {
        int xorKey = chars.length;
        for (int idx = 0; idx < xorKey; idx++) {
            switch (idx % 5) {
                case 0:
                    chars[idx] = (char) ((int) chars[idx] ^ 0x6a);
                    break;
                case 1:
                    chars[idx] = (char) ((int) chars[idx] ^ 0x53);
                    break;
                case 2:
                    chars[idx] = (char) ((int) chars[idx] ^ 0x50);
                    break;
                case 3:
                    chars[idx] = (char) ((int) chars[idx] ^ 0x77);
                    break;
                default:
                    chars[idx] = (char) ((int) chars[idx] ^ 0x3d);
                    break;
            }
        }

        return new String(chars).intern();
    }

    static {
        sharedFactory = new IdGenerator();
        metricsProvider = AgentKernelHolder.getAgentContext().getMetricsProvider();
    }
}
