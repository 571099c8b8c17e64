package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.BackendCfg.BackendRule;

/**
 * A backend discovery rule with the id of the discovery config it was built from.
 */
class BackendRuleEntry {
    private final long id;
    private final BackendRule rule;

    BackendRuleEntry(long id, BackendRule rule) {
        this.id = id;
        this.rule = rule;
    }

    long getId() {
        return id;
    }

    BackendRule toRule() {
        return rule;
    }
}
