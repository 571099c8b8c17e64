package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.dto.RawMetricIdentifier;

import java.util.List;

/** A request that registers metric identifiers, and the controller's answer listing them. */
public interface MetricIdentifierRequest
{
    void setAgentTypeAndMetrics(List<RawMetricIdentifier> metrics, AgentType agentType);

    List<RawMetricIdentifier> getMetricIdentifiers();
}
