package com.fenvetra.ee.agent.appagent.kernel.config;

public class IntegerConverter implements ValueConverter<String, Integer>
{
    public Integer convert(String value)
    {
        return value == null ? null : Integer.valueOf(value.trim());
    }
}
