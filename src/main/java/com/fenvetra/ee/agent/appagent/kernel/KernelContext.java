package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDiscoveryService;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;
import com.fenvetra.ee.util.spi.TaskScheduler;

/**
 * What the kernel shares with the transaction monitor: the service context, the scheduler and the
 * metric registry.
 */
public class KernelContext
{
    private static volatile KernelContext current;

    public final AgentContext context;
    public final TaskScheduler scheduler;
    public final MetricProvider registry;

    public KernelContext(AgentContext context, TaskScheduler scheduler, MetricProvider registry)
    {
        this.context = context;
        this.scheduler = scheduler;
        this.registry = registry;
        current = this;
    }

    public static KernelContext getKernelContext()
    {
        return current;
    }

    public TransactionDiscoveryService getDiscoveryService()
    {
        Object service = context.getService(TransactionDiscoveryService.class);
        return service instanceof TransactionDiscoveryService ? (TransactionDiscoveryService) service : null;
    }
}
