package com.fenvetra.ee.agent.appagent.kernel.config.xml;

/**
 * Base of the agent's config managers.
 */
public abstract class AbstractConfigManager
{
}
