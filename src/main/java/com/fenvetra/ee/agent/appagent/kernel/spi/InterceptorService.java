package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * The service that hooks interceptors into classes; the kernel disables and enables it with the others.
 */
public interface InterceptorService extends AgentService
{
}
