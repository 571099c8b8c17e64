package com.fenvetra.ee.controller;

import com.fenvetra.ee.util.javaspecific.RegisteredPlugin;

public class ExitPointTypes {
    public static final String JDBC = "JDBC";
    public static final String JMS = "JMS";
    public static final String JMS_FULL = "JMS_FULL";
    /** Calls to Amazon web services: the transaction kernel loads their exit-point delegate by this mark. */
    @RegisteredPlugin(className = "com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon.AWSExitPointDelegate")
    public static final String AWS = "AWS";
}
