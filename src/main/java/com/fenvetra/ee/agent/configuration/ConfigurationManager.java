package com.fenvetra.ee.agent.configuration;

import com.fenvetra.ee.util.collections.bounded.BoundsPolicy;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.TaskScheduler;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds what the agent's configuration shares: the config folder, the schedulers and executors the
 * agent's tasks run on, and the components that want to hear of a configuration refresh.
 */
public class ConfigurationManager
{
    /** System property naming the agent's config folder. */
    public static final String CONFIG_DIR_PROPERTY = "agent.config.dir";

    private static final ConfigurationManager instance = new ConfigurationManager();

    private static volatile AgentLogger logger;
    private static volatile TaskScheduler scheduler;
    private static volatile TaskScheduler fastScheduler;
    private static volatile TaskScheduler messageExecutor;
    private static volatile TaskScheduler workerExecutor;
    private static final List<ConfigurationAware> logWriters = new CopyOnWriteArrayList<ConfigurationAware>();
    private static final List<Runnable> refreshListeners = new CopyOnWriteArrayList<Runnable>();

    /** The bounds of the snapshots' per-thread and per-method call caches, as the snapshot service set them. */
    private static volatile CacheBound threadBound;
    private static volatile CacheBound methodBound;

    public static ConfigurationManager getInstance()
    {
        return instance;
    }

    public static void init(AgentLogger agentLogger)
    {
        init(2, agentLogger);
    }

    public static synchronized void init(int threads, AgentLogger agentLogger)
    {
        logger = agentLogger;
        if (scheduler == null)
        {
            scheduler = new TaskScheduler("agent-scheduler-", Math.max(1, threads));
            fastScheduler = new TaskScheduler("agent-fast-scheduler-", 1);
        }
    }

    public static synchronized void initializeExecutors(int messageWorkers, int workers, AgentLogger agentLogger)
    {
        if (logger == null)
        {
            logger = agentLogger;
        }
        messageExecutor = new TaskScheduler("agent-message-", Math.max(1, messageWorkers));
        workerExecutor = new TaskScheduler("agent-worker-", Math.max(1, workers));
    }

    /** The agent's config folder, from the agent.config.dir property; null: the install folder's. */
    public static String getConfigDir()
    {
        String dir = System.getProperty(CONFIG_DIR_PROPERTY);
        return dir == null ? null : new File(dir).getAbsolutePath();
    }

    public static TaskScheduler getScheduler()
    {
        if (scheduler == null)
        {
            init(logger);
        }
        return scheduler;
    }

    public static TaskScheduler getTaskScheduler()
    {
        return getScheduler();
    }

    public static TaskScheduler getFastScheduler()
    {
        getScheduler();
        return fastScheduler;
    }

    /** The scheduler the snapshot controller runs on. */
    public static TaskScheduler getSnapshotSettings()
    {
        return getScheduler();
    }

    /** The scheduler the diagnostic session policy runs on. */
    public static TaskScheduler getDiagnosticSettings()
    {
        return getScheduler();
    }

    /** The scheduler agent events are sent on. */
    public static TaskScheduler getProvider()
    {
        return getScheduler();
    }

    public static TaskScheduler getMessageExecutor()
    {
        return messageExecutor;
    }

    public static TaskScheduler getWorkerExecutor()
    {
        return workerExecutor;
    }

    public static void registerLogWriter(ConfigurationAware writer)
    {
        logWriters.add(writer);
    }

    /** Adds a task that a refresh of the configuration runs. */
    public void addRefreshListener(Runnable listener)
    {
        refreshListeners.add(listener);
    }

    /** Asks every refresh listener to re-read the configuration now. */
    public void refresh()
    {
        for (Runnable listener : refreshListeners)
        {
            try
            {
                listener.run();
            }
            catch (RuntimeException e)
            {
                if (logger != null)
                {
                    logger.error("configuration refresh failed", e);
                }
            }
        }
    }

    public ScheduledTask schedule(Runnable task, long delay, AgentTimeUnit unit)
    {
        return getScheduler().schedule(task, delay, unit);
    }

    public ScheduledTask schedule(Runnable task, long delay, long period, AgentTimeUnit unit)
    {
        return getScheduler().schedule(task, delay, period, unit);
    }

    public ScheduledTask scheduleAtFixedRate(Runnable task, long delay, long period, AgentTimeUnit unit)
    {
        return getScheduler().scheduleAtFixedRate(task, delay, period, unit);
    }

    /** Lets go of the schedulers and executors; their threads are the JVM's daemons. */
    public static synchronized void shutdown()
    {
        scheduler = fastScheduler = messageExecutor = workerExecutor = null;
    }

    /** The scheduler the agent's configuration-driven collectors run on. */
    public static TaskScheduler getAgentConfiguration()
    {
        return getScheduler();
    }

    /** Sets the bound of the snapshots' per-thread call cache. */
    public static void configureThreadBound(int count, int size, BoundsPolicy policy, Object action, AgentLogger log)
    {
        threadBound = new CacheBound(count, size, policy, action);
        log.info("thread call cache bound " + size + ", count " + count + ", policy " + policy);
    }

    /** Sets the bound of the snapshots' per-method call cache. */
    public static void configureMethodBound(int count, int size, BoundsPolicy policy, Object action, AgentLogger log)
    {
        methodBound = new CacheBound(count, size, policy, action);
        log.info("method call cache bound " + size + ", count " + count + ", policy " + policy);
    }

    /** The calls a snapshot captures: the size of the method call cache. */
    public static int getCaptureLimit()
    {
        CacheBound b = methodBound;
        return b == null ? 0 : b.size;
    }

    /** The calls a full (development mode) snapshot captures: the size of the thread call cache. */
    public static int getFullCaptureLimit()
    {
        CacheBound b = threadBound;
        return b == null ? getCaptureLimit() : b.size;
    }

    /** The capture options: the count of a call past which the method cache drops it. */
    public static int getCaptureOptions()
    {
        CacheBound b = methodBound;
        return b == null ? 0 : b.count;
    }

    private static final class CacheBound
    {
        final int count;
        final int size;
        final BoundsPolicy policy;
        final Object action;

        CacheBound(int count, int size, BoundsPolicy policy, Object action)
        {
            this.count = count;
            this.size = size;
            this.policy = policy;
            this.action = action;
        }
    }
}
