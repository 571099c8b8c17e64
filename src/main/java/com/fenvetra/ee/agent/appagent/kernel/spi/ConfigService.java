package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * The kernel's metric and config service.
 */
public interface ConfigService
{
}
