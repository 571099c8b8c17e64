package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Builds method filters from method signatures. */
public class InterceptionConfigs
{
    public static InterceptionConfig forClassMatch(final ClassMatch match)
    {
        return new InterceptionConfig()
        {
            public boolean isInstrumentable(MethodInfo mi)
            {
                return match.matches(mi);
            }
        };
    }

    public static InterceptionConfig create(ClassMatch match)
    {
        return forClassMatch(match);
    }

    public static InterceptionConfig of(ClassMatch match)
    {
        return forClassMatch(match);
    }

    public static InterceptionConfig forSignature(ClassMatch match)
    {
        return forClassMatch(match);
    }
}
