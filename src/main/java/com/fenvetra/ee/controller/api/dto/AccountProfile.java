package com.fenvetra.ee.controller.api.dto;

public class AccountProfile {
    private boolean informationPointsEnabled;

    public boolean isInformationPointsEnabled() {
        return informationPointsEnabled;
    }
}
