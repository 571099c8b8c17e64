package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** A method by name and descriptor, optionally qualified by the class that declares it. */
public class MethodSpec
{
    private final String name;
    private final String descriptor;
    private String qualifier;

    public MethodSpec(String name, String descriptor)
    {
        this.name = name;
        this.descriptor = descriptor;
    }

    public void setQualifier(String qualifier)
    {
        this.qualifier = qualifier;
    }

    public String getQualifier()
    {
        return qualifier;
    }

    public boolean matches(MethodInfo mi)
    {
        return name.equals(mi.getName()) && (descriptor == null || descriptor.length() == 0 || descriptor.equals(mi.getDescriptor()))
               && (qualifier == null || qualifier.equals(mi.getClassName()));
    }
}
