package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/** The application component (tier) information the controller last sent this agent. */
public class ComponentRegistry
{
    private volatile Object componentInfo;

    /** Takes the component information of a config poll; a poll that carries none leaves the last one. */
    public void update(Object componentInfo)
    {
        if (componentInfo != null) {
            this.componentInfo = componentInfo;
        }
    }
}
