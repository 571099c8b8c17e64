package com.fenvetra.ee.agent.commonservices.config;

/**
 * Told when the agent's connection to the controller comes or goes.
 */
public interface ConnectivityListener
{
    void onConnectivityEvent(ConnectivityEvent event);
}
