package com.fenvetra.ee.agent.configuration;

public class ConfigurationManager
{
    private static final ConfigurationManager instance = new ConfigurationManager();

    public static ConfigurationManager getInstance()
    {
        return instance;
    }
}
