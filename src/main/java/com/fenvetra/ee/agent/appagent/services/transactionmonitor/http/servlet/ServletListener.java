package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

public class ServletListener
{
}
