package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class MatchCriteria {
    private CustomMatchPointDefinition matchRule;
    private DiscoveryNamingConfig namingConfig;

    public CustomMatchPointDefinition getMatchRule() {
        return this.matchRule;
    }

    public void setMatchRule(CustomMatchPointDefinition matchRule) {
        this.matchRule = matchRule;
    }

    public void setNamingConfig(DiscoveryNamingConfig namingConfig) {
        this.namingConfig = namingConfig;
    }
}
