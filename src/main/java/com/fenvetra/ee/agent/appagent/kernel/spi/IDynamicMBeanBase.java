package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * An MBean that a dynamic service registers through its manager.
 */
public interface IDynamicMBeanBase
{
}
