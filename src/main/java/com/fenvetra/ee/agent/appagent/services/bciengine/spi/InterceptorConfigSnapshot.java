package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** The two settings a binding was made with, kept to see later whether they changed. */
public class InterceptorConfigSnapshot
{
    private Object primarySetting;
    private Object secondarySetting;

    public InterceptorConfigSnapshot(Object primarySetting, Object secondarySetting)
    {
        this.primarySetting = primarySetting;
        this.secondarySetting = secondarySetting;
    }

    public Object getPrimarySetting()
    {
        return primarySetting;
    }

    public void setPrimarySetting(Object primarySetting)
    {
        this.primarySetting = primarySetting;
    }

    public Object getSecondarySetting()
    {
        return secondarySetting;
    }

    public void setSecondarySetting(Object secondarySetting)
    {
        this.secondarySetting = secondarySetting;
    }
}
