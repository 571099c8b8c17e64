package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ejb;

public class EJBMatchRule {
}
