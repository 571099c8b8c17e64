package com.fenvetra.ee.controller;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendDiscoveryConfig;

public class BackendConstants {
    public static final BackendDiscoveryConfig JDBC_CONFIG = new BackendDiscoveryConfig();
    public static final String JDBC_KEY = "JDBC";
    public static final BackendDiscoveryConfig MESSAGE_CONFIG = new BackendDiscoveryConfig();
    public static final String MESSAGE_KEY = "MESSAGE";
    public static final BackendDiscoveryConfig HTTP_CONFIG = new BackendDiscoveryConfig();
    public static final String HTTP_KEY = "HTTP";
    public static final BackendDiscoveryConfig RMI_CONFIG = new BackendDiscoveryConfig();
    public static final String RMI_KEY = "RMI";
    public static final BackendDiscoveryConfig WEB_SERVICE_CONFIG = new BackendDiscoveryConfig();
    public static final String WEB_SERVICE_KEY = "WEB_SERVICE";
    public static final BackendDiscoveryConfig WEB_SERVICE_SIMPLE_CONFIG = new BackendDiscoveryConfig();
    public static final String WEB_SERVICE_SIMPLE_KEY = "WEB_SERVICE_SIMPLE";
    public static final BackendDiscoveryConfig JMS_CONFIG = new BackendDiscoveryConfig();
    public static final String JMS_KEY = "JMS";
    public static final BackendDiscoveryConfig JMS_DESTINATION_CONFIG = new BackendDiscoveryConfig();
    public static final String JMS_DESTINATION_KEY = "JMS_DESTINATION";
    public static final BackendDiscoveryConfig HTTP_TIMING_CONFIG = new BackendDiscoveryConfig();
    public static final String HTTP_TIMING_KEY = "HTTP_TIMING";
    public static final BackendDiscoveryConfig JMS_ALL_CONFIG = new BackendDiscoveryConfig();
    public static final String JMS_ALL_KEY = "JMS_ALL";
    public static final BackendDiscoveryConfig GENERIC_CONFIG = new BackendDiscoveryConfig();
    public static final String GENERIC_KEY = "GENERIC";
    public static final BackendDiscoveryConfig OTHER_CONFIG = new BackendDiscoveryConfig();
    public static final String OTHER_KEY = "OTHER";
    public static final BackendDiscoveryConfig JMS_FULL_CONFIG = new BackendDiscoveryConfig();
    public static final String JMS_FULL_KEY = "JMS_FULL";
    public static final BackendDiscoveryConfig IO_CONFIG = new BackendDiscoveryConfig();
    public static final String IO_KEY = "IO";
    public static final BackendDiscoveryConfig LOWER_CASE_CONFIG = new BackendDiscoveryConfig();
    public static final String LOWER_CASE_KEY = "LOWER_CASE";
    public static final BackendDiscoveryConfig LOWER_CASE_SUBSET_CONFIG = new BackendDiscoveryConfig();
    public static final String LOWER_CASE_SUBSET_KEY = "LOWER_CASE_SUBSET";
    public static final BackendDiscoveryConfig PLAIN_CONFIG = new BackendDiscoveryConfig();
    public static final BackendDiscoveryConfig SECOND_PLAIN_CONFIG = new BackendDiscoveryConfig();
    public static final BackendDiscoveryConfig THIRD_PLAIN_CONFIG = new BackendDiscoveryConfig();
}
