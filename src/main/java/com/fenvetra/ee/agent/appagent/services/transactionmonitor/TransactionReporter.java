package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.List;

public class TransactionReporter {

    public void reportDiscovered(List<String> value) {
    }

}
