package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

public interface ExitPointRegistry {
    String resolveName(TransactionExitPointType type, String name);

    boolean matches(TransactionExitPointType type, String displayName);

    boolean isActive();
}
