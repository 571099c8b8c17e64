package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.AppAgentOperation;
import com.fenvetra.ee.controller.api.dto.ProtobufElementType;
import com.fenvetra.ee.controller.api.dto.ProtobufField;
import com.fenvetra.ee.controller.api.dto.ProtobufIgnore;
import com.fenvetra.ee.controller.api.dto.ProtobufMessage;
import com.fenvetra.ee.controller.api.dto.SingularitySerializable;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Information about an operation that needs to be sent to the Agent
 *
 */
@ProtobufMessage
public class AppAgentOperationInfo implements SingularitySerializable {
    @ProtobufIgnore
    private static final long serialVersionUID = 1L;

    /**
     * List of new operations that need to be sent to Agent
     */
    @ProtobufField(2)
    @ProtobufElementType(typeName = "AppAgentOperation")
    private Collection<AppAgentOperation> newOperations = new LinkedList<AppAgentOperation>();

    /**
     * List of operationIds that controller is no longer interested in and there is no use polling for them on Agent
     */
    @ProtobufField(3)
    @ProtobufElementType(typeName = "Long")
    private Collection<Long> cancelOperationIds = new LinkedList<Long>();

    public Collection<AppAgentOperation> getNewOperations() {
        return newOperations;
    }

    public void setNewOperations(Collection<AppAgentOperation> newOperations) {
        this.newOperations = newOperations;
    }

    public Collection<Long> getCancelOperationIds() {
        return cancelOperationIds;
    }

    public void setCancelOperationIds(Collection<Long> cancelOperationIds) {
        this.cancelOperationIds = cancelOperationIds;
    }

    public void addToNewOperation(AppAgentOperation newOperation) {
        ((List<AppAgentOperation>) this.newOperations).add(newOperation);
    }

    public void addToCancelOperations(Long cancelOperationId) {
        ((List<Long>) this.cancelOperationIds).add(cancelOperationId);
    }
}
