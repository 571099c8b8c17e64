package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;

import com.fenvetra.ee.agent.util.EndPointIdList;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;
import java.util.List;
import java.util.Map;

public class ExecutionContext
{
    private String threadId;
    private long componentId;
    private String transactionName;

    private String threadName;

    private List entries;

    private Map businessData;

    private EndPointIdList serviceEndPointIds;

    private TransactionDescriptor businessTransaction;

    private RequestUserExperience userExperience;

    private java.util.Collection<com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo> transactionKey;

    private long startTime;

    private String snapshotType;

    private String correlationId;

    private Object attrs;

    private boolean continuing;

    private Object requestId;

    private Object snapshotData;

    private Object timestamp;

    private Object requestData;

    private Object requestUrl;

    private Object exitCalls;

    public ExecutionContext(TransactionDescriptor arg0, Object arg1, Object arg2)
    {
        this.businessTransaction = arg0;
    }

    public ExecutionContext(TransactionDescriptor arg0, Object arg1, SnapshotCollector arg2)
    {
        this.businessTransaction = arg0;
    }

    public void setStartTime(long arg0)
    {
        this.startTime = arg0;
    }

    public void setThreadId(String arg0)
    {
        this.threadId = arg0;
    }

    public void setComponentId(long componentId)
    {
        this.componentId = componentId;
    }

    public void setTransactionName(String transactionName)
    {
        this.transactionName = transactionName;
    }

    public void setThreadName(String arg0)
    {
        this.threadName = arg0;
    }

    public void setEntries(List arg0)
    {
        this.entries = arg0;
    }

    public void setBusinessData(Map arg0)
    {
        this.businessData = arg0;
    }

    public EndPointIdList getServiceEndPointIds()
    {
        return serviceEndPointIds;
    }

    public TransactionDescriptor getBusinessTransaction()
    {
        return businessTransaction;
    }

    public RequestUserExperience getUserExperience()
    {
        return userExperience;
    }

    public java.util.Collection<com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo> getTransactionKey()
    {
        return transactionKey;
    }

    public void addEntries(List<SnapshotEntry> arg0)
    {
        if (arg0 == null) {
            return;
        }
        if (entries == null) {
            entries = new java.util.ArrayList();
        }
        entries.addAll(arg0);
    }

    public void setSnapshotType(String arg0)
    {
        this.snapshotType = arg0;
    }

    public void setCorrelationId(String arg0)
    {
        this.correlationId = arg0;
    }

    public void setAttrs(Object arg0)
    {
        this.attrs = arg0;
    }

    public void setContinuing(boolean arg0)
    {
        this.continuing = arg0;
    }

    public void setRequestId(Object arg0)
    {
        this.requestId = arg0;
    }

    public void setSnapshotData(Object arg0)
    {
        this.snapshotData = arg0;
    }

    public void setTimestamp(Object arg0)
    {
        this.timestamp = arg0;
    }

    public void setRequestData(Object arg0)
    {
        this.requestData = arg0;
    }

    public void setRequestUrl(Object arg0)
    {
        this.requestUrl = arg0;
    }

    public void setExitCalls(Object arg0)
    {
        this.exitCalls = arg0;
    }

    public void setUserExperience(RequestUserExperience arg0)
    {
        this.userExperience = arg0;
    }
}
