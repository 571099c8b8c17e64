package com.fenvetra.ee.controller.api.dto;

public interface ILogAppenderConfig {

    String getPatternForAppender(String appenderName);
}
