package com.fenvetra.ee.agent.configuration;

/**
 * Marks a component that the configuration manager keeps and configures (such as a log writer).
 */
public interface ConfigurationAware
{
}
