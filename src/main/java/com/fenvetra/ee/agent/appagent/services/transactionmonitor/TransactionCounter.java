package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public interface TransactionCounter {
	public void incrementNumberOfStartedTransactions(int count);

	public void incrementNumberOfContinuingTransactions(int count);

	public void setDetailMode(boolean activate);

	public boolean isDetailMode();

	public void incrementTranCount(String transactionTypeName);

}
