package com.fenvetra.ee.agent.appagent.kernel.boot;

/**
 * What the agent's boot knows about how far the JVM's start has got.
 */
public interface AgentBootExtension
{
    /** True while the JVM is still in the agent's premain. */
    boolean isInPreMain();
}
