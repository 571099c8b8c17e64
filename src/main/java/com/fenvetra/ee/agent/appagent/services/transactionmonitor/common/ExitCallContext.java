package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;

public class ExitCallContext
{
    private final Object owner;

    private final long startTime;

    private long bytesRead;

    private long totalBytesRead;

    private long bytesWritten;

    private long totalBytesWritten;

    private short hotspotIndex;

    private boolean trivial;

    private String preciseBackendId;

    private ExitCallInfo exitCallInfo;

    private int elapsedMillis;

    private Object errorContext;

    private boolean thresholdApplicable;

    private boolean timingStarted;

    private boolean localTiming;

    private Object toComponentId;

    private TimestampHolder pendingExitCallData;

    private NamedConfig namedConfig;

    private String label;

    private boolean active;

    private String configText;

    private BackendConfigWrapper definition;

    private BackendConfigWrapper backendConfig;

    private String backendName;

    private boolean lightweight;

    private boolean reported;

    private boolean unresolved;

    private int elapsedTime;

    private boolean backendMetricsEnabled;

    private boolean forceSnapshot;

    private boolean nanoTiming;

    private int sequenceCounter;

    private java.util.List<com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall> nestedAsyncCalls;

    private boolean resolved;

    private Object statsHandle;

    private long sendStartTime;

    private long receiveStartTime;

    private long sendEndTime;

    private long sendDuration;

    private long receiveEndTime;

    private long receiveDuration;

    private Object callableName;

    private String backendKey;

    private Object callType;

    private Object correlationHeader;

    private String backendId;
    private com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption[] identityOptions;

    private Object details;

    private boolean forceSegment;

    private Object id;

    private String exitCallId;

    private Object customExitPointType;

    private String targetName;

    private Object fallbackTargetName;

    private boolean customActivity;

    private int timeTakenInMillis;

    private String destinationName;

    private String exitCallName;

    private BackendConfigWrapper backendDefinition;

    private TimestampHolder pendingExitCallInfo;

    private String correlationId;

    private Object forwardingInfo;

    private boolean multiCall;

    private Object callContext;

    private ExitCallContext currentContext;

    private Object callNode;

    private boolean correlationSuppressed;

    private Object config;

    private ExitCallContext exitCallContext;

    public ExitCallContext(AbstractExitPointInterceptor2 owner)
    {
        this.owner = owner;
        this.startTime = System.currentTimeMillis();
    }

    public ExitCallContext(AbstractExitPointInterceptor owner)
    {
        this.owner = owner;
        this.startTime = System.currentTimeMillis();
    }

    public void setHotspotIndex(short arg0)
    {
        this.hotspotIndex = arg0;
    }

    public boolean isTrivial()
    {
        return trivial;
    }

    public String getPreciseBackendId()
    {
        return preciseBackendId;
    }

    public ExitCallInfo getExitCallInfo()
    {
        return exitCallInfo;
    }

    public boolean isOwnedBy(AbstractExitPointInterceptor2 interceptor)
    {
        return owner == interceptor;
    }

    public void markEnd()
    {
        long now = System.currentTimeMillis();
        elapsedTime = (int) (now - startTime);
        elapsedMillis = elapsedTime;
        timeTakenInMillis = elapsedTime;
    }

    public int getElapsedMillis()
    {
        return elapsedMillis;
    }

    public Object getErrorContext()
    {
        return errorContext;
    }

    public boolean isThresholdApplicable()
    {
        return thresholdApplicable;
    }

    public boolean isTimingStarted()
    {
        return timingStarted;
    }

    public void setTimingStarted(boolean arg0)
    {
        this.timingStarted = arg0;
    }

    public void setLocalTiming(boolean arg0)
    {
        this.localTiming = arg0;
    }

    public int nextSequenceCounter()
    {
        return ++sequenceCounter;
    }

    public Object getToComponentId()
    {
        return toComponentId;
    }

    public void setPreciseBackendId(String arg0)
    {
        this.preciseBackendId = arg0;
    }

    public void setPendingExitCallData(TimestampHolder arg0)
    {
        this.pendingExitCallData = arg0;
    }

    public void setNamedConfig(NamedConfig arg0)
    {
        this.namedConfig = arg0;
    }

    public void setLabel(String arg0)
    {
        this.label = arg0;
    }

    public void setActive(boolean arg0)
    {
        this.active = arg0;
    }

    public void setConfigText(String arg0)
    {
        this.configText = arg0;
    }

    public void setExitCallInfo(ExitCallInfo arg0)
    {
        this.exitCallInfo = arg0;
    }

    public BackendConfigWrapper getDefinition()
    {
        return definition;
    }

    public void setDefinition(BackendConfigWrapper arg0)
    {
        this.definition = arg0;
    }

    public BackendConfigWrapper getBackendConfig()
    {
        return backendConfig;
    }

    public boolean matches(Object interceptor)
    {
        return isOwnedBy(interceptor);
    }

    public String getBackendName()
    {
        return backendName;
    }

    public boolean isLightweight()
    {
        return lightweight;
    }

    public boolean isReported()
    {
        return reported;
    }

    public void setReported(boolean arg0)
    {
        this.reported = arg0;
    }

    public void setUnresolved(boolean arg0)
    {
        this.unresolved = arg0;
    }

    /** Whether the interceptor, or the invocation that got this exit call back from its begin, owns it. */
    public boolean isOwnedBy(Object interceptor)
    {
        return owner == interceptor || this == interceptor;
    }

    public int getElapsedTime()
    {
        return elapsedTime;
    }

    public boolean isBackendMetricsEnabled()
    {
        return backendMetricsEnabled;
    }

    public boolean isForceSnapshot()
    {
        return forceSnapshot;
    }

    public boolean isNanoTiming()
    {
        return nanoTiming;
    }

    public int getSequenceCounter()
    {
        return sequenceCounter;
    }

    public java.util.List<com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall> getNestedAsyncCalls()
    {
        return nestedAsyncCalls;
    }

    /** Adds an exit call made within this one: an activity this call handed on. */
    public void addSnapshotExitCall(com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall exitCall)
    {
        if (nestedAsyncCalls == null) {
            nestedAsyncCalls = new java.util.ArrayList<com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall>();
        }
        nestedAsyncCalls.add(exitCall);
    }

    public boolean isResolved()
    {
        return resolved;
    }

    /** Marks the call resolved to the named backend. */
    public void setResolvedBackend(String backendName)
    {
        this.backendName = backendName;
        this.resolved = true;
    }

    public Object getStatsHandle()
    {
        return statsHandle;
    }

    public long getSendStartTime()
    {
        return sendStartTime;
    }

    public long getReceiveStartTime()
    {
        return receiveStartTime;
    }

    public long getSendEndTime()
    {
        return sendEndTime;
    }

    public long getSendDuration()
    {
        return sendDuration;
    }

    public long getReceiveEndTime()
    {
        return receiveEndTime;
    }

    public long getReceiveDuration()
    {
        return receiveDuration;
    }

    /** The exit call data kept while no transaction was current, reported once one is. */
    public TimestampHolder getTimestampHolder()
    {
        return pendingExitCallData != null ? pendingExitCallData : pendingExitCallInfo;
    }

    public Object getCallableName()
    {
        return callableName;
    }

    /** The exit point type of the interceptor that owns this call. */
    public com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType getExitPointType()
    {
        if (owner instanceof AbstractExitPointInterceptor) {
            return ((AbstractExitPointInterceptor) owner).getExitPointType();
        }
        return owner instanceof AbstractExitPointInterceptor2 ? ((AbstractExitPointInterceptor2) owner).getExitPointType() : null;
    }

    public void setBackendKey(String arg0)
    {
        this.backendKey = arg0;
    }

    public Object getCallType()
    {
        return callType;
    }

    public void setBackendConfig(BackendConfigWrapper arg0)
    {
        this.backendConfig = arg0;
    }

    public Object getCorrelationHeader()
    {
        return correlationHeader;
    }

    public String getBackendId()
    {
        return backendId;
    }

    public Object getDetails()
    {
        return details;
    }

    /** Bytes received: the first read starts the receive, each read ends it. */
    public void addBytesRead(long bytes, long total)
    {
        long now = System.currentTimeMillis();
        if (receiveStartTime == 0L) {
            receiveStartTime = now;
        }
        receiveEndTime = now;
        receiveDuration = receiveEndTime - receiveStartTime;
        bytesRead += bytes;
        totalBytesRead = total;
    }

    /** Bytes sent: the first write starts the send, each write ends it. */
    public void addBytesWritten(long bytes, long total)
    {
        long now = System.currentTimeMillis();
        if (sendStartTime == 0L) {
            sendStartTime = now;
        }
        sendEndTime = now;
        sendDuration = sendEndTime - sendStartTime;
        bytesWritten += bytes;
        totalBytesWritten = total;
    }

    /** The backend the call was assigned to (its overflow backend), if any. */
    public String getEndpoint()
    {
        return backendId;
    }

    /** The label of the backend the call resolved to. */
    public String getAlias()
    {
        return label;
    }

    public String getExitPointName()
    {
        if (owner instanceof AbstractExitPointInterceptor) {
            return ((AbstractExitPointInterceptor) owner).getExitPointName();
        }
        return owner instanceof AbstractExitPointInterceptor2 ? ((AbstractExitPointInterceptor2) owner).getExitPointName() : null;
    }

    public boolean isForceSegment()
    {
        return forceSegment;
    }

    public Object getId()
    {
        return id;
    }

    public boolean isActive()
    {
        return active;
    }

    public String getExitCallId()
    {
        return exitCallId;
    }

    public Object getCustomExitPointType()
    {
        return customExitPointType;
    }

    public String getTargetName()
    {
        return targetName;
    }

    public Object getFallbackTargetName()
    {
        return fallbackTargetName;
    }

    /** The call's detail: the label of its backend, else the display name of its exit call. */
    public String getDetailString()
    {
        return label != null ? label : exitCallInfo != null ? exitCallInfo.getDisplayName() : null;
    }

    public boolean isCustomActivity()
    {
        return customActivity;
    }

    public Object getType()
    {
        return getExitPointType();
    }

    public int getTimeTakenInMillis()
    {
        return timeTakenInMillis;
    }

    public void setDestinationName(String arg0)
    {
        this.destinationName = arg0;
    }

    /** The backend definition the call is identified by. */
    public BackendConfigWrapper getConfiguration()
    {
        return definition;
    }

    public void setExitCallName(String arg0)
    {
        this.exitCallName = arg0;
    }

    public void setBackendDefinition(BackendConfigWrapper arg0)
    {
        this.backendDefinition = arg0;
    }

    public void setTargetName(String arg0)
    {
        this.targetName = arg0;
    }

    public void setBackendId(String arg0)
    {
        this.backendId = arg0;
    }

    /** The identity options of the backend definition the call's backend was identified by. */
    public void setOptions(com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption[] options)
    {
        this.identityOptions = options;
    }

    public void setPendingExitCallInfo(TimestampHolder arg0)
    {
        this.pendingExitCallInfo = arg0;
    }

    public void setCorrelationId(String arg0)
    {
        this.correlationId = arg0;
    }

    public Object getForwardingInfo()
    {
        return forwardingInfo;
    }

    /** Whether the call carries its transaction's correlation. */
    public boolean isCorrelated()
    {
        return correlationId != null;
    }

    public boolean isMultiCall()
    {
        return multiCall;
    }

    public void setCallContext(Object arg0)
    {
        this.callContext = arg0;
    }

    public ExitCallContext getCurrentContext()
    {
        return currentContext;
    }

    public Object getCallNode()
    {
        return callNode;
    }

    public boolean isCorrelationSuppressed()
    {
        return correlationSuppressed;
    }

    public Object getConfig()
    {
        return config;
    }

    public ExitCallContext getExitCallContext()
    {
        return exitCallContext;
    }
}
