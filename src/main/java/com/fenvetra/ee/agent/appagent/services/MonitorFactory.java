package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.logmonitoring.LogFileMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointMatcher;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.TaskScheduler;

/**
 * Creates the monitors whose implementation depends on the running JVM: the thread-dump log monitor
 * and the deadlock detector.
 */
public interface MonitorFactory {

    LogFileMonitor createLogMonitor(AgentLogger logger, String fileName, String charset,
                                    String time, String tag, String extractTimestamp);

    EntryPointMatcher createEntryPointMatcher(EventService eventService, IConfigurationChannel conf,
                                              TaskScheduler taskScheduler);
}
