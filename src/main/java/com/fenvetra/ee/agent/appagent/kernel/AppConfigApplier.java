package com.fenvetra.ee.agent.appagent.kernel;

/**
 * Whether the application configuration the controller sends is applied to the agent.
 */
public class AppConfigApplier
{
    private static final AppConfigApplier instance = new AppConfigApplier();

    private volatile boolean enabled = true;

    public static AppConfigApplier getInstance()
    {
        return instance;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}
