package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AsyncProcessingTimeMetric;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallEntryState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.controller.api.dto.AsyncTransactionConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import java.util.ArrayList;
import java.util.List;

public class AsyncTransaction extends TransactionHandle
{
    private String endpointName;


    private CallEntryState callEntryState;

    private AsyncProcessingTimeMetric processingTimeMetric;

    private TransactionContext2 transactionContext;

    private boolean async;

    private AsyncTransactionConfig asyncConfig;


    private ArrayList callStackHashes;


    public static final AsyncTransaction EMPTY = new AsyncTransaction();

    private String correlationData;

    private Object id;



    private long startTime;


    private boolean tracked;

    private AsyncTransactionConfig config;

    public static final AsyncTransaction NONE = new AsyncTransaction();

    private List<CallChainElement> callChain;


    private Object sourceInfo;

    private Object callerId;

    private boolean suspended;

    private String uniqueIds;


    private boolean selfService;

    private String segment;

    private String externalId;

    private Object configs;

    private boolean active;

    private SnapshotExitCall snapshotExitCall;

    private String transactionName;

    private boolean markerAppended;

    private boolean errorsRecorded;

    private Object attributes;

    public AsyncTransaction()
    {
    }

    public AsyncTransaction(TransactionContext2 context, Object requestId, boolean async, Object settings)
    {
        this.transactionContext = context;
        this.id = requestId;
        this.async = async;
        this.configs = settings;
        this.active = true;
        this.startTime = System.currentTimeMillis();
    }

    public AsyncTransaction(TransactionContext2 context, boolean async, boolean tracked, Object name)
    {
        this.transactionContext = context;
        this.async = async;
        this.tracked = tracked;
        this.transactionName = name == null ? null : String.valueOf(name);
        this.name = this.transactionName;
        this.active = true;
        this.startTime = System.currentTimeMillis();
    }

    public String getEndpointName()
    {
        return endpointName;
    }

    public AsyncProcessingTimeMetric getAsyncProcessingTimeMetric()
    {
        return processingTimeMetric;
    }

    public CallEntryState getCallEntryState()
    {
        return callEntryState;
    }

    public void setProcessingTimeMetric(AsyncProcessingTimeMetric arg0)
    {
        this.processingTimeMetric = arg0;
    }

    public TransactionContext2 getTransactionContext()
    {
        return transactionContext;
    }

    public boolean isAsync()
    {
        return async;
    }

    public AsyncTransactionConfig getAsyncConfig()
    {
        return asyncConfig;
    }

    /** The business transaction of the transaction this one continues. */
    public TransactionDescriptor getDescriptor()
    {
        return transactionContext == null ? null : transactionContext.getDescriptor();
    }

    public ArrayList getCallStackHashes()
    {
        return callStackHashes;
    }

    public AsyncProcessingTimeMetric getProcessingTimeMetric()
    {
        return processingTimeMetric;
    }

    public CallEntryState getEntryState()
    {
        return callEntryState;
    }

    public String getCorrelationData()
    {
        return correlationData;
    }

    public void setCorrelationData(String arg0)
    {
        this.correlationData = arg0;
    }

    public Object getId()
    {
        return id;
    }

    public Object getCorrelation()
    {
        return correlationData;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public void setConfigs(Object configs)
    {
        this.configs = configs;
    }

    /** The call chain the transaction continues. */
    public List<CallChainElement> getEntries()
    {
        return callChain;
    }

    public boolean isTracked()
    {
        return tracked;
    }

    public AsyncTransactionConfig getConfig()
    {
        return config;
    }

    public List<CallChainElement> getCallChain()
    {
        return callChain;
    }

    /** The transaction this one was made from. */
    public Object getOrigin()
    {
        return transactionContext;
    }

    public Object getSourceInfo()
    {
        return sourceInfo;
    }

    public Object getCallerId()
    {
        return callerId;
    }

    public boolean isSuspended()
    {
        return suspended;
    }

    public String getUniqueIds()
    {
        return uniqueIds;
    }

    public void setUniqueIds(String arg0)
    {
        this.uniqueIds = arg0;
    }

    /** The id of its business transaction; 0 while it has none. */
    public long getTransactionId()
    {
        return getDescriptor() == null ? 0L : getDescriptor().getId();
    }

    public boolean isSelfService()
    {
        return selfService;
    }

    public String getSegment()
    {
        return segment;
    }

    public String getExternalId()
    {
        return externalId;
    }

    public java.util.Set<AsyncTransactionConfig> getConfigs()
    {
        return (java.util.Set<AsyncTransactionConfig>) configs;
    }

    public boolean isActive()
    {
        return active;
    }

    public SnapshotExitCall getSnapshotExitCall()
    {
        return snapshotExitCall;
    }

    public String getTransactionName()
    {
        return transactionName;
    }

    public void setTransactionName(String arg0)
    {
        this.transactionName = arg0;
    }

    public void setMarkerAppended(boolean arg0)
    {
        this.markerAppended = arg0;
    }





    public void setCallEntryState(CallEntryState arg0)
    {
        this.callEntryState = arg0;
    }

    public void setCallerId(Object arg0)
    {
        this.callerId = arg0;
    }

    public void setCallChain(List arg0)
    {
        this.callChain = arg0;
    }

    public void setErrorsRecorded(boolean arg0)
    {
        this.errorsRecorded = arg0;
    }

    public void setSuspended(boolean arg0)
    {
        this.suspended = arg0;
    }

    public void setAttributes(Object arg0)
    {
        this.attributes = arg0;
    }
}
