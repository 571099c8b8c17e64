package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet;

public class HTTPParameterMatchData {
}
