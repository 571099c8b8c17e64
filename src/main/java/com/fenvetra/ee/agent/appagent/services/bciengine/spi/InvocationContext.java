package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** The class being matched: its internal name, the method (if any) and the loaded object (if any). */
public class InvocationContext
{
    private final String className;
    private final String name;
    private final Object target;

    public InvocationContext(String className, String name, Object target)
    {
        this.className = className;
        this.name = name;
        this.target = target;
    }

    /** The internal ('/'-separated) name of the class. */
    public String getClassName()
    {
        return className;
    }

    public String getName()
    {
        return name;
    }

    public Object getTarget()
    {
        return target;
    }

    public String getTargetName()
    {
        return target == null ? null : target.getClass().getName();
    }
}
