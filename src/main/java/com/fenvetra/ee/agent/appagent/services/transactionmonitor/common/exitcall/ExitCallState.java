package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

public class ExitCallState
{
    // generated-members
    private Object definitions;

    private boolean enabled;

    private boolean simpleMode;

    private Object backendConfigs;

    private boolean nameOnly;

    private boolean fallback;

    private boolean singleDefinition;

    private boolean defaultDefinition;

    public ExitCallState(boolean arg0, List<BackendConfigWrapper> arg1, boolean arg2)
    {
        // GEN-TODO
    }

    public ExitCallState()
    {
        // GEN-TODO
    }

    public Object getDefinitions()
    {
        return definitions;
    }

    public boolean useOldFashionedKey()
    {
        return false; // GEN-TODO
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isSimpleMode()
    {
        return simpleMode;
    }

    public Object getBackendConfigs()
    {
        return backendConfigs;
    }

    public boolean isNameOnly()
    {
        return nameOnly;
    }

    public boolean isFallback()
    {
        return fallback;
    }

    public boolean isSingleDefinition()
    {
        return singleDefinition;
    }

    public boolean isDefaultDefinition()
    {
        return defaultDefinition;
    }
}
