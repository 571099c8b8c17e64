package com.fenvetra.ee.agent.configuration;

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
}
