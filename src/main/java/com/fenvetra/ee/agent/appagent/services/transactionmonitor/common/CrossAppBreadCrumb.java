package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class CrossAppBreadCrumb
{
    public static Object CallType;
}
