package com.fenvetra.ee.agent.appagent.services.agentdiagnostics;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

import org.apache.log4j.Logger;

/**
 * Builds the agent's diagnostic report (the state and stack of every thread of the JVM) and
 * checks the JVM for deadlocked threads.
 */
class DiagnosticsReporter
{
    private static final Logger logger = Logger.getLogger(DiagnosticsReporter.class);

    String buildReport()
    {
        StringBuilder report = new StringBuilder();
        for (ThreadInfo info : ManagementFactory.getThreadMXBean().dumpAllThreads(false, false))
        {
            report.append(info);
        }
        return report.toString();
    }

    void runCheck()
    {
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        long[] ids = threads.findDeadlockedThreads();
        if (ids != null)
        {
            for (ThreadInfo info : threads.getThreadInfo(ids, Integer.MAX_VALUE))
            {
                if (info != null)
                {
                    logger.error(info);
                }
            }
        }
    }
}
