package com.fenvetra.ee.controller;

public class ExitPointTypes {
    public static final String JDBC = "JDBC";
    public static final String JMS = "JMS";
    public static final String JMS_FULL = "JMS_FULL";
}
