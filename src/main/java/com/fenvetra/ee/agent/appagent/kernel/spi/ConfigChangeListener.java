package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * Marks an object that listens to config changes (config files, config data).
 */
public interface ConfigChangeListener extends ConfigDataChangeListener
{
}
