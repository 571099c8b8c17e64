package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

/** Marks the monitor that handles the servlet requests a transaction starts with. */
public interface ServletRequestHandler
{
}
