package com.fenvetra.ee.agent.commonservices.config;

public class ConnectivityListener
{
    // generated-members
    public void onConnectivityEvent(ConnectivityEvent arg0)
    {
        // GEN-TODO
    }
}
