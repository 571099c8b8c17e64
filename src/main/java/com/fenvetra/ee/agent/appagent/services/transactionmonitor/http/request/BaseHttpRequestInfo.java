package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

/** The base of request infos that read a framework's own request type rather than a servlet request. */
public abstract class BaseHttpRequestInfo extends HttpRequestInfo
{
}
