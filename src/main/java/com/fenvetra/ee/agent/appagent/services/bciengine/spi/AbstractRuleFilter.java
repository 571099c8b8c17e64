package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** A named method filter of a rule. */
public abstract class AbstractRuleFilter extends InterceptionConfig
{
    private final String id;

    protected AbstractRuleFilter(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    /** Whether the method named by the context, of the class described, gets the interceptor; the base takes all. */
    public boolean matches(InvocationContext ctx, ClassInfo classInfo, ExecutionState state)
    {
        return true;
    }

    public boolean isInstrumentable(MethodInfo mi)
    {
        return matches(new InvocationContext(ClassNameUtil.toInternalName(mi.getClassName()), mi.getName(), null),
                       new ClassInfo(mi.getDeclaringClass()), new ExecutionState(mi.getClassName()));
    }
}
