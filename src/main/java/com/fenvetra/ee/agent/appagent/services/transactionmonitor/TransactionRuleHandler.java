package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public interface TransactionRuleHandler extends TransactionMonitorComponent {

}
