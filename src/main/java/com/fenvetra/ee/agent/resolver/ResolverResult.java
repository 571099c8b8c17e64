package com.fenvetra.ee.agent.resolver;

/**
 * What the configuration resolution found: the controller settings and the agent's identity.
 */
public class ResolverResult
{
    private final ControllerSettings controllerSettings;
    private final IdentityListener identity;

    public ResolverResult(ControllerSettings controllerSettings, IdentityListener identity)
    {
        this.controllerSettings = controllerSettings;
        this.identity = identity;
    }

    public ControllerSettings getControllerSettings()
    {
        return controllerSettings;
    }

    public IdentityListener getIdentity()
    {
        return identity;
    }
}
