package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * The manager that loads, starts and stops the dynamic services.
 */
public interface IDynamicServiceManager
{
}
