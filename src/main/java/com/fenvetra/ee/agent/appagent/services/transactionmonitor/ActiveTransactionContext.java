package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContextEntry;

import java.util.List;

/** A transaction context whose call entries can be read and replaced. */
public interface ActiveTransactionContext {

    void setContextEntries(List<ContextEntry> entries);

    List<ContextEntry> getContextEntries();
}
