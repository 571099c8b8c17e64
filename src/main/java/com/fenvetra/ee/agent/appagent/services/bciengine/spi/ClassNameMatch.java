package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Matches a class by its name (dotted or internal form): the base matches the name exactly. */
public class ClassNameMatch
{
    private final String name;

    public ClassNameMatch(String name)
    {
        this.name = ClassNameUtil.toClassName(name);
    }

    public String getName()
    {
        return name;
    }

    public boolean matches(String className)
    {
        return name.equals(ClassNameUtil.toClassName(className));
    }

    public boolean equals(Object o)
    {
        return o != null && o.getClass() == getClass() && name.equals(((ClassNameMatch) o).name);
    }

    public int hashCode()
    {
        return name.hashCode();
    }
}
