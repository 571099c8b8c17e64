package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentLifecycleListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigurationContext;
import com.fenvetra.ee.controller.api.dto.ReregisterNodeTicket;
import com.fenvetra.ee.events.AgentEventData;
import org.apache.log4j.Logger;

/**
 * The registration state of the agent's configuration channel: unregistered until the controller
 * accepts the node, then initialized.
 */
public class ConfigContextState implements ConfigurationContext
{
    private static final Logger log = Logger.getLogger(ConfigContextState.class);

    /** A state of the channel; entering it does the state's work. */
    public abstract static class State
    {
        public abstract void enter(ConfigContextState context);
    }

    /** Not registered yet: entering tries to register the node with the controller. */
    private static class UnregisteredState extends State
    {
        public void enter(ConfigContextState context)
        {
            if (AgentConfiguration.invokeAttemptRegistration(context.configuration, context))
            {
                context.state = new InitializedState();
                context.state.enter(context);
            }
        }
    }

    private final AgentConfiguration configuration;
    private volatile State state = new UnregisteredState();
    private volatile AgentLifecycleListener lifecycleListener;
    private volatile ReregisterNodeTicket reregisterNodeTicket;
    private volatile boolean reregistrationRequested;
    private volatile boolean componentNameChanged;

    public ConfigContextState(AgentConfiguration configuration)
    {
        this.configuration = configuration;
    }

    public State getState()
    {
        return state;
    }

    public void setLifecycleListener(AgentLifecycleListener lifecycleListener)
    {
        this.lifecycleListener = lifecycleListener;
    }


    /** Registers the node when it is not registered yet, or again when a re-registration was asked for. */
    public void refresh()
    {
        if (reregistrationRequested || componentNameChanged)
        {
            reregistrationRequested = false;
            componentNameChanged = false;
            state = new UnregisteredState();
        }
        state.enter(this);
    }

    public boolean isRegistered()
    {
        return state instanceof InitializedState;
    }

    /** True when no controller is configured: the agent runs on its own. */
    public boolean isStandalone()
    {
        String host = configuration.getControllerHost();
        return host == null || host.length() == 0;
    }

    public AgentConfiguration getAgentInfo()
    {
        return configuration;
    }

    public void setComponentNameChanged(boolean componentNameChanged)
    {
        this.componentNameChanged = componentNameChanged;
    }

    public void sendEvent(AgentEventData event)
    {
        log.info("agent event " + event);
    }

    public ReregisterNodeTicket getReregisterNodeTicket()
    {
        return reregisterNodeTicket;
    }

    public boolean isFullRegistration()
    {
        return !isRegistered();
    }

    public void setReregistrationRequested(boolean requested)
    {
        this.reregistrationRequested = requested;
    }
}
