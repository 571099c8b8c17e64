package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * A property listener that registers itself with the config manager.
 */
public interface IConfigPropertyChangeListener extends ServicePropertyListener
{
    void register(IConfigManager configManager);
}
