package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.local;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;

import java.util.Collection;
import java.util.Collections;

/** The POJO match points the agent brings for one framework (known to the agent, not sent by the controller). */
public class LocalPojoDefinition {
    private final String frameworkId;
    private final Collection<CustomMatchPointDefinition> matchPoints;

    public LocalPojoDefinition(String frameworkId, Collection<CustomMatchPointDefinition> matchPoints) {
        this.frameworkId = frameworkId;
        this.matchPoints = Collections.unmodifiableCollection(matchPoints);
    }

    public String getFrameworkId() {
        return frameworkId;
    }

    public Collection<CustomMatchPointDefinition> getMatchPoints() {
        return matchPoints;
    }
}
