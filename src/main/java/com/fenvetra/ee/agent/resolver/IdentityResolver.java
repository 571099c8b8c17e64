package com.fenvetra.ee.agent.resolver;

/**
 * Works out the agent's application, tier and node names, possibly later than the agent's start
 * (self-service identity).
 */
public interface IdentityResolver
{
    String getApplicationName();

    String getTierName();

    String getNodeName();

    boolean isNodeNameMissing();

    /** Tries once more to resolve the names; true when they are resolved. */
    boolean tryResolveIdentity();

    void setIdentityListener(IdentityListener listener);

    /** True while the names are still to be resolved. */
    default boolean isPending()
    {
        return isNodeNameMissing();
    }

    default boolean resolve()
    {
        return tryResolveIdentity();
    }
}
