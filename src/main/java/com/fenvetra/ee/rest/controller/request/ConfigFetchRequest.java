package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.dto.RawMetricIdentifier;
import com.fenvetra.ee.util.spi.ResponseStatus;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Registers the agent's node and its metrics with the controller and fetches its configuration. */
public interface ConfigFetchRequest extends ControllerRequest3
{
    ResponseStatus createStatus();

    Map<String, String> getRequestParams();

    void reportMetricIdentifiers(List<RawMetricIdentifier> metricIds, AgentType agentType);

    boolean isEnabled();

    void setNodeName(String nodeName);

    String getName();

    Set<String> getTags();

    long getDuration();

    int getPriority();

    /** The node id the controller gave; a request that keeps none ignores it. */
    default void setNodeIdString(String nodeId)
    {
    }

    /** Whether the controller's answer differs from what was sent; false for a request that keeps none. */
    default boolean isModified()
    {
        return false;
    }
}
