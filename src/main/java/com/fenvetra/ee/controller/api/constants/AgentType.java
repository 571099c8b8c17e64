package com.fenvetra.ee.controller.api.constants;

public enum AgentType {
    APP_AGENT,
    PYTHON_APP_AGENT
}
