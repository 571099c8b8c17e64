package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import java.util.List;
import java.util.Map;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public interface TransactionState extends TrackedContext {

    Object getAttachment();
    BusinessTransactionType getBusinessTransactionType();
    TransactionEntryPointType getEntryPointType();
    List<ExitCallInfo> getExitCalls();
    HttpRequestInfo getHttpRequest();
    List<IMatchPointRule> getMatchPointRules();
    String getName();
    Map<String, String[]> getRequestParameters();
    List<String> getRuleNames();
    Object getSavedContext();
    ServletMatchRule getServletMatchRule();
    StackTraceElement[] getStackTrace();
    long getStartTime();
    AbstractTransactionInterceptor getTransactionContext();
    boolean isFinished();
    boolean isSampled();
    boolean isSuspended();
    void recordEvent(long arg0, TransactionContext arg1);
    void setAttachment(Object value);
    void setExitCalls(List<ExitCallInfo> value);
    void setHttpRequest(HttpRequestInfo value);
    void setOwner(Object value);
    void setParentHandle(Object value);
    void setServlet(boolean value);
    void setStartTime(long value);

    ExitCallRequest getExitCallRequest();

    boolean acceptError(ErrorInfo error);
    void addServiceEndpointCollector(com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointMetricsCollector collector);
    com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointMetricsCollector getServiceEndpointCollector();
    int getServiceEndpointCollectorCount();
    com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext getActiveExitCall();
    String getHostId();
    String getHostName();
    boolean hasHostInfo();
    Object getRawRequest();
    HttpRequestInfo getRequestInfo();
    com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionSettings getSettings();
    boolean isAsyncContinuation();
    boolean isBackendTrackingEnabled();
    boolean isCollectingExitCalls();
    boolean isCompleted();
    boolean isDiscoverySuppressed();
    boolean isInactive();
    boolean isSnapshotSuppressed();
    void setEndTime(long endTime);
    void setTracked(boolean tracked);
}
