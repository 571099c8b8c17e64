package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public class ResolutionParser {
    public static String parse(String resolutionName) {
        return resolutionName == null ? null : resolutionName.trim();
    }
}
