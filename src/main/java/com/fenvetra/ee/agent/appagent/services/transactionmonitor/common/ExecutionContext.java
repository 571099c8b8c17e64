package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.EndPointIdList;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;
import java.util.List;
import java.util.Map;

public class ExecutionContext
{
    // generated-members
    private String threadId;

    private String threadName;

    private List entries;

    private Map businessData;

    private EndPointIdList serviceEndPointIds;

    private Object businessTransaction;

    private RequestUserExperience userExperience;

    private Object transactionKey;

    private String snapshotType;

    public void setThreadId(String arg0)
    {
        this.threadId = arg0;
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

    public Object getBusinessTransaction()
    {
        return businessTransaction;
    }

    public RequestUserExperience getUserExperience()
    {
        return userExperience;
    }

    public Object getTransactionKey()
    {
        return transactionKey;
    }

    public void addEntries(List<SnapshotEntry> arg0)
    {
        // GEN-TODO
    }

    public void setSnapshotType(String arg0)
    {
        this.snapshotType = arg0;
    }
}
