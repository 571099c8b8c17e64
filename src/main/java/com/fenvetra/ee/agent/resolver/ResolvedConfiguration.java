package com.fenvetra.ee.agent.resolver;

/**
 * The configuration a loader resolved: controller settings, identity and the node's information.
 */
public class ResolvedConfiguration
{
    private final ResolverResult resolverResult;
    private final String agentIdentity;
    private final String nodeInfo;

    public ResolvedConfiguration(ResolverResult resolverResult, String agentIdentity, String nodeInfo)
    {
        this.resolverResult = resolverResult;
        this.agentIdentity = agentIdentity;
        this.nodeInfo = nodeInfo;
    }

    /**
     * Waits until the controller settings are known, polling every intervalMillis for at most timeoutMillis.
     *
     * @return true when they are known
     */
    public boolean awaitInitialization(long timeoutMillis, long intervalMillis) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (getControllerSettings() == null && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(Math.max(1L, intervalMillis));
        }
        return getControllerSettings() != null;
    }

    public ResolverResult getResolverResult()
    {
        return resolverResult;
    }

    public ControllerSettings getControllerSettings()
    {
        return resolverResult.getControllerSettings();
    }

    public IdentityListener getIdentityListener()
    {
        return resolverResult.getIdentity();
    }

    /** The host's unique identity that the agent reports. */
    public String getAgentIdentity()
    {
        return agentIdentity;
    }

    /** The node name to use when none was given. */
    public String getNodeInfo()
    {
        return nodeInfo;
    }
}
