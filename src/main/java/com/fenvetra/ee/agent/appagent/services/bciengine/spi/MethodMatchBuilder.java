package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import java.util.ArrayList;
import java.util.List;

/** Builds a method filter that accepts the methods of a list. */
public class MethodMatchBuilder
{
    public static InterceptionConfig build(List<MethodSpec> methods)
    {
        final List<MethodSpec> list = new ArrayList<MethodSpec>(methods);
        return new InterceptionConfig()
        {
            public boolean isInstrumentable(MethodInfo mi)
            {
                for (MethodSpec m : list)
                {
                    if (m.matches(mi))
                    {
                        return true;
                    }
                }
                return false;
            }
        };
    }
}
