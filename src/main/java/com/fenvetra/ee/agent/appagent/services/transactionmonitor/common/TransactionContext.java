package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.ReportingContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallDefinition;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.HttpRequestParams;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.InvocationTarget;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.StrutsActionEntryInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.Transaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionNameResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala.RequestTargetInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.CachedCallDetails;

public interface TransactionContext
{
    boolean isExitCallTrackingSuspended();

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

    void setCurrentEntryPoint(Object arg0);

    ExitCallObserver getExitCallObserver();

    boolean getWeight();

    Object getInterceptor(Class<EjbEntryPointInterceptor> arg0);

    <T> T obtain(Class<T> type);

    StrutsActionEntryInterceptor getErrorLoggerState();

    Object getIdentifier();

    Object getEntryInterceptor();

    TransactionContext2 getBusinessTransactionContext();

    Object getOrCreate(Class<HttpRequestInfo> arg0);

    TransactionContext2 getSecondaryContext();

    void setPojoContext(String arg0);

    TransactionTimeoutChecker getTimeoutTracker();

    TransactionContext2 getTransactionContext2();

    Object getComponent(Class<InvocationTarget> arg0);

    boolean isActive();

    TransactionContext getTransactionContext();


    Object getProperties();


    Object getEventInstance();

    Object getExitPointInfo();

    Object setExitCallDefinition(ExitCallDefinition arg0);

    Object getEntryPoint(Class arg0);

    boolean isDemarcationEnabled();

    Object getPendingState();

    Object getInstance(Class<TransactionNameResolver> arg0);

    TransactionNameResolver acquire(Class<TransactionNameResolver> arg0);

    Object get(Class<CachedCallDetails> arg0);

    boolean isContinuing();

    void applyCorrelation(InterceptorOptions options);
}
