package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Where a rule is applied: the class (dotted name) being matched. */
public class RuleContext
{
    private final String className;

    public RuleContext(String className)
    {
        this.className = className;
    }

    public String getClassName()
    {
        return className;
    }
}
