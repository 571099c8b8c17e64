package com.fenvetra.ee.agent.appagent;

import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;

/**
 * What the agent's entry point knows: where the agent is installed, the JVM's main thread and
 * whether the JVM can retransform classes (set when the kernel gets the instrumentation).
 */
public class AgentEntryPoint
{
    public static volatile boolean reTransformSupported;

    public static String getAgentInstallDirectory()
    {
        return JavaAgent.getInstance().getAgentInstallDirectory();
    }

    public static String getBaseInstallDirectory()
    {
        return getAgentInstallDirectory();
    }

    /** The JVM's main thread, or null when it has ended. */
    public static Thread getMainThread()
    {
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {
            if (thread.getId() == 1L || "main".equals(thread.getName()))
            {
                return thread;
            }
        }
        return null;
    }
}
