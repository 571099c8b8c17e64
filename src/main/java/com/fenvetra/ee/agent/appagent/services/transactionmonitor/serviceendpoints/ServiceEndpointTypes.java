package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The entry-point types whose service endpoint definitions the agent polls from the controller. */
public final class ServiceEndpointTypes {
    private static final List<TransactionEntryPointType> pollableTypes;

    static {
        List<TransactionEntryPointType> types = new ArrayList<TransactionEntryPointType>();
        for (ServiceEndpointType type : ServiceEndpointType.values()) {
            if (type != ServiceEndpointType.ASYNC) {
                types.add(TransactionEntryPointType.valueOf(type.name()));
            }
        }
        pollableTypes = Collections.unmodifiableList(types);
    }

    private ServiceEndpointTypes() {
    }

    public static List<TransactionEntryPointType> getPollableTypes() {
        return pollableTypes;
    }
}
