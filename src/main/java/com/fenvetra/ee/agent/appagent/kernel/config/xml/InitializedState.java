package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import org.apache.log4j.Logger;

/**
 * The channel's state once the controller has registered the node.
 */
public class InitializedState extends ConfigContextState.State
{
    private static final Logger log = Logger.getLogger(InitializedState.class);

    public void enter(ConfigContextState context)
    {
        log.info("agent registered, controller " + context.getAgentInfo().getControllerHost() + ":"
                + context.getAgentInfo().getControllerPort());
    }
}
