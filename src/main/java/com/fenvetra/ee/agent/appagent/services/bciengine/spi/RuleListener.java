package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Told of the rules the engine takes and of each method a rule is applied to. */
public interface RuleListener
{
    void onRule(Rule rule, RuleContext ctx);

    void onRuleApplied(Rule rule, ClassMatch classMatch, MethodMatch methodMatch, RuleContext ctx);
}
