package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestAttributes;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestWriter;

/**
 * The end-user-monitoring state of the request a thread serves: whether the script header and footer
 * were injected into its page, and the metadata the footer carries.
 */
public interface EumRequestState
{
    void initialize(EUMConstants.ContextInitType type);

    void setRequestAndResponse(Object request, Object response, HttpRequestAttributes attributes, HttpRequestWriter writer);

    boolean isInitialized();

    boolean isEnabled();

    boolean isActive();

    boolean isHeaderInjected();

    boolean isFooterInjected();

    void markHeaderInjected();

    void markHeaderSkipped();

    void markFooterInjected();

    String getHeader();

    String getHeaderValue();

    String getId();

    String getTransactionName();

    void setTransactionName(String name);

    String getStateValue();

    void prepareFooter();

    void appendFooter(StringBuilder sb);

    StringBuilder appendTo(StringBuilder sb);

    StringBuilder buildString(StringBuilder sb);

    void clear();

    void finish();
}
