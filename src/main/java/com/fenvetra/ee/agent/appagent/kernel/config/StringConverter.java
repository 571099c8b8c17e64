package com.fenvetra.ee.agent.appagent.kernel.config;

public class StringConverter implements ValueConverter<String, String>
{
    public String convert(String value)
    {
        return value;
    }
}
