package com.appdynamics.ee.agent.proxy;

import java.util.Comparator;

/**
 * Orders backend rules by priority, highest first; rules of equal priority by config id.
 */
class BackendRuleComparator implements Comparator<BackendRuleEntry> {
    private static final BackendRuleComparator INSTANCE = new BackendRuleComparator();

    static BackendRuleComparator instance() {
        return INSTANCE;
    }

    public int compare(BackendRuleEntry a, BackendRuleEntry b) {
        int byPriority = Integer.compare(b.toRule().getPriority(), a.toRule().getPriority());
        return byPriority != 0 ? byPriority : Long.compare(a.getId(), b.getId());
    }
}
