package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Matches the classes whose names contain this text. */
public class ContainsClassMatch extends ClassNameMatch
{
    public ContainsClassMatch(String text)
    {
        super(text);
    }

    public boolean matches(String className)
    {
        return ClassNameUtil.toClassName(className).contains(getName());
    }
}
