package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class HTTPRequestDataGathererConfig extends ADataGathererConfig {
}
