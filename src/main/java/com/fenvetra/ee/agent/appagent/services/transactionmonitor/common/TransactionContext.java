package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.ReportingContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.Transaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;

public interface TransactionContext
{
    // generated-members
    boolean isExitCallTrackingSuspended();

    TransactionContext2 getTransaction();

    TransactionState getState();

    boolean isExitCallReportingSuppressed();

    TransactionAttachment getAttachment();

    TransactionContext2 getCurrentSnapshot();

    TransactionState getCurrentRequest();

    void setCurrentEntryPoint(EntryPointInfo arg0);

    void clearCurrentRequest();

    boolean isTransactionStarted();

    boolean isSnapshotForced();

    Object getCorrelationId();

    Object getCorrelationType();

    Object getCorrelationValue();

    boolean isSuppressed();

    void setCorrelated(boolean arg0);

    void reset();

    ReportingContext getReportingContext();

    Object getTimeline();

    String getConfigHeader();

    Transaction getDetectedTransaction();

    void setRemoteTransactionName(String arg0);

    void setRemoteOverflowHeader(String arg0);

    void setRemoteCorrelateToExitCall(boolean arg0);

    CrossAppBreadCrumb getCrossAppBreadCrumb();

    void setCrossAppBreadCrumb(CrossAppBreadCrumb arg0);

    boolean isDisabled();

    boolean isMatchingEnabled();

    Object getServletMatchRules();

    Object getServletRuleNames();

    Object getRequestMatchContext();

    TransactionContext2 getSnapshotContext();

    TransactionState getTransactionState();

    Object getLabel();

    void setExitName(String arg0);

    Object getType();

    TransactionContext getCurrentTransaction();

    boolean isJmsEntryMarked();

    void setJmsEntryMarked(boolean arg0);
}
