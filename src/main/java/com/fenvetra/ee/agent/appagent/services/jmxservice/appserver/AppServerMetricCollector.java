package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

import com.fenvetra.protocol.MetricEntry;
import com.fenvetra.ee.agent.appagent.services.jmxservice.FeatureFlags;
import com.fenvetra.ee.agent.appagent.services.jmxservice.JmxService;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxAccessor;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxAttributeHolder;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxMetricRuleManager;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.ManagedObjectCache;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MetricHandlerRegistry;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MetricRuleQuery;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MetricValueConverter;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.SkipAttributeException;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.statistics.AManagedObject;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere.WebSphereMonitor;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere.WebSphereStats;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.TimeoutException;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * Collects AppServer metrics from JMX.
 */
public class AppServerMetricCollector {

    private static final Logger logger;
    
    public static final String ignoredKeyProperty;
    public static final String typeKey;
	
	public static final String defaultKeyProperty;

    private static final String[] strings;

    /** Cache of managed objects */
    protected ManagedObjectCache collectorHelper;

    private JmxMetricRuleManager collectorConfig;
    private MetricHandlerRegistry agentContext;
    
    private WebSphereStats websphereStats = null;
    private boolean websphereFailed = false;
    
    private int errorCount = 0;

    private volatile boolean stopped = false;
    
    private short tickCounter = 0;
    private final TaskScheduler taskExecutor;
    private final MBeanNameQuerier queryState = new MBeanNameQuerier();

    
    private static final int timeoutMillis = 5000;


    
    private ResourceLimitReporter cleanupHook;

    /**
     * Empty constructor.
     */
    public AppServerMetricCollector() {
    	taskExecutor = null;
    }
        
    /**
     * Constructor method
     * @param agentContext
     * @param collectorConfig
     * @param scheduler
     */
    public AppServerMetricCollector(MetricHandlerRegistry agentContext, JmxMetricRuleManager collectorConfig, TaskScheduler scheduler) {
        super();
        this.collectorHelper = new ManagedObjectCache();
        this.collectorConfig = collectorConfig;
        this.agentContext = agentContext;
        
        this.cleanupHook = new ResourceLimitReporter(this, ManagedObjectCache.getManagedObjects());
        
        this.taskExecutor = scheduler;
    }

    public void stop() {
        this.stopped = true;
    }
    public void start() {
        this.stopped = false;
    }
    
    /**
     * Pulls metrics from JMX for every active metric rule.
     * */
    public void collectMetrics() {
        if(stopped) {
            return;
        }

        try {
            // The tick counter wraps every 60 / METRIC_COLLECT_PER_REPORT_COUNT ticks
            tickCounter++;
            boolean shouldReportMetrics = true;
            if(tickCounter == (60 / FeatureFlags.METRIC_COLLECT_PER_REPORT_COUNT)) {
                shouldReportMetrics = false;
                tickCounter = 0;
            }


            if(!this.collectorConfig.tryAcquireLock()) {
                return;
            }

            // WebSphere statistics
            if( this.collectorConfig.hasJmxServers() &&
                AppServerMetricCollector.typeKey.equals(JmxService.appServerPath) ) {
                if(ServerConfigReader.getAdminConfig() != null) {
                    if(null == this.websphereStats) {
                        this.websphereStats = new WebSphereStats(agentContext);
                        this.websphereMonitor = null;
                    }

                    this.websphereStats.update(this.collectorConfig.getEnabledRulesByType());
                }
            }

            Collection<MetricRuleQuery> activeQueries = this.collectorConfig.getActiveRules().values();

            if(logger.isDebugEnabled()) {
                logger.debug(strings[2] + activeQueries.size());
            }

            for (MetricRuleQuery metricRuleQuery : activeQueries) {
                try {
                    if(shouldSkipGroup(metricRuleQuery)) {
                        continue;
                    }

                    if(this.collectorConfig.hasJmxServers() &&
                       (metricRuleQuery.getWildcardDomain() || metricRuleQuery.getDomainMatched()) &&
                       (!this.websphereFailed) ) {

                        if(null == this.websphereMonitor) {
                            try {
                                this.websphereMonitor = new WebSphereMonitor(agentContext, this.collectorConfig);
                            } catch(Throwable ex) {
                                this.websphereFailed = true;
                                logger.error(strings[1], ex);
                                continue;
                            }
                        }

                        if(metricRuleQuery.getWildcardDomain() && !typeKey.equals(JmxService.appServerPath)) {
                            this.websphereMonitor.processWildcardQuery(metricRuleQuery);
                        } else if(metricRuleQuery.getDomainMatched()) {
                            this.websphereMonitor.processQuery(metricRuleQuery);
                        }
                    } else {
                        this.collectAttributes(metricRuleQuery, shouldReportMetrics);
                    }
                } catch (Throwable e) {
                    if(e instanceof SkipAttributeException) {
                        if(errorCount % (FeatureFlags.METRIC_COLLECT_PER_REPORT_COUNT * 20) == 0) {
                            logger.error(e.getMessage());
                            errorCount = 0;
                        }
                        errorCount++;
                        return;
                    }
                    logger.error(strings[0], e);
                }
            }
        } finally {
            this.collectorConfig.releaseLock();
            if(cleanupHook != null) {
                cleanupHook.reportLimitViolations();
            }

        }
    }


    /**
     * Returns true if we should skip this metric group.
     *
     * @param group the metric group to check
     * @return true if skipping, false otherwise
     */
    private boolean shouldSkipGroup(MetricRuleQuery group) {
        boolean debug = logger.isDebugEnabled();
    	
    	if (group.getActive()) {
            if (debug) {
                logger.debug(strings[45] + group.getMetricRule() + "");
            }
            return true;
        }

        if (!group.getMetricRule().isEnabled()) {
        	
        	if (debug) {
                logger.debug(strings[44] + group.getMetricRule() + strings[46]);
            }

            return true;
        }

        
        if (collectorConfig.isExcluded(group.getObjectName())) {
            if (debug) {
            	logger.debug(strings[44] + group.getMetricRule() + "");
            }
            return true;
        }

        return false;
    }

    /**
     * Checks if this attribute should be skipped according to its metric rule query.
     *
     * @param objectName the ObjectName of the MBean to test
     * @param attribute  the JmxAttributeHolder to test
     * @return true if skipping, false otherwise
     */
    private boolean shouldSkipAttribute(ObjectName objectName, JmxAttributeHolder attribute, boolean shouldReportMetrics) {
        // Skip MBeans that are explicitly excluded
        if (collectorConfig.isExcluded(objectName)) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[9] + objectName);
            }
            return true;
        }

        // Ever-increasing attributes are only read on the tick that resets the tick counter
        if (attribute.isForeverIncreasing() && shouldReportMetrics) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[6] + attribute + strings[7]);
            }
            return true;
        }

        // Skip ObjectNames on which this attribute was previously not found
        if (attribute.isRegistered(objectName)) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[10] + objectName + strings[8]);
            }
            return true;
        }

        return false;
    }

    /**
     * Collects attributes relative to JmxMetricRuleQuery query.
     *
     * @param group
     * @param shouldReportMetrics
     * @throws Exception
     */
    private void collectAttributes(MetricRuleQuery group, boolean shouldReportMetrics) throws Exception {
        String domain = group.getDomain();

        // Get list of MBeanServers for this domain
        Set<MBeanServer> mbeanServers = (Set<MBeanServer>) this.collectorConfig.getServersByDomain().get(domain);
        if (mbeanServers == null || mbeanServers.size() == 0) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[20] + domain + strings[17]);
            }
            return;
        }

        ObjectName objectName = group.getObjectName();
        QueryExp query = group.getQuery();
        boolean hasHits = false;

        for(JmxAttributeHolder attribute: group.getAttributes()) {
        	
            if (attribute.isResolved()) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[39] + attribute + "");
                }
                continue;
            }

            for (MBeanServer server : mbeanServers) {

                MBeanQueryTask task = new MBeanQueryTask(queryState, objectName, query, server);
                ScheduledTask objectNameFeature = taskExecutor.schedule(task, 0, AgentTimeUnit.MILLISECONDS);
                Set<ObjectName> matchedBeans = null;
				try
				{
					matchedBeans = (Set<ObjectName>) objectNameFeature.get(timeoutMillis);
				} catch (TimeoutException e1)
				{
					//If this goes beyond the timeout limits then just cancel the task
					String message = strings[25];
					logger.info(String.format(message, attribute));
					objectNameFeature.cancel(true);
					group.setActive(true);
				}
                

                if (matchedBeans == null || matchedBeans.size() == 0) {
                    if (logger.isDebugEnabled()) {
                    	logger.debug(strings[13] + objectName + strings[18] + query + strings[30] + server + "");
                    }
                    continue;
                }
                
                hasHits = true;
                Object value = null;

                for (ObjectName instanceObjectName : matchedBeans) {

                    try {
                        if (shouldSkipAttribute(instanceObjectName, attribute, shouldReportMetrics)) {
                            continue;
                        }
                        try {
                            // Attempt to fetch the value from JMX server
                            value = this.fetchAttributeValue(server, attribute, instanceObjectName);
                        } catch( AttributeNotFoundException e ) {
                            // Remember the ObjectName so it is skipped from now on
                            attribute.registerName(instanceObjectName);
                            logger.warn(strings[29] + attribute.getAttributeName() + strings[33] + instanceObjectName + strings[12] + server + strings[21]);
                            if (logger.isDebugEnabled()) {
                                logger.debug(e.toString(), e);
                            }
                            continue;
                        } catch( InstanceNotFoundException e ) {
                            logger.warn(strings[31] + attribute.getAttributeName() + strings[33] + instanceObjectName + strings[12] + server + strings[21]);
                        }
                        attribute.setActive(false);

                        if (null != value) {
                            Long metricValue = MetricValueConverter.getMetricValue(value, attribute.getDefinition());

                            if (null != metricValue) {
                                if (metricValue > -1) {
                                    String metricName = buildMetricName(group, instanceObjectName);

                                    MetricEntry metricEntry = agentContext.getMetricEntry(group.getMetricCategory(), metricName,
                                                                                         attribute.getMetricName(), attribute);

                                    agentContext.reportValue(metricEntry, attribute, metricValue.longValue());

                                    // Record the value on the managed object as well
                                    if (!StringUtil.isEmpty(group.getBeanName()) &&
                                        !StringUtil.isEmpty(attribute.getFieldName()) ) {
                                        AManagedObject object = this.collectorHelper.getManagedObject(group.getBeanName(),
                                                group.getMetricCategory(), instanceObjectName.getCanonicalName());

                                        if(object != null) {
                                            object.setFieldValue(attribute.getFieldName(), Integer.valueOf(metricValue.intValue()));
                                        }
                                    }
                                } else {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug(strings[16] + group + strings[38] + strings[32] + metricValue + "");
                                    }
                                }
                            } else {
                                logger.warn(strings[36] + attribute.getAttributeName() + strings[28] + value.getClass() + strings[11] + value + strings[34]);
                                attribute.setResolved(true);
                            }
                        } else {
                            logger.warn(strings[26] + attribute.getAttributeName() + "");
                            attribute.incrementHitCount();
                        }

                    } catch (Exception e) {
                        if(e instanceof SkipAttributeException) {
                            throw e;
                        }
                        attribute.setResolved(true);
                        logger.error(strings[27] + attribute.getAttributeName() + strings[33] + instanceObjectName + strings[12] + server + strings[19], e);
                    }
                }
            }
            if (attribute.isActive()) {
                attribute.setResolved(true);
                logger.warn(strings[39] + attribute.getAttributeName() + strings[14] + strings[15]);
            }
            if (attribute.getHitCount() > FeatureFlags.NO_HIT_RESOLVE) {
                // Resolve the attribute once its hit count exceeds the threshold
                attribute.setResolved(true);
                logger.warn(strings[39] + attribute.getAttributeName() + strings[22] + strings[35] + FeatureFlags.NO_HIT_RESOLVE + strings[37]);
            }
        }

        if (!hasHits && logger.isDebugEnabled()) {
            logger.debug(strings[23] + objectName + strings[38] + strings[24] + query + "");
        }
    }

    protected String buildMetricName(MetricRuleQuery action, ObjectName instanceObjectName) {

		String instanceName = action.getInstanceName();
        if (instanceName == null) {
    		String instanceIdentifier = action.getInstanceIdentifier();
        	if (instanceIdentifier != null)
        	{
				// Try the indexed key pattern first
				instanceName = extractKeyPart(instanceObjectName, instanceIdentifier);
				if (instanceName != null)
				{
					return instanceName;
				}
				
				// Otherwise join the key property values named by the identifier
				StringTokenizer st = new StringTokenizer(instanceIdentifier, "");
				
				while (st.hasMoreTokens()) {
					String param = st.nextToken();
					if (logger.isTraceEnabled()) {
						logger.trace(strings[49] + param + strings[48] + instanceObjectName.getKeyProperty(param) + "");
					}

					// The ignored identifier yields no instance name
					if (instanceIdentifier.equals(AppServerMetricCollector.ignoredKeyProperty)) {
						instanceName = null;
					} else {
						String value = instanceObjectName.getKeyProperty(param);
						if (!StringUtil.isBlank(value)) {
							if (!StringUtil.isBlank(instanceName)) {
								// If it has a value and we need to concatenate...
								instanceName += "" + value;
							} else {
								instanceName = value;
							}
						}
					}
				}
				return instanceName;
            }
			if (logger.isTraceEnabled()) {
				logger.trace(strings[47] + instanceObjectName.getKeyProperty(getDefaultKeyProperty()));
			}

                instanceName = instanceObjectName.getKeyProperty(getDefaultKeyProperty());
        }
        return instanceName;
    }

	// Builds an instance name from indexed parts of a key property value.
	// Returns null when the pattern does not apply.
	public static String extractKeyPart(ObjectName objectName, String instanceKeyPattern)
	{
		try
		{
			int keyPatternStart = instanceKeyPattern.indexOf(strings[43]);
			if (keyPatternStart == -1)
			{
				return null;
			}
	
			String keyPattern = instanceKeyPattern.substring(keyPatternStart+1);
	
			if (keyPattern.startsWith(strings[41]) && keyPattern.endsWith(""))
			{
				String instanceValuePattern = objectName.getKeyProperty(instanceKeyPattern.substring(0, keyPatternStart));
				String instanceKeyDelimPattern = keyPattern.substring(keyPattern.indexOf("")+1, keyPattern.indexOf(""));
				int startBrackets = keyPattern.indexOf("");
				int endBrackets = keyPattern.indexOf("");
				if (startBrackets > 0 && endBrackets > 0 && startBrackets < endBrackets && instanceValuePattern != null)
				{
					String[] keyTokens = instanceValuePattern.split(instanceKeyDelimPattern);
					// Indexes of the tokens to use
					String lcKeyPatterns = keyPattern.substring(startBrackets + 1, endBrackets);
					String[] keyPatterns = lcKeyPatterns.split("");
			
					StringBuilder value = new StringBuilder();
					for (int i=0;i<keyPatterns.length;i++)
					{
						int keyIndex = Integer.parseInt(keyPatterns[i]);
						if (keyIndex < keyTokens.length)
						{
							value.append(keyTokens[keyIndex]);
						}
						else
							value.append(strings[40]); // Index beyond the available tokens
					}
					return value.toString();
				}
			}
		}
		catch (Throwable x)
		{
			logger.error(strings[42] + instanceKeyPattern + strings[38] + x);
		}

		return null;
	}
    
    protected String getDefaultKeyProperty() {
        return defaultKeyProperty;
    }

    /**
     * Fetches the value of the attribute from the given MBean.
     *
     * @param jmxEndpoint
     * @param attributeName
     * @param objectName
     * @throws Exception
     */
    protected Object fetchAttributeValue(MBeanServer jmxEndpoint, JmxAttributeHolder attributeName, ObjectName objectName)
            throws Exception {
        String srcName = attributeName.getAttributeName();

        if (logger.isDebugEnabled()) {
            logger.debug(strings[5] + srcName + strings[4] + objectName + strings[3] + jmxEndpoint + "");
        }

        Object o;
		if (JmxAccessor.isCompositeAttribute(jmxEndpoint, srcName, objectName))
			o = JmxAccessor.getCompositeAttribute(jmxEndpoint, srcName, objectName);
		else
			o = JmxAccessor.getAttribute(jmxEndpoint, srcName, objectName);

		return o;
	}

    private WebSphereMonitor websphereMonitor;

	static {
		ignoredKeyProperty = decodeString(decodeToChars(""));
		typeKey = decodeString(decodeToChars(""));
		defaultKeyProperty = decodeString(decodeToChars(""));
		strings = new String[50];
		strings[0] = decodeString(decodeToChars(""));
		strings[1] = decodeString(decodeToChars(""));
		strings[2] = decodeString(decodeToChars(""));
		strings[3] = decodeString(decodeToChars(""));
		strings[4] = decodeString(decodeToChars(""));
		strings[5] = decodeString(decodeToChars(""));
		strings[6] = decodeString(decodeToChars(""));
		strings[7] = decodeString(decodeToChars(""));
		strings[8] = decodeString(decodeToChars(""));
		strings[9] = decodeString(decodeToChars(""));
		strings[10] = decodeString(decodeToChars(""));
		strings[11] = decodeString(decodeToChars(""));
		strings[12] = decodeString(decodeToChars(""));
		strings[13] = decodeString(decodeToChars(""));
		strings[14] = decodeString(decodeToChars(""));
		strings[15] = decodeString(decodeToChars(""));
		strings[16] = decodeString(decodeToChars(""));
		strings[17] = decodeString(decodeToChars(""));
		strings[18] = decodeString(decodeToChars(""));
		strings[19] = decodeString(decodeToChars(""));
		strings[20] = decodeString(decodeToChars(""));
		strings[21] = decodeString(decodeToChars(""));
		strings[22] = decodeString(decodeToChars(""));
		strings[23] = decodeString(decodeToChars(""));
		strings[24] = decodeString(decodeToChars(""));
		strings[25] = decodeString(decodeToChars(""));
		strings[26] = decodeString(decodeToChars(""));
		strings[27] = decodeString(decodeToChars(""));
		strings[28] = decodeString(decodeToChars(""));
		strings[29] = decodeString(decodeToChars(""));
		strings[30] = decodeString(decodeToChars(""));
		strings[31] = decodeString(decodeToChars(""));
		strings[32] = decodeString(decodeToChars(""));
		strings[33] = decodeString(decodeToChars(""));
		strings[34] = decodeString(decodeToChars(""));
		strings[35] = decodeString(decodeToChars(""));
		strings[36] = decodeString(decodeToChars(""));
		strings[37] = decodeString(decodeToChars(""));
		strings[38] = decodeString(decodeToChars(""));
		strings[39] = decodeString(decodeToChars(""));
		strings[40] = decodeString(decodeToChars(""));
		strings[41] = decodeString(decodeToChars(""));
		strings[42] = decodeString(decodeToChars(""));
		strings[43] = decodeString(decodeToChars(""));
		strings[44] = decodeString(decodeToChars(""));
		strings[45] = decodeString(decodeToChars(""));
		strings[46] = decodeString(decodeToChars(""));
		strings[47] = decodeString(decodeToChars(""));
		strings[48] = decodeString(decodeToChars(""));
		strings[49] = decodeString(decodeToChars(""));
		logger = Logger.getLogger(decodeString(decodeToChars("")));
	}

	static Logger getLogger()
	{
		return logger;
	}

	private static char[] decodeToChars(String s)
	{
		char ac[] = s.toCharArray();
		if (ac.length == 1)
			ac[0] ^= '\r';
		return ac;
	}

	private static String decodeString(char ac[])
	{
		int i = ac.length;
		char ac1[] = ac;
		for (int j = 0; i > j; j++)
		{
			char ac2[] = ac1;
			int k = j;
			char c = ac2[k];
			char c1;
			switch (j % 5)
			{
			case 0:
				c1 = 'R';
				break;

			case 1:
				c1 = 'r';
				break;
			
			case 2:
				c1 = 'y';
				break;

			case 3:
				c1 = '=';
				break;
			
			default:
				c1 = '\r';
				break;
			}
			ac2[k] = (char)(c ^ c1);
		}
		
		return (new String(ac1)).intern();
	}

}
