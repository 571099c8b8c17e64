package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

public interface MonitorConfig {

    CorrelationValueExtractor getExtractor(String value);
}
