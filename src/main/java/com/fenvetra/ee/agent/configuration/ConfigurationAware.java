package com.fenvetra.ee.agent.configuration;

public interface ConfigurationAware
{
}
