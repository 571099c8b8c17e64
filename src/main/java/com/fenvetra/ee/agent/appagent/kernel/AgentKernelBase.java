package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.Reconfigurable;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotController;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackTracker;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.LimitedCallStackTracker;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionEntryPointContextManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorControl;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractRequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.Metric;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;
import com.fenvetra.ee.agent.util.InstrumentationEngine;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.dto.ApplicationConfiguration;
import com.fenvetra.ee.controller.api.dto.ErrorConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.FileSizeLimiter;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.javaspecific.ConcurrentMapWrapper;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileFilter;

/**
 * Base of the transaction kernels: the kind of business transactions a kernel makes, its entry
 * point type, its bytecode engine and the thread a transaction runs on. The hooks below do what the
 * Java agent does; a kernel serving another runtime (the agent proxy) overrides them.
 */
public abstract class AgentKernelBase extends AgentKernel
{
    protected AgentKernelBase()
    {
        AgentContext.getInstance().setTransactionKernel(this);
    }

    public abstract InstrumentationEngine createBciEngine(String installInstance, String installPath);

    public abstract BusinessTransactionType getBusinessTransactionType();

    public abstract TransactionEntryPointType getEntryPointType();

    public abstract Thread getAgentThread(TransactionContext2 ctx);

    public abstract String getKernelName();

    /** Registers the kernel's entry point and exit point handlers; the base registers none. */
    public void initTransactionMonitors(EntryPointDef[] entryPointDefs, TransactionMonitorControl[] exitPointControls,
                                        ConcurrentMap2<String, TransactionMonitorControl> namedControls,
                                        TransactionContext3 ctx)
    {
    }

    /** Registers the kernel's transaction definitions; the base registers none. */
    public void registerDefinitions(EntryPointDef[] entryPointDefs, TransactionMonitorControl[] exitPointControls,
                                    ConcurrentMapWrapper<String, TransactionMonitorControl> namedControls,
                                    TransactionEntryPointContextManager contextManager)
    {
    }

    public AgentType getAgentType()
    {
        return AgentType.APP_AGENT;
    }

    /** Called when a transaction ends. */
    public void onTransactionComplete(TransactionContext transactionContext)
    {
    }

    /** The call stack monitor of the snapshots: in development mode the one that captures every call. */
    public CallStackMonitor createCallStackMonitor(TaskScheduler scheduler, SnapshotController snapshotController,
                                                   EventService eventService, boolean devMode)
    {
        return devMode ? new LimitedCallStackTracker(scheduler, snapshotController, eventService)
                : new CallStackTracker(scheduler, snapshotController, eventService);
    }

    public void attachCallStackMonitor(CallStackMonitor callStackMonitor, TransactionContext2 context)
    {
        callStackMonitor.attach(context);
    }

    public void setSnapshotManager(SnapshotManager snapshotManager)
    {
    }

    /** Reports a request's timing to the runtime the kernel serves; the Java agent records it itself. */
    public void reportRequestTiming(long startTime, long duration, String name)
    {
    }

    /** Registers a component to reconfigure when the kernel's settings change; the Java agent's
     * components listen to the config manager themselves. */
    public void registerReconfigurable(Reconfigurable reconfigurable, Logger logger)
    {
    }

    public void startConfigRefresh()
    {
    }

    public void stopConfigRefresh()
    {
    }

    public void refreshConfig()
    {
        requestRefresh();
    }

    public void resetConfig()
    {
    }

    /** A counter of the kernel's own kind; null where the requests are counted by {@link RequestCounter}. */
    public AbstractRequestCounter createRequestCounter(RequestCounter.Type type)
    {
        return null;
    }

    public void applyErrorConfiguration(ErrorConfiguration errorConfiguration, Logger logger)
    {
    }

    public void applyApplicationConfiguration(ApplicationConfiguration applicationConfiguration,
                                              TransactionMonitorService3 service, Logger logger)
    {
        if (applicationConfiguration.getErrorConfig() != null)
        {
            applyErrorConfiguration(applicationConfiguration.getErrorConfig(), logger);
        }
    }

    public String getPlatformName()
    {
        return System.getProperty("java.vm.name");
    }

    public String getRuntimeVersion()
    {
        return System.getProperty("java.version");
    }

    public boolean isJavaRuntime()
    {
        return true;
    }

    /** Whether the kernel serves a runtime other than Java (the name some callers use). */
    public boolean e()
    {
        return !isJavaRuntime();
    }

    public void configureInstrumentation(InstrumentationContext instrumentationContext, boolean enabled)
    {
        instrumentationContext.setEnabled(enabled);
    }

    public Metric createMetric(MetricProvider metricProvider)
    {
        return new Metric();
    }

    public Metric createTimedMetric(MetricProvider metricProvider, long value)
    {
        return createMetric(metricProvider);
    }

    public void setCaptureEnabled(boolean value)
    {
    }

    /** Keeps the kernel's log files within their limits; the base keeps none. */
    public void limitLogFiles(File[] files, FileSizeLimiter fileSizeLimiter, File outputDir, FileFilter filter)
    {
    }

    public TransactionExitPointType getDatabaseExitPointType()
    {
        return TransactionExitPointType.JDBC;
    }
}
