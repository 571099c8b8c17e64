package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class ExcludeRule {
    private String name;
    private IMatchPointRule matchPointRule;

    public ExcludeRule(String name, IMatchPointRule matchPointRule) {
        this.name = name;
        this.matchPointRule = matchPointRule;
    }

    public String getName() {
        return this.name;
    }

    public IMatchPointRule getMatchPointRule() {
        return this.matchPointRule;
    }
}
