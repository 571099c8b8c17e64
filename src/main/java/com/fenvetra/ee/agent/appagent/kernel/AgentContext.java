package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.AgentInstance;
import com.fenvetra.ee.agent.appagent.kernel.spi.IKernel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.resolver.ResolverResult;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotController;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorControl;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractRequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.Metric;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.controller.api.dto.ErrorConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import org.apache.log4j.Logger;

import java.lang.instrument.Instrumentation;

/**
 * The agent's context as the kernel's collaborators reach it statically: the agent's version, the
 * running kernel and its service context, and whether the agent's work is enabled.
 */
public class AgentContext
{
    private static final AgentContext instance = new AgentContext();

    private volatile com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext serviceContext;
    private volatile AgentContext2 metricService;
    private volatile boolean enabled = true;
    private volatile AgentKernelBase transactionKernel;
    private volatile SnapshotManager snapshotManager;

    public static AgentContext getInstance()
    {
        return instance;
    }

    /** The transaction kernel that runs, else the kernel's state holder. */
    public static AgentKernel getKernel()
    {
        AgentKernelBase k = instance.transactionKernel;
        return k != null ? k : AgentKernel.getInstance();
    }

    void setServiceContext(com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext serviceContext)
    {
        this.serviceContext = serviceContext;
    }

    void setMetricService(AgentContext2 metricService)
    {
        this.metricService = metricService;
    }

    /** Called by a transaction kernel when it is created. */
    void setTransactionKernel(AgentKernelBase transactionKernel)
    {
        this.transactionKernel = transactionKernel;
    }

    public void setSnapshotManager(SnapshotManager snapshotManager)
    {
        this.snapshotManager = snapshotManager;
        AgentKernelBase k = transactionKernel;
        if (k != null)
        {
            k.setSnapshotManager(snapshotManager);
        }
    }

    public CallStackMonitor createCallStackMonitor(TaskScheduler scheduler, SnapshotController snapshotController,
                                                   EventService eventService, boolean enabled)
    {
        return transactionKernel().createCallStackMonitor(scheduler, snapshotController, eventService, enabled);
    }

    /** Hands the call stack monitor back to the transaction once its snapshot is done. */
    public void releaseTracker(CallStackMonitor callStackMonitor, TransactionContext2 context)
    {
        transactionKernel().attachCallStackMonitor(callStackMonitor, context);
    }

    /** Called when a request segment of a snapshot is built, before it is sent; the Java agent adds nothing. */
    public void onSegmentBuilt(RequestSegmentData segment, SnapshotCollector collector)
    {
    }

    /** A request counter of the given type: the transaction kernel's own kind if it makes one. */
    public RequestCounter createCounter(RequestCounter.Type type)
    {
        AbstractRequestCounter counter = transactionKernel().createRequestCounter(type);
        return counter instanceof RequestCounter ? (RequestCounter) counter : new RequestCounter(type);
    }

    public void configureTransactionDefinitions(EntryPointDef[] entryPointDefs, TransactionMonitorControl[] exitPointControls,
                                                ConcurrentMap2<String, TransactionMonitorControl> namedControls,
                                                TransactionMonitor transactionMonitor)
    {
        transactionKernel().initTransactionMonitors(entryPointDefs, exitPointControls, namedControls,
                TransactionMonitorService3.getContext());
    }

    public void applyErrorConfiguration(ErrorConfiguration errorConfiguration, Logger logger)
    {
        transactionKernel().applyErrorConfiguration(errorConfiguration, logger);
    }

    /** The metrics of a new business transaction of the given environment. */
    public Metric newTransactionContext(String environment)
    {
        return transactionKernel().createMetric(getMetricsProvider());
    }

    /** The metrics of a new business transaction known by its id. */
    public Metric newTransactionContextForId(String environment, long id)
    {
        return transactionKernel().createTimedMetric(getMetricsProvider(), id);
    }

    /** Called when business transactions were added: the kernel reads its settings again. */
    public void onTransactionsChanged()
    {
        transactionKernel().refreshConfig();
    }

    /** The transaction kernel; the Java agent's own when none registered. */
    AgentKernelBase transactionKernel()
    {
        AgentKernelBase k = transactionKernel;
        if (k == null)
        {
            synchronized (this)
            {
                if (transactionKernel == null)
                {
                    new DefaultTransactionKernel();
                }
                k = transactionKernel;
            }
        }
        return k;
    }

    /** The thread a transaction runs on, as the transaction kernel sees it. */
    public Thread getThread(TransactionContext2 context)
    {
        AgentKernelBase k = transactionKernel;
        return k == null ? null : k.getAgentThread(context);
    }

    public TransactionEntryPointType getEntryPointType()
    {
        AgentKernelBase k = transactionKernel;
        return k == null ? null : k.getEntryPointType();
    }

    public TransactionEntryPointType getTransactionType()
    {
        return getEntryPointType();
    }

    /** The application the agent reports to. */
    public String getAppName()
    {
        ResolverResult result = AgentInstance.getInstance().getResolverResult();
        return result == null || result.getIdentity() == null ? null : result.getIdentity().getApplicationName();
    }

    /** The thread id shown for a transaction whose thread is unknown: the transaction kernel's name. */
    public String getDefaultThreadId()
    {
        AgentKernelBase k = transactionKernel;
        return k == null ? "" : k.getKernelName();
    }

    /** The agent's version, from the agent jar's manifest. */
    public String getVersion()
    {
        String version = AgentContext.class.getPackage() == null ? null
                : AgentContext.class.getPackage().getImplementationVersion();
        return version != null ? version : "dev";
    }

    /** Turns the agent's work on once its configuration channel reached the given state. */
    public void enable(Object state, Logger log)
    {
        enabled = true;
        log.info("agent enabled in state " + (state == null ? null : state.getClass().getSimpleName()));
    }

    public void disable()
    {
        enabled = false;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public IKernel getAgentEnvironment()
    {
        com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext c = serviceContext;
        return c == null ? null : c.getKernel();
    }

    public IKernel getAgentDirectories()
    {
        return getAgentEnvironment();
    }

    public Instrumentation getInstrumentation()
    {
        com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext c = serviceContext;
        return c == null ? null : c.getInstrumentation();
    }

    public TaskScheduler getTaskScheduler()
    {
        return ConfigurationManager.getScheduler();
    }

    public MetricProvider getMetricsProvider()
    {
        AgentContext2 m = metricService;
        return m == null ? null : m.getMetricProvider();
    }
}
