package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import java.util.Set;

/** A named set of bindings of a rule family. */
public class InstrumentationDefinition extends ActivityDefinition
{
    public InstrumentationDefinition(String name, Set<InterceptorBinding> bindings)
    {
        super(name, bindings);
    }
}
