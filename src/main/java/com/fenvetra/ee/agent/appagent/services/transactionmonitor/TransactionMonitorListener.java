package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public interface TransactionMonitorListener extends com.fenvetra.ee.agent.appagent.services.bciengine.spi.RegistrationListener {

}
