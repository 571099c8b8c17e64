package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;

import java.util.Collections;
import java.util.List;

/**
 * The data of a request a transaction serves: the request (and the object that received it), read on
 * demand by the kind of request a subclass knows. What a kind of request cannot tell is null (or -1).
 */
public abstract class AbstractRequestData extends EntryPointInfo
{
    protected Object request;
    protected Object callerObject;
    protected String requestPath;

    public void setRequest(Object request) { this.request = request; }

    public Object getRequest() { return request; }

    public void setCallerObject(Object callerObject) { this.callerObject = callerObject; }

    /** Forgets the request, so that the holder can serve the next one. */
    public void reset()
    {
        request = null;
        callerObject = null;
        requestPath = null;
    }

    public void clear() { reset(); }

    public String getResolvedValue() { return null; }
    public String getResolvedAttribute() { return null; }
    public String getMethod() { return null; }
    public String getRequestUri() { return null; }
    public String getRequestUrl() { return null; }
    public String getHost() { return null; }
    public int getPort() { return -1; }
    public String getHeader(String name) { return null; }
    public List<String> getHeaderNames() { return Collections.emptyList(); }

    public String getCallerClassName() { return callerObject == null ? null : callerObject.getClass().getName(); }
    public String getCallerSimpleClassName() { return callerObject == null ? null : callerObject.getClass().getSimpleName(); }
    public String getSoapAction() { return null; }
    public String getServiceName() { return null; }
    public String getServiceEndpoint() { return null; }
    public String getOperationName() { return null; }
    public int getOperationVersion() { return -1; }
}
