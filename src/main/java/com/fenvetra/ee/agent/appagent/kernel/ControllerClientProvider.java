package com.fenvetra.ee.agent.appagent.kernel;

/**
 * Provides the agent's clients of the controller: the channel snapshots go through.
 */
public class ControllerClientProvider
{
    private static final ControllerClientProvider instance = new ControllerClientProvider();

    private final ControllerChannel client = new ControllerChannel(null);

    public static ControllerClientProvider getInstance()
    {
        return instance;
    }

    public static ControllerClientProvider get()
    {
        return instance;
    }

    /** The channel snapshots are sent through. */
    public static ControllerChannel getClient()
    {
        return instance.client;
    }
}
