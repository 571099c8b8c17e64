package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ejb;

public enum EJBType {
    SESSION, MESSAGE_DRIVEN, SINGLETON
}
