package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public interface ITransactionMonitorService extends TransactionMonitorComponent {

}
