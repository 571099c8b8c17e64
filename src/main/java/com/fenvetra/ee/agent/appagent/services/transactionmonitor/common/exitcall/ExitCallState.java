package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;

import java.util.Collections;
import java.util.List;

/**
 * The backend definitions an exit call type resolves its calls with, and the switch that comes with them
 * (each exit call type names the switch after its own use: enabled, fallback, simple mode, name only).
 */
public class ExitCallState
{
    private final boolean flag;

    private final List<BackendConfigWrapper> definitions;

    private final boolean singleDefinition;

    public ExitCallState(boolean flag, List<BackendConfigWrapper> definitions, boolean singleDefinition)
    {
        this.flag = flag;
        this.definitions = definitions;
        this.singleDefinition = singleDefinition;
    }

    public ExitCallState()
    {
        this(false, Collections.<BackendConfigWrapper>emptyList(), false);
    }

    public List<BackendConfigWrapper> getDefinitions()
    {
        return definitions;
    }

    public List<BackendConfigWrapper> getBackendConfigs()
    {
        return definitions;
    }

    public boolean useOldFashionedKey()
    {
        return flag;
    }

    public boolean isEnabled()
    {
        return flag;
    }

    public boolean isSimpleMode()
    {
        return flag;
    }

    public boolean isNameOnly()
    {
        return flag;
    }

    public boolean isFallback()
    {
        return flag;
    }

    public boolean isSingleDefinition()
    {
        return singleDefinition;
    }

    /**
     * True when no definition of the user's is configured and the default one applies.
     */
    public boolean isDefaultDefinition()
    {
        return definitions == null || definitions.isEmpty();
    }

    public boolean isDefaultNaming()
    {
        return isDefaultDefinition();
    }
}
