package com.fenvetra.ee.agent.appagent.kernel;

public class AppConfigApplier
{
    private static final AppConfigApplier instance = new AppConfigApplier();

    public static AppConfigApplier getInstance()
    {
        return instance;
    }
}
