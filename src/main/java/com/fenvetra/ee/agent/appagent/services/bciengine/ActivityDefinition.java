package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** A named set of bindings that are installed together (see {@link RuleRegistration}). */
public class ActivityDefinition
{
    private final String name;
    private final Set<InterceptorBinding> bindings;

    public ActivityDefinition(String name, Set<InterceptorBinding> bindings)
    {
        this.name = name;
        this.bindings = Collections.unmodifiableSet(new LinkedHashSet<InterceptorBinding>(bindings));
    }

    public String getName()
    {
        return name;
    }

    public Set<InterceptorBinding> getBindings()
    {
        return bindings;
    }

    public String toString()
    {
        return name + bindings;
    }
}
