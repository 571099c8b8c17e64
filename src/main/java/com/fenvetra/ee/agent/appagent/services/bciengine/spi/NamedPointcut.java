package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Matches the class of this name (dotted or internal form). */
public class NamedPointcut extends AbstractSpiMatcher
{
    private final String name;

    public NamedPointcut(String name)
    {
        this.name = ClassNameUtil.toInternalName(name);
    }

    public boolean matchesClass(InvocationContext context)
    {
        return name.equals(context.getClassName());
    }
}
