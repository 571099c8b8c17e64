package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** One parameter of an instrumented method. */
public class ParameterInfo
{
    private final String typeName;

    public ParameterInfo(String typeName)
    {
        this.typeName = typeName;
    }

    /** The parameter's type in internal form (for objects) or its primitive name. */
    public String getTypeName()
    {
        return typeName;
    }
}
