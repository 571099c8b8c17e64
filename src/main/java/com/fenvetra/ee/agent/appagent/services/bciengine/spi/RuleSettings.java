package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The rule types enabled in the engine. */
public class RuleSettings
{
    private final Set<Object> enabledTypes = new CopyOnWriteArraySet<Object>();

    public void enable(Object ruleType)
    {
        enabledTypes.add(ruleType);
    }

    public boolean isEnabled(Object ruleType)
    {
        return enabledTypes.contains(ruleType);
    }
}
