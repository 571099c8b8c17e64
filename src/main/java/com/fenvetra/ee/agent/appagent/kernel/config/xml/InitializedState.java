package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import com.fenvetra.ee.agent.appagent.kernel.ConfigChangeListener;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.spi.ResponseStatus;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel's state once the controller has registered the node: each entry fetches the node's
 * configuration from the controller and hands the answer to the listeners registered with the channel.
 */
public class InitializedState extends ConfigContextState.State
{
    private static final Logger log = Logger.getLogger(InitializedState.class);

    public void enter(ConfigContextState context)
    {
        AgentConfiguration configuration = context.getAgentInfo();
        List<ConfigChangeListener> listeners = new ArrayList<ConfigChangeListener>(AgentConfiguration.configListenersOf(configuration).values());
        RestRequest request = new RestRequest(configuration.getControllerHost(), configuration.getControllerPort(),
                RestRequest.CONFIG_PATH, AgentConfiguration.getLogWrapper());
        request.setArgument("machineId", configuration.getMachineID());
        request.setArgument("nodeId", configuration.getNodeIDString());
        for (ConfigChangeListener listener : listeners)
        {
            listener.applyLastModified(request);
        }
        try
        {
            ResponseStatus status = request.send();
            if (status.hasError())
            {
                log.warn("configuration fetch failed: " + status.getErrorMessage());
                return;
            }
            RestRequest answer = RestRequest.parse(status.getContent(), AgentConfiguration.getLogWrapper());
            if (!answer.hasChanges())
            {
                return;
            }
            for (ConfigChangeListener listener : listeners)
            {
                try
                {
                    listener.applyConfiguration(answer);
                }
                catch (RuntimeException e)
                {
                    log.warn("configuration not applied by " + listener + ": " + e);
                }
            }
        }
        catch (Exception e)
        {
            log.warn("configuration fetch failed: " + e);
        }
    }
}
