package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.List;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

public class CanonicalizerService {

    public boolean canonicalize(String arg0, List arg1, TransactionExitPointType arg2) {
        return false;
    }

}
