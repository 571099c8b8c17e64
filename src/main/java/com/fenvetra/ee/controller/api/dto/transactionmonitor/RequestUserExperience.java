package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public enum RequestUserExperience {
    NORMAL, SLOW, STALL, VERY_SLOW
}
