package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestAttributes;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestWriter;

import java.util.UUID;

/** The EUM state of one request, kept by its transaction; {@link #finish()} makes it ready for the next. */
public class EumRequestStateImpl implements EumRequestState
{
    private EUMConstants.ContextInitType initType;
    private boolean initialized;
    private boolean enabled;
    private boolean headerInjected;
    private boolean headerSkipped;
    private boolean footerInjected;
    private String id;
    private String transactionName;
    private String footer;
    private Object request;
    private Object response;
    private HttpRequestAttributes attributes;
    private HttpRequestWriter writer;

    public void initialize(EUMConstants.ContextInitType type)
    {
        initType = type;
        initialized = true;
        EUMConfigManager config = EUMConfigManager.getInstance();
        enabled = config.isActive() && config.isInjectEnabled();
        id = UUID.randomUUID().toString();
    }

    public void setRequestAndResponse(Object request, Object response, HttpRequestAttributes attributes, HttpRequestWriter writer)
    {
        this.request = request;
        this.response = response;
        this.attributes = attributes;
        this.writer = writer;
    }

    public Object getRequest() { return request; }

    public Object getResponse() { return response; }

    public boolean isInitialized() { return initialized; }

    public boolean isEnabled() { return enabled; }

    public boolean isActive() { return initialized && enabled; }

    public boolean isHeaderInjected() { return headerInjected; }

    public boolean isFooterInjected() { return footerInjected; }

    public void markHeaderInjected() { headerInjected = true; }

    public void markHeaderSkipped() { headerSkipped = true; }

    public void markFooterInjected() { footerInjected = true; }

    /** The script the page's head gets. */
    public String getHeader()
    {
        return EUMConfigManager.getInstance().getInjectedScript();
    }

    /** The value of the EUM response header: this request's metadata. */
    public String getHeaderValue()
    {
        return buildString(null).toString();
    }

    public String getId() { return id; }

    public String getTransactionName() { return transactionName; }

    public void setTransactionName(String name) { transactionName = name; }

    public String getStateValue()
    {
        return buildString(null).toString();
    }

    /** Builds the metadata the footer carries, once per request. */
    public void prepareFooter()
    {
        if (footer == null)
        {
            footer = buildString(null).toString();
        }
    }

    public void appendFooter(StringBuilder sb)
    {
        if (footer != null)
        {
            sb.append(footer);
        }
    }

    public StringBuilder appendTo(StringBuilder sb)
    {
        return buildString(sb);
    }

    /** Appends this request's metadata: its id, and its transaction's name when known. */
    public StringBuilder buildString(StringBuilder sb)
    {
        if (sb == null)
        {
            sb = new StringBuilder();
        }
        sb.append(id);
        if (transactionName != null)
        {
            sb.append(';').append(transactionName);
        }
        return sb;
    }

    public void clear()
    {
        footer = null;
    }

    public void finish()
    {
        initType = null;
        initialized = false;
        enabled = false;
        headerInjected = false;
        headerSkipped = false;
        footerInjected = false;
        id = null;
        transactionName = null;
        footer = null;
        request = null;
        response = null;
        attributes = null;
        writer = null;
    }
}
