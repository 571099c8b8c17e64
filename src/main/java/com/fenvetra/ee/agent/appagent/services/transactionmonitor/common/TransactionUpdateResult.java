package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.rest.controller.request.ApplicationDataSet;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import java.util.Collection;

public class TransactionUpdateResult
{
    private Collection<BusinessTransaction> excludedTransactions;

    private Collection<BusinessTransaction> removedTransactions;

    private Collection<BusinessTransaction> discoveredTransactions;

    private Collection<Long> ignoredNodeIds;

    private final ApplicationDataSet dataSet;

    public TransactionUpdateResult(ApplicationDataSet arg0)
    {
        this.dataSet = arg0;
        this.excludedTransactions = arg0.getExcludedTransactions();
        this.discoveredTransactions = arg0.getDiscoveredTransactions();
    }

    /** The controller's answer this result was read from. */
    public ApplicationDataSet getDataSet()
    {
        return dataSet;
    }

    public Collection<BusinessTransaction> getExcludedTransactions()
    {
        return excludedTransactions;
    }

    public Collection<BusinessTransaction> getRemovedTransactions()
    {
        return removedTransactions;
    }

    public Collection<BusinessTransaction> getDiscoveredTransactions()
    {
        return discoveredTransactions;
    }

    public Collection<Long> getIgnoredNodeIds()
    {
        return ignoredNodeIds;
    }
}
