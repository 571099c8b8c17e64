package com.fenvetra.ee.agent.appagent.kernel.selfservice;

/**
 * Detects the application server the agent runs in from the JVM's threads.
 */
abstract class AppServerDetector
{
    /** The detectors the self-service identity asks, in order. */
    static volatile AppServerDetector[] detectors = new AppServerDetector[]{new JBossServerDetector()};

    abstract AppServerTypeBasedOnMainClass detectAppServer();

    AppServerTypeBasedOnMainClass detect()
    {
        try
        {
            return detectAppServer();
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    Thread[] getAllThreads()
    {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        while (group.getParent() != null)
        {
            group = group.getParent();
        }
        Thread[] threads = new Thread[group.activeCount() + 16];
        int n = group.enumerate(threads, true);
        Thread[] result = new Thread[n];
        System.arraycopy(threads, 0, result, 0, n);
        return result;
    }
}
