package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentLifecycleListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IKernel;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.LongMetricSink;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricAggregatorType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationDisabledException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import org.apache.log4j.Logger;

import java.lang.instrument.Instrumentation;

/**
 * The kernel's metric service over the agent's metric registry. The services reach it as their
 * agent context, through which they also reach the kernel's config manager and folders.
 */
public class AgentContext2Impl implements AgentContext2, IKernel
{
    private static final Logger log = Logger.getLogger(AgentContext2Impl.class);

    private final IConfigManager configManager;
    private final ControllerChannel eventChannel;
    private final MetricProvider provider = new MetricProvider();
    private final ControllerChannel metricChannel = new ControllerChannel(provider);
    private volatile boolean enabled = true;

    public AgentContext2Impl(IConfigManager configManager, ControllerChannel eventChannel)
    {
        this.configManager = configManager;
        this.eventChannel = eventChannel;
    }

    public IConfigManager getConfigManager()
    {
        return configManager;
    }

    public AgentLifecycleListener getLifeCycleManager()
    {
        IKernel k = AgentKernel.getInstance().kernel();
        return k == null ? null : k.getLifeCycleManager();
    }

    public Instrumentation getInstrumentation()
    {
        IKernel k = AgentKernel.getInstance().kernel();
        return k == null ? null : k.getInstrumentation();
    }

    public String getInstallDir()
    {
        IKernel k = AgentKernel.getInstance().kernel();
        return k == null ? null : k.getInstallDir();
    }

    public String getLogsDir()
    {
        IKernel k = AgentKernel.getInstance().kernel();
        return k == null ? null : k.getLogsDir();
    }

    public MetricProvider getMetricProvider()
    {
        return provider;
    }

    public ConfigChangeRegistry getConfigChangeRegistry()
    {
        return new ConfigChangeRegistry(configManager);
    }

    public ControllerChannel getMetricChannel()
    {
        return metricChannel;
    }

    public ControllerChannel getMetricHandler()
    {
        return metricChannel;
    }

    public void enable()
    {
        enabled = true;
    }

    public void disable()
    {
        enabled = false;
    }

    public void addAverageMetric(String name, long value)
    {
        addMetric(name, value, MetricAggregatorType.AVERAGE, null, null);
    }

    public void addSumMetric(String name, long value)
    {
        addMetric(name, value, MetricAggregatorType.SUM, null, null);
    }

    public void addObservedMetric(String name, long value)
    {
        addMetric(name, value, MetricAggregatorType.OBSERVATION, null, null);
    }

    public void addMetric(String name, long value, MetricAggregatorType aggregatorType,
                          MetricTimeRollupType timeRollupType, MetricClusterRollupType clusterRollupType)
    {
        if (!enabled)
        {
            return;
        }
        try
        {
            provider.createAggregator(new MetricId(name, aggregatorType, timeRollupType, clusterRollupType, null))
                    .add(value);
        }
        catch (MetricCreationException e)
        {
            log.warn("metric not created: " + name);
        }
    }

    public LongMetricSink createMetric(String name, MetricAggregatorType aggregatorType,
                                       MetricTimeRollupType timeRollupType, MetricClusterRollupType clusterRollupType,
                                       MetricHoleHandlingType holeHandlingType)
            throws MetricCreationException, MetricRegistrationDisabledException
    {
        if (!enabled)
        {
            throw new MetricRegistrationDisabledException(name);
        }
        return (LongMetricSink) provider.createAggregator(
                new MetricId(name, aggregatorType, timeRollupType, clusterRollupType, holeHandlingType));
    }
}
