package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionAttachment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallObserver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EjbEntryPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CrossAppBreadCrumb;
import com.fenvetra.ee.agent.appagent.services.ReportingContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallDefinition;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.HttpRequestParams;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.InvocationTarget;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.StrutsActionEntryInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.Transaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionNameResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala.RequestTargetInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.CachedCallDetails;

/**
 * The context handed back for a call that is not a transaction of its own: no transaction, no request,
 * no snapshot, nothing suppressed or enabled; what it is told is dropped.
 */
public class EmptyTransactionContext implements TransactionContext {

    public boolean isExitCallTrackingSuspended() {
        return false;
    }

    public TransactionContext2 getTransaction() {
        return null;
    }

    public TransactionState getState() {
        return null;
    }

    public boolean isExitCallReportingSuppressed() {
        return false;
    }

    public TransactionAttachment getAttachment() {
        return null;
    }

    public TransactionContext2 getCurrentSnapshot() {
        return null;
    }

    public TransactionState getCurrentRequest() {
        return null;
    }

    public void setCurrentEntryPoint(EntryPointInfo arg0) {
    }

    public void clearCurrentRequest() {
    }

    public boolean isTransactionStarted() {
        return false;
    }

    public boolean isSnapshotForced() {
        return false;
    }

    public Object getCorrelationId() {
        return null;
    }

    public Object getCorrelationType() {
        return null;
    }

    public Object getCorrelationValue() {
        return null;
    }

    public boolean isSuppressed() {
        return false;
    }

    public void setCorrelated(boolean arg0) {
    }

    public void reset() {
    }

    public ReportingContext getReportingContext() {
        return null;
    }

    public Object getTimeline() {
        return null;
    }

    public String getConfigHeader() {
        return null;
    }

    public Transaction getDetectedTransaction() {
        return null;
    }

    public void setRemoteTransactionName(String arg0) {
    }

    public void setRemoteOverflowHeader(String arg0) {
    }

    public void setRemoteCorrelateToExitCall(boolean arg0) {
    }

    public CrossAppBreadCrumb getCrossAppBreadCrumb() {
        return null;
    }

    public void setCrossAppBreadCrumb(CrossAppBreadCrumb arg0) {
    }

    public boolean isDisabled() {
        return false;
    }

    public boolean isMatchingEnabled() {
        return false;
    }

    public Object getServletMatchRules() {
        return null;
    }

    public Object getServletRuleNames() {
        return null;
    }

    public Object getRequestMatchContext() {
        return null;
    }

    public TransactionContext2 getSnapshotContext() {
        return null;
    }

    public TransactionState getTransactionState() {
        return null;
    }

    public Object getLabel() {
        return null;
    }

    public void setExitName(String arg0) {
    }

    public Object getType() {
        return null;
    }

    public TransactionContext getCurrentTransaction() {
        return null;
    }

    public boolean isJmsEntryMarked() {
        return false;
    }

    public void setJmsEntryMarked(boolean arg0) {
    }

    public void setCurrentEntryPoint(Object arg0) {
    }

    public ExitCallObserver getExitCallObserver() {
        return null;
    }

    public boolean getWeight() {
        return false;
    }

    public Object getInterceptor(Class<EjbEntryPointInterceptor> arg0) {
        return null;
    }

    public <T> T obtain(Class<T> type) {
        return null;
    }

    public StrutsActionEntryInterceptor getErrorLoggerState() {
        return null;
    }

    public Object getIdentifier() {
        return null;
    }

    public Object getEntryInterceptor() {
        return null;
    }

    public TransactionContext2 getBusinessTransactionContext() {
        return null;
    }

    public Object getOrCreate(Class<HttpRequestInfo> arg0) {
        return null;
    }

    public TransactionContext2 getSecondaryContext() {
        return null;
    }

    public void setPojoContext(String arg0) {
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionTimeoutChecker getTimeoutTracker() {
        return null;
    }

    public TransactionContext2 getTransactionContext2() {
        return null;
    }

    public Object getComponent(Class<InvocationTarget> arg0) {
        return null;
    }

    public boolean isActive() {
        return false;
    }

    public TransactionContext getTransactionContext() {
        return null;
    }

    public Object getProperties() {
        return null;
    }

    public Object getEventInstance() {
        return null;
    }

    public Object getExitPointInfo() {
        return null;
    }

    public Object setExitCallDefinition(ExitCallDefinition arg0) {
        return null;
    }

    public Object getEntryPoint(Class arg0) {
        return null;
    }

    public boolean isDemarcationEnabled() {
        return false;
    }

    public Object getPendingState() {
        return null;
    }

    public Object getInstance(Class<TransactionNameResolver> arg0) {
        return null;
    }

    public TransactionNameResolver acquire(Class<TransactionNameResolver> arg0) {
        return null;
    }

    public Object get(Class<CachedCallDetails> arg0) {
        return null;
    }

    public boolean isContinuing() {
        return false;
    }

    public void applyCorrelation(com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.InterceptorOptions options) {
    }
}
