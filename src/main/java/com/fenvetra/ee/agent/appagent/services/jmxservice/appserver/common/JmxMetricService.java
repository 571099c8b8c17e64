package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.appagent.kernel.AgentContext2;
import com.fenvetra.ee.agent.appagent.kernel.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.services.jmxservice.FeatureFlags;
import com.fenvetra.ee.agent.appagent.services.jmxservice.JmxCallback;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.AppServerMetricCollector;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.ServerDiscovery;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.commonservices.metricgeneration.MetricGenerationEvents;
import com.fenvetra.ee.agent.commonservices.metricgeneration.MetricGenerationListener;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.ee.controller.api.dto.jmx.JMXMetricRule;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class JmxMetricService implements TaskRunnable, JmxCallback, ConfigChangeListener, MetricGenerationListener {
    private static final Logger logger = Logger.getLogger(fromXorChars(toXorChars("")));
    private final ScheduledTask pollTask;
    private final int maxCount = 10;
    private final TaskScheduler scheduler;
    private TaskRunnable collectRunnable;
    private volatile AppServerMetricCollector collectorTask = null;
    private JmxMetricRuleManager ruleRegistry;
    private CollectorHelper metricConfig;
    private boolean timingEnabled = false;
    private AtomicInteger elapsedMillis = new AtomicInteger(0);
    private ScheduledTask refreshTask;
    private volatile boolean dirty = false;
    private long lastUpdated = -1L;
    private ServiceContext2 kernel;
    private AgentContext2 agentContext;

    private static final String[] strings = {
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars(""))
    };

    public JmxMetricService(TaskScheduler scheduler, AgentContext2 context, Map<String, String> serviceProperties,ServiceContext2 enablementManager)
    {
        collectRunnable = new CollectTask(this);
        agentContext = context;
        agentContext.getConfigChangeRegistry().addListener(this);
        kernel = enablementManager;
        
        FeatureFlags.startupDelaySeconds = StringUtil.toInt(serviceProperties.get((strings[15])), 120);
        FeatureFlags.maxRetries = StringUtil.toInt(serviceProperties.get((strings[14])), 2);
        FeatureFlags.verboseLogging = StringUtil.toBoolean(serviceProperties.get((strings[13])), false);
        metricConfig = new CollectorHelper(context);
        ruleRegistry = new JmxMetricRuleManager(metricConfig);
        logger.info((strings[10] + FeatureFlags.startupDelaySeconds + strings[11]));
        pollTask = scheduler.schedule(this, FeatureFlags.startupDelaySeconds,AgentTimeUnit.SECONDS);
        timingEnabled = StringUtil.toBoolean(serviceProperties.get((strings[12])), false);
        refreshTask = scheduler.scheduleRepeating(new ElapsedResetTask(this, null), FeatureFlags.startupDelaySeconds, 60L, AgentTimeUnit.SECONDS);
        this.scheduler = scheduler;
    }

    @Override
    public void applyLastModified(RestRequest request)
    {
        applyToRequest(request);
    }

    @Override
    public void applyConfiguration(RestRequest request)
    {
        updateFromRequest(request);
    }

    public void applyToRequest(RestRequest request)
    {
       if (request.isFullResync()) {
         request.setJmxLastUpdated(-1L);
       } else if (lastUpdated == -1) {
           request.setJmxLastUpdated(-22L);
       } else {
           request.setJmxLastUpdated(lastUpdated);
       }
        if (dirty) {
            Set<String> rules = ruleRegistry.getRules().keySet();
            request.setJmxRuleNames(rules.toArray(new String[rules.size()]));
            dirty = false;
        }
    }

    public ServiceContext2 getServerContext()
    {
        return kernel;
    }

    public JmxMetricRuleManager getRuleRegistry()
    {
        return ruleRegistry;
    }

    public void reloadRules()
    {
        ServerDiscovery sd = new ServerDiscovery(new LoggerAdapter(logger), kernel.getServerEnvironment());
        Map crules = sd.discoverServers();
        if ((ruleRegistry != null) && (crules != null))
        {
            logger.info(strings[16]);
            ruleRegistry.setServersByDomain(crules);
        }
    }

    public void updateFromRequest(RestRequest restRequest)
    {
        long tmpMax = Long.MIN_VALUE;
        Map map = restRequest.getEntityConfigs();
        if (null != map) {
            Set configRules = (Set) map.get(EntityType.JMX_CONFIG.name());
            if ((null != configRules) && (configRules.size() > 0)) {
                ruleRegistry.applyConfigRules(configRules);
            }
        }

        JMXMetricRule[] metricRules = restRequest.getJmxMetricRules();
        if ((null != metricRules) && (metricRules.length > 0)) {
            ruleRegistry.registerRules(metricRules);
            for(JMXMetricRule rule : metricRules) {
                if (rule.getLastUpdated() > tmpMax) {
                    tmpMax = rule.getLastUpdated();
                }
            }
        }

        JMXMetricRule[] deleteRules = restRequest.getDeletedJmxMetricRules();
        if ((null != deleteRules) && (deleteRules.length > 0)) {
            ruleRegistry.registerRules(deleteRules);

            for(JMXMetricRule rule: deleteRules) {
                if (rule.getLastUpdated() > tmpMax) {
                    tmpMax = rule.getLastUpdated();
                }
            }
        }

        if (tmpMax != Long.MIN_VALUE) {
            lastUpdated = tmpMax;
        }

        final long requestedUpdate = restRequest.getJmxRulesTimestamp();
        if (requestedUpdate > 0) {
            this.lastUpdated = requestedUpdate;
        }

        if (logger.isDebugEnabled()) {
           logger.debug((strings[0] + lastUpdated + strings[1] + requestedUpdate));
        }
        
    }
 
        public void update(Observable o, Object arg)
    {
        if ((arg == MetricGenerationEvents.REFRESH) && (null != collectorTask))
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(strings[9]);
            }
            scheduler.schedule(collectRunnable, 10L, AgentTimeUnit.MILLISECONDS);
        }
    }

      public void propertiesChanged(Map<String, String> config) {
        this.timingEnabled = StringUtil.toBoolean(config.get((strings[12])), timingEnabled);
    }



    public void execute()
    {
        if(kernel.getAgent().getConfigManager().getIConfigChannel().isInitializedAndAgentEnabled()) {
            long start = 0;
            if (timingEnabled) {
                start = System.currentTimeMillis();
            }
            if (collectorTask != null)
            {
                collectorTask.collectMetrics();
            }
            if (start > 0) {
                long end = System.currentTimeMillis();
                elapsedMillis.addAndGet((int)(end - start));
            }
        }  
    }

    public void run() {
 
        try {
            ServerDiscovery sd = new ServerDiscovery(new LoggerAdapter(logger),kernel.getServerEnvironment());
            Map crules = sd.discoverServers();

            StringBuilder sb = new StringBuilder();
            Set<String> matchingServers = crules.keySet();
            if (matchingServers.size() > 0) {
               
                logger.info((strings[5] + sd.getServerVersion() + strings[8]));
                TransactionMonitor monitor = TransactionMonitorService3.getTransactionMonitor();
                if((null != monitor) && (null != monitor.getAppServerInfo())) {
                    monitor.getAppServerInfo().setServerVersion(sd.getServerVersion());
                }
                  
                sb.append(strings[4]);
                for (String server : matchingServers) {
                    sb.append(server).append(strings[6]);
                }
                sb.append("");
                logger.info((sb.toString()));

                ruleRegistry.setServersByDomain(crules);
                collectorTask = new AppServerMetricCollector(metricConfig, ruleRegistry, scheduler);
                dirty = true;

                    logger.info((strings[2]));
                 
            } else {
                 
                    logger.error((strings[7]));
                 
            }
        } catch (Throwable t) {
              
             logger.error(strings[3], t);
             
        }
 
    }

    public void shutdown() {
        pollTask.cancel(true);
    }

    static AppServerMetricCollector getCollectorTask(JmxMetricService service) {
        return service.collectorTask;
    }

    static Logger getLogger() {
        return logger;
    }

    static boolean isTimingEnabled(JmxMetricService service) {
        return service.timingEnabled;
    }

    static AtomicInteger getElapsedCounter(JmxMetricService service) {
        return service.elapsedMillis;
    }

         
        private static char[] toXorChars(String s) {
           char[] data = s.toCharArray();
           if (data.length == 1) {
               data[0] ^= 30;
           }
               return data;
           }

       // Decodes a string XOR-ed with a repeating five-value key.
       private static String fromXorChars(char[] data) {
           for (int i = 0, z = data.length; i < z; i++) {
               int key;
               switch (i % 5) {
                   case 0:
                       key = 96;
                       break;
                   case 1:
                       key = 63;
                       break;
                   case 2:
                       key = 47;
                       break;
                   case 3:
                       key = 71;
                       break;
                   default:
                       key = 30;
                       break;
               }
               int c = data[i];
               c ^= key;
               data[i] = (char)c;
           }
           return new String(data).intern();
       }
         
}
