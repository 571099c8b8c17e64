package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import java.util.Set;

/** Rejects the methods of the classes named in the set. */
public class IgnoredClassesFilter extends InterceptionConfig
{
    private final Set<String> classNames;

    public IgnoredClassesFilter(Set<String> classNames)
    {
        this.classNames = classNames;
    }

    public boolean isInstrumentable(MethodInfo mi)
    {
        return !classNames.contains(mi.getClassName());
    }
}
