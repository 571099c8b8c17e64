package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.controller.api.dto.EUMInjectionRule;

/** An EUM injection rule as its interceptors read it from their binding. */
public class EumRuleAdapter
{
    private final EUMInjectionRule rule;

    public EumRuleAdapter(EUMInjectionRule rule)
    {
        this.rule = rule;
    }

    public EUMInjectionRule getRule() { return rule; }

    public boolean isInjectHeader() { return rule.isInjectHeader(); }

    public boolean isExecuteOnMethodBegin() { return rule.isExecuteOnMethodBegin(); }
}
