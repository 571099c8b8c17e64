package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

class TransactionMonitorMarker {
}
