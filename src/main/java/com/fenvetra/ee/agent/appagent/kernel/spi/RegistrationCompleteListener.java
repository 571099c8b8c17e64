package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * Told when the agent's registration with the controller completes.
 */
public interface RegistrationCompleteListener
{
    void onRegistrationComplete(IConfigurationChannel configChannel);
}
