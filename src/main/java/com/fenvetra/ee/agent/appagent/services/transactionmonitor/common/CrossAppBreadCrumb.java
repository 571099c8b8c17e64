package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class CrossAppBreadCrumb
{
    // generated-members
    public static Object CallType;
}
