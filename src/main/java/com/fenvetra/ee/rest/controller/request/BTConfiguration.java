package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BTRequestThresholds;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SLA;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SnapshotCollectionPolicy;

/** One business transaction's settings from the controller: thresholds, SLA, snapshot policy, gatherers. */
public class BTConfiguration
{
    private SnapshotCollectionPolicy policy;
    private BTRequestThresholds requestThresholds;
    private SLA sla;
    private long[] dataGathererIds;
    private long[] asyncTransactionConfigIds;
    private boolean enabledForEUM;

    public SnapshotCollectionPolicy getPolicy()
    {
        return policy;
    }

    public void setPolicy(SnapshotCollectionPolicy policy)
    {
        this.policy = policy;
    }

    public BTRequestThresholds getRequestThresholds()
    {
        return requestThresholds;
    }

    public void setRequestThresholds(BTRequestThresholds requestThresholds)
    {
        this.requestThresholds = requestThresholds;
    }

    public SLA getSla()
    {
        return sla;
    }

    public void setSla(SLA sla)
    {
        this.sla = sla;
    }

    public long[] getDataGathererIds()
    {
        return dataGathererIds;
    }

    public void setDataGathererIds(long[] dataGathererIds)
    {
        this.dataGathererIds = dataGathererIds;
    }

    public long[] getAsyncTransactionConfigIds()
    {
        return asyncTransactionConfigIds;
    }

    public void setAsyncTransactionConfigIds(long[] asyncTransactionConfigIds)
    {
        this.asyncTransactionConfigIds = asyncTransactionConfigIds;
    }

    public boolean isEnabledForEUM()
    {
        return enabledForEUM;
    }

    public void setEnabledForEUM(boolean enabledForEUM)
    {
        this.enabledForEUM = enabledForEUM;
    }
}
