package com.fenvetra.ee.agent.appagent.kernel.config;

public class BooleanConverter implements ValueConverter<String, Boolean>
{
    public Boolean convert(String value)
    {
        return value == null ? null : Boolean.valueOf(value.trim());
    }
}
