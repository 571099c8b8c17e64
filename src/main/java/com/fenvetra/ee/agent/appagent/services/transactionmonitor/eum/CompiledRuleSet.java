package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodMatcher;

/**
 * The binding an EUM transaction rule compiles to: its methods bound to its interceptor, with the
 * marker interceptor of the page and the index the interceptor finds the rule at.
 */
public class CompiledRuleSet extends InterceptorBinding
{
    private final Class<?> markerClass;
    private final int ruleIndex;

    public CompiledRuleSet(MethodMatcher methods, Class<?> markerClass, int ruleIndex, Class<?> interceptorClass)
    {
        super(methods, interceptorClass);
        this.markerClass = markerClass;
        this.ruleIndex = ruleIndex;
        attach(Integer.valueOf(ruleIndex));
    }

    public Class<?> getMarkerClass() { return markerClass; }

    public int getRuleIndex() { return ruleIndex; }

    public TransactionRule getRule() { return TransactionRule.getRule(ruleIndex); }
}
