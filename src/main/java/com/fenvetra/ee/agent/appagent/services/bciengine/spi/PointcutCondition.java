package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** A method condition that holds in the classes a pointcut names. */
public class PointcutCondition extends InterceptionConfig
{
    private final NamedPointcut pointcut;

    public PointcutCondition(NamedPointcut pointcut)
    {
        this.pointcut = pointcut;
    }

    public boolean isInstrumentable(MethodInfo mi)
    {
        return pointcut.matchesClass(new InvocationContext(ClassNameUtil.toInternalName(mi.getClassName()), mi.getName(), null));
    }
}
