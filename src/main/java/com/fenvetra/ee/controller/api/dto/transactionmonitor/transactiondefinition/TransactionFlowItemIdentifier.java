package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.ee.controller.api.dto.EntityDefinition;

public class TransactionFlowItemIdentifier {
    private EntityDefinition entityDefinition;
    private long unresolvedBackendCallId;
    private boolean componentIdentifier;
    private long componentId;

    public TransactionFlowItemIdentifier() {
    }

    public TransactionFlowItemIdentifier(EntityDefinition entityDefinition) {
        this.entityDefinition = entityDefinition;
    }

    public void setUnresolvedBackendCallId(long unresolvedBackendCallId) {
        this.unresolvedBackendCallId = unresolvedBackendCallId;
    }

    public void setComponentIdentifier(boolean componentIdentifier) {
        this.componentIdentifier = componentIdentifier;
    }

    public void setComponentId(long componentId) {
        this.componentId = componentId;
    }
}
