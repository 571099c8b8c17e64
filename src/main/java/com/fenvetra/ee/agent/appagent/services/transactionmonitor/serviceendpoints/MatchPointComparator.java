package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;

import java.util.Comparator;

/** Orders endpoint rules by name, so that they are tried in the same order on every agent; unnamed rules last. */
class MatchPointComparator implements Comparator<CustomMatchPointDefinition> {

    public int compare(CustomMatchPointDefinition a, CustomMatchPointDefinition b) {
        String nameA = a.getName();
        String nameB = b.getName();
        if (nameA == null) {
            return nameB == null ? 0 : 1;
        }
        return nameB == null ? -1 : nameA.compareTo(nameB);
    }
}
