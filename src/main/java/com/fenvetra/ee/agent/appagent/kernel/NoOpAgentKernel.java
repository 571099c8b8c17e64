package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.dto.RawMetricIdentifier;
import com.fenvetra.ee.rest.controller.request.ConfigFetchRequest;
import com.fenvetra.ee.util.spi.ResponseStatus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class NoOpAgentKernel implements ConfigFetchRequest {

    public ResponseStatus createStatus() {
        return new NullHttpClient();
    }

    public Map<String, String> getRequestParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("", "");
        return map;
    }

    public void reportMetricIdentifiers(List<RawMetricIdentifier> metricIds, AgentType agentType) {
    }

    public boolean isEnabled() {
        return false;
    }

    public void setNodeName(String nodeName) {
    }

    public String getName() {
        return null;
    }

    public Set<String> getTags() {
        return new HashSet<String>();
    }

    public long getDuration() {
        return 0;
    }

    public int getPriority() {
        return 0;
    }
}
