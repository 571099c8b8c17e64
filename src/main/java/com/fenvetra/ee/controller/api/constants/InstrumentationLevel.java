package com.fenvetra.ee.controller.api.constants;

public enum InstrumentationLevel {
    DEVELOPMENT
}
