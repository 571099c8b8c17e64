package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity;

public class ActivityDefinition extends CustomActivityFilter {
}
