package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import java.util.ArrayList;
import java.util.List;

/** The type rules of the instrumentation, by index. */
public class InstrumentationConfig
{
    /** The type rules at one index. */
    public static class RuleSet
    {
        private final TypeRule[] typeRules;

        public RuleSet(TypeRule[] typeRules)
        {
            this.typeRules = typeRules;
        }

        public TypeRule[] getTypeRules()
        {
            return typeRules;
        }
    }

    private final List<RuleSet> rules = new ArrayList<RuleSet>();

    public synchronized int addRule(TypeRule[] typeRules)
    {
        rules.add(new RuleSet(typeRules));
        return rules.size() - 1;
    }

    public synchronized RuleSet getRule(int index)
    {
        return rules.get(index);
    }
}
