package com.fenvetra.ee.agent;

import com.fenvetra.ee.agent.resolver.ResolverResult;

import javax.net.ssl.SSLContext;

/**
 * The running agent instance: what its configuration resolution found.
 */
public class AgentInstance
{
    private static final AgentInstance instance = new AgentInstance();

    private volatile ResolverResult resolverResult;

    public static AgentInstance getInstance()
    {
        return instance;
    }

    public void setResolverResult(ResolverResult resolverResult)
    {
        this.resolverResult = resolverResult;
    }

    public ResolverResult getResolverResult()
    {
        return resolverResult;
    }

    /** True when the JVM can make SSL connections. */
    public boolean isSslAllowed()
    {
        try
        {
            return SSLContext.getDefault() != null;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
