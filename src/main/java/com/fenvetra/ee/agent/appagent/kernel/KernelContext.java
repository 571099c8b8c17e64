package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDiscoveryService;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;
import com.fenvetra.ee.util.spi.TaskScheduler;

/**
 * What the kernel shares with the transaction monitor: the service context, the scheduler, the
 * metric registry and the business-transaction discovery service.
 */
public class KernelContext
{
    private static volatile KernelContext current;

    public final AgentContext context;
    public final TaskScheduler scheduler;
    public final MetricProvider registry;
    private final TransactionDiscoveryService discoveryService;

    public KernelContext(AgentContext context, TaskScheduler scheduler, MetricProvider registry,
            TransactionDiscoveryService discoveryService)
    {
        this.context = context;
        this.scheduler = scheduler;
        this.registry = registry;
        this.discoveryService = discoveryService;
        current = this;
    }

    public static KernelContext getKernelContext()
    {
        return current;
    }

    public TransactionDiscoveryService getDiscoveryService()
    {
        return discoveryService;
    }
}
