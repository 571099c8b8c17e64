package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public enum WebServiceExitCallConstants {
    OPERATION_NAME, SERVICE_NAME, SOAP_ACTION, TRANSPORT_URL, VENDOR_NAME
}
