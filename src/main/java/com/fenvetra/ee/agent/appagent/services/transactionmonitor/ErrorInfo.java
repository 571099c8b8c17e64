package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.ErrorKey;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.ErrorType;

/** An error the agent saw: what it is, where it came from, and how it is counted and reported. */
public interface ErrorInfo {

    String getCode();
    long getCount();
    String getName();
    int getPriority();
    String getSource();
    String getSummary();
    boolean isSuppressed();

    ErrorType getType();
    ErrorType getErrorType();
    ErrorKey getKey();
    ErrorKey getCategory();
    String getDisplayName();
    String getMessage();
    String getOwner();
    String getDescription();
    String getDetail();
    String getDetailKey();
    String getDetails();
    String getErrorDetails();
    String toSummaryString();
    /** The error's id as reported (negative while pending or suppressed). */
    long getErrorCode();
    long getErrorId();
    void setErrorId(long errorId);
    int getLookupId();
    long getErrorCount();
    void setCount(long count);
    int getSeverity();
    void setSeverity(int severity);
    boolean isEnabled();
    void setEnabled(boolean enabled);
    void setFlagged(boolean flagged);
    boolean isPending();
    void setMatched(boolean matched);
    void setStatusCode(int statusCode);
    boolean matches(String path);
}
