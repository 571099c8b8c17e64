package com.fenvetra.ee.agent.resolver;

/**
 * Resolves the agent's identity from its controller settings.
 */
public interface ControllerConfigResolver extends Runnable
{
    boolean isResolved();

    IdentityListener getIdentity();
}
