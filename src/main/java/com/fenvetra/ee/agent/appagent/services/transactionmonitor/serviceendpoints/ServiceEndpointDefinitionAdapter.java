package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;

/** A service endpoint definition from the controller, seen as a match-point rule of its entry type. */
class ServiceEndpointDefinitionAdapter extends CustomMatchPointDefinition {

    ServiceEndpointDefinitionAdapter(ServiceEndpointDefinition definition) {
        super(definition.getName(), definition.getMatchPointRule());
        setEntryPointType(definition.getEntryPointType());
    }
}
