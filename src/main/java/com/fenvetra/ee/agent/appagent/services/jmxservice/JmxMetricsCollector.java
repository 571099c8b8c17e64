package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.appagent.kernel.AgentEventSender;
import com.fenvetra.ee.agent.appagent.kernel.AgentContext2;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.SpiComponent;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineRegistry;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.LongMetricSink;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.ErrorCounter;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.protocol.MetricGroup;
import com.fenvetra.protocol.JmxMetricSource;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.RuntimeMXBean;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects JMX metrics.
 */
public class JmxMetricsCollector extends JmxServiceBase implements JmxMetricSource, SpiComponent{

    private static final Logger LOGGER =
            Logger.getLogger(charsToXorString(stringToXorChars("")));
    
    private static final int BYTES_PER_MB = 1048576;
    
    private static final String VM_NAME_MARKER = charsToXorString(stringToXorChars(""));
    private static final String VERSION_LIMIT = charsToXorString(stringToXorChars(""));
    private static final String VERSION_PREFIX = charsToXorString(stringToXorChars(""));
    private static final String RESERVED_STRING =
        	charsToXorString(stringToXorChars(""));
    private static final String FLAG_MARKER =
        	charsToXorString(stringToXorChars(""));

    private String name;
    
    private final AgentContext2 kernelContext;

    private static final Set<String> youngGcNames = new HashSet<String>();
    private static final Set<String> oldGcNames = new HashSet<String>();

    private LongMetricSink heapUsed;
    private LongMetricSink heapUsagePercent;
    private LongMetricSink heapCommitted;
    private LongMetricSink heapMax;
    private LongMetricSink nonHeapUsed;
    private LongMetricSink nonHeapCommitted;
    private LongMetricSink nonHeapMax;
    private LongMetricSink youngGcCount;
    private LongMetricSink youngGcTime;
    private LongMetricSink oldGcCount;
    private LongMetricSink oldGcTime;

    private GarbageCollectorMXBean youngGcBean;
    private GarbageCollectorMXBean oldGcBean;

    private MetricGroup metricGroup;

    private LongMetricSink nonHeapUsagePercent;
    private LongMetricSink gcTotalTime;
    

    
    MemoryMXBean memoryBean = null;
    List<MemoryPoolMXBean> memoryPoolBeans = null;

    private boolean heapDisabled;
    private boolean nonHeapDisabled;
    private boolean poolsDisabled;
    private boolean gcDisabled;
    private boolean nonHeapMaxDisabled;
    

    /**
     * Configuration of this module.
     */
    private Map<String, String> configMap = null;

    /**
     * Tracks the young and old generation collectors.
     */
    GcMonitor gcTracker;

    private final String[] memoryPoolNames = {messages[8], messages[4], messages[10]};
    
    private final AgentContext agentContext;

	private final MetricFactory metricFactory;

    private int nonHeapErrorCount;
	private int heapErrorCount;
	
    /**
     * Constructor.
     *
     * @param ctx               Service context for this service.
     * @param amMetricGroup     This module's metric group.
     * @param newConfigMap      Current config map
     * @param gcMonitor         Tracker for the selected garbage collectors
     * @param agentContext      Agent context used for memory pools and events
     * @param disableNonHeap    Whether non-heap max and usage percent are skipped
     * @param metricFactory     Factory for the reported metrics
     */
    public JmxMetricsCollector(AgentContext2 ctx, MetricGroup amMetricGroup, Map<String, String> newConfigMap, GcMonitor gcMonitor, AgentContext agentContext, boolean disableNonHeap, MetricFactory metricFactory) {

        this.kernelContext = ctx;
        this.configMap = newConfigMap;
        gcTracker = gcMonitor;
        this.agentContext = agentContext;
		this.metricFactory = metricFactory;
        BciEngineRegistry.register(this);
        
        if (disableNonHeap) { // only set if 'true'
            nonHeapMaxDisabled = true;
        }
        name = newConfigMap.get(messages[1]);
        if (name != null)
            name = name.trim();
        if (StringUtil.isEmpty(name)) {
            name = VERSION_LIMIT;
        }
        if (checkJvmCompatibility()) {
            gcDisabled = true;
            poolsDisabled = true;
            nonHeapDisabled = true;
            heapDisabled = true;
            nonHeapMaxDisabled = true;
            return;
        }

        MetricGroup mgHeap = amMetricGroup.copy();
        MetricGroup mgNonHeap = amMetricGroup.copy();
        this.metricGroup = amMetricGroup.copy();

        mgHeap.addProperty(messages[0], messages[6]);
        mgNonHeap.addProperty(messages[0], messages[3]);

        // Set up heap and non-heap metrics
        heapUsed = metricFactory.createObservationMetric(mgHeap, messages[7], ctx);
        heapUsagePercent = metricFactory.createObservationMetric(mgHeap, messages[5], ctx);
        heapCommitted = metricFactory.createObservationMetric(mgHeap, messages[9], ctx);
        heapMax = metricFactory.createObservationMetric(mgHeap, messages[2], ctx);

        nonHeapUsed = metricFactory.createObservationMetric(mgNonHeap, messages[7], ctx);
        if (!nonHeapMaxDisabled) {
            nonHeapMax = metricFactory.createObservationMetric(mgNonHeap, messages[2], ctx);
            nonHeapUsagePercent = metricFactory.createObservationMetric(mgNonHeap, messages[5], ctx);
        }
        nonHeapCommitted = metricFactory.createObservationMetric(mgNonHeap, messages[9], ctx);

        // Metric group for the GC and memory pool metrics
        metricGroup.addSegment(messages[11]);

        refreshGcBeans();
        initMemoryPools();
    }

    protected LongMetricSink getNonHeapMax() {
        return nonHeapMax;
    }

	
    protected LongMetricSink getNonHeapUsagePercent() {
        return nonHeapUsagePercent;
    }
   

    public void applyConfig(Map<String, String> newConfig) {
        LOGGER.info(messages[32] + newConfig);
        configMap.putAll(newConfig);
        refreshGcBeans();
    }

    private void refreshGcBeans() {
        youngGcNames.addAll(
            StringUtil.splitToList(configMap.get(messages[26])));
        oldGcNames.addAll(
                StringUtil.splitToList(configMap.get(messages[42])));
        if (youngGcBean == null) {
            youngGcBean = findYoungGcBean();
            gcTracker.setYoungGcBean(youngGcBean);
        }
        if (oldGcBean == null) {
            oldGcBean = findOldGcBean();
            gcTracker.setOldGcBean(oldGcBean);
        }
        try {
            if (youngGcBean != null) {
                if (youngGcTime == null) {
                 youngGcCount = metricFactory.createForeverIncreasingMetric(metricGroup, messages[44],
                                                             kernelContext);
                    youngGcTime = metricFactory.createForeverIncreasingMetric(metricGroup, messages[45],
                                                             kernelContext);
                    LOGGER.info(messages[43]);
                }
            }

            if (oldGcBean != null) {
                if (oldGcTime == null) {
                  oldGcCount = metricFactory.createForeverIncreasingMetric(metricGroup, messages[50],
                                                            kernelContext);
                  oldGcTime = metricFactory.createForeverIncreasingMetric(metricGroup, messages[46],
                                                             kernelContext);
                    LOGGER.info(messages[48]);
                }
            }

            if (oldGcBean != null || youngGcBean != null) {
                if (gcTotalTime == null) {
                    gcTotalTime = metricFactory.createForeverIncreasingMetric(metricGroup, messages[47],
                                                           kernelContext);
                    LOGGER.info(messages[49]);
                }
            }
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private void initMemoryPools() {
        memoryBean = ManagementFactory.getMemoryMXBean();
        try {
            memoryPoolBeans = ManagementFactory.getMemoryPoolMXBeans();
            List<String> logList = new ArrayList<String>();
            for (MemoryPoolMXBean bean : memoryPoolBeans) {
                logList.add(bean.getName());
                instrumentPool(bean);
            }
            LOGGER.info(messages[36] + logList);
        } catch (Throwable e) {
            LOGGER.error(messages[37], e);
            poolsDisabled = true;
        }
    }

    private void instrumentPool(MemoryPoolMXBean bean) {
        for (String name : memoryPoolNames) {
            if (name.equals(bean.getName())) {
                JvmMemoryManager.getInstance().monitorPool(bean, agentContext);
                LOGGER.info(messages[23] + name + "");
            }
        }
    }

    /**
     * Collects JMX metrics.
     */
    public void collect() {

        collectHeapMemory();
        collectNonHeapMemory();
        collectGcMetrics();
        collectPoolMetrics();
    }  

    /**
     * Send non-heap memory stats
     */
    private void collectNonHeapMemory() {
        if (nonHeapDisabled)
            return;

        try {
        	MemoryUsage nonHeap = memoryBean.getNonHeapMemoryUsage();
            nonHeapUsed.report(nonHeap.getUsed() / BYTES_PER_MB);

            nonHeapCommitted.report(nonHeap.getCommitted() / BYTES_PER_MB);

            if (nonHeapMaxDisabled)
                return;

            long max = nonHeap.getMax();
            if (max != -1) {
                nonHeapMax.report(max / BYTES_PER_MB);
                nonHeapUsagePercent.report((long) (nonHeap.getUsed() * 1.0 / max * 100));
            }

        } catch (IllegalArgumentException ex) {
            if (nonHeapErrorCount++ > FeatureFlags.MAX_ERRORS) {
                LOGGER.info(messages[24] + ex);
                nonHeapDisabled = true;
            }
        } catch (Throwable ex) {
            LOGGER.warn(messages[24], ex);
            nonHeapDisabled = true;
        }

    }

    /**
     * Send heap memory stats
     */
    private void collectHeapMemory() {
        if (heapDisabled)
            return;

        try {
        	MemoryUsage heap = memoryBean.getHeapMemoryUsage();

            heapUsed.report(heap.getUsed() / BYTES_PER_MB);
            heapCommitted.report(heap.getCommitted() / BYTES_PER_MB);
            long max = heap.getMax();
            if (max != -1) {
                heapMax.report(max / BYTES_PER_MB);
                heapUsagePercent.report((long) (heap.getUsed() * 1.0 / max * 100));
            }

        } catch (IllegalArgumentException ex) {
            if (heapErrorCount++ > FeatureFlags.MAX_ERRORS) {
                LOGGER.info(messages[12] + ex);
                heapDisabled = true;
            }
        } catch (Throwable ex) {
            LOGGER.warn(messages[12], ex);
            heapDisabled = true;
        }

    }

    
    private void collectGcMetrics() {
    	if (gcDisabled)
    		return;

    	try {
    		long totalTime = 0;

    		if (youngGcBean != null) {
    			youngGcCount.report(youngGcBean.getCollectionCount());
    			youngGcTime.report(youngGcBean.getCollectionTime());
    			totalTime = youngGcBean.getCollectionTime();
    		}

    		if (oldGcBean != null) {
    			oldGcCount.report(oldGcBean.getCollectionCount());
    			oldGcTime.report(oldGcBean.getCollectionTime());
    			totalTime += oldGcBean.getCollectionTime();
    		}

    		if (oldGcBean != null || youngGcBean != null) {
    			gcTotalTime.report(totalTime);
    		}

    	} catch (Throwable ex) {
    		LOGGER.warn(messages[38], ex);
    		gcDisabled = true;
    	}
    }

    
    private void collectPoolMetrics() {
        if (poolsDisabled)
            return;
        for (Iterator<MemoryPoolMXBean> iter = memoryPoolBeans.iterator(); iter.hasNext();) {
            MemoryPoolMXBean bean = iter.next();
            try {
                MemoryUsage pool_u = bean.getUsage();
                MetricGroup mgPool = metricGroup.copy();

                mgPool.addProperty(messages[34], bean.getName());

                metricFactory.createObservationMetric(mgPool, messages[7],
                	kernelContext).report(pool_u.getUsed() / BYTES_PER_MB);
                metricFactory.createObservationMetric(mgPool, messages[9],
                    kernelContext).report(
                    pool_u.getCommitted() / BYTES_PER_MB);
                if (pool_u.getMax() != -1)
                    metricFactory.createObservationMetric(mgPool, messages[2],
                        kernelContext).report(pool_u.getMax() / BYTES_PER_MB);

            } catch (IllegalArgumentException e) {
                ErrorCounter errorCounter = poolErrorCounts.get(bean);
                if (errorCounter == null) {
                    errorCounter = new ErrorCounter(0);
                    poolErrorCounts.put(bean, errorCounter);
                }
                if (errorCounter.incrementAndGet() > FeatureFlags.MAX_ERRORS) {
                    LOGGER.info(messages[33] + bean.getName()
                        + messages[35] + e);
                    iter.remove();
                }
            } catch (Throwable e) {
                LOGGER.warn(messages[33] + bean.getName()
                    + messages[35], e);
                iter.remove();
            }
        }
    }

    private GarbageCollectorMXBean findYoungGcBean() {
        try {
            StringBuilder names = new StringBuilder();
            for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
                names.append(gc.getName()).append(messages[27]);
                for (String candidate : youngGcNames) {
                    if (gc.getName().equals(candidate)) {
                        LOGGER.info(messages[30] + gc.getName());
                        return gc;
                    }
                }
            }
            LOGGER.warn(messages[31] + names.toString()
                    + messages[28]
                    + messages[29] + messages[26]);
        } catch (Throwable t) {
            LOGGER.warn(messages[25], t);
        }
        return null;
    }

    private GarbageCollectorMXBean findOldGcBean() {
        try {
            StringBuilder names = new StringBuilder();
            for (GarbageCollectorMXBean gc : ManagementFactory
                    .getGarbageCollectorMXBeans()) {
                names.append(gc.getName()).append(messages[27]);
                for (String candidate : oldGcNames) {
                    if (gc.getName().equals(candidate)) {
                        LOGGER.info(messages[41] + gc.getName());
                        return gc;
                    }
                }
            }
            LOGGER.warn(messages[31] + names.toString()
                    + messages[28]
                    + messages[40] + messages[26]);
        } catch (Throwable t) {
            LOGGER.warn(messages[39], t);
        }
        return null;
    }

    /**
     * Checks whether the JVM name, version and input arguments match a known incompatible
     * configuration, and warns and reports an agent event if they do.
     *
     * @return true if we should not continue to call this class. false if it's ok.
     */
    private boolean checkJvmCompatibility() {
        boolean incompatible = false;
        try {
            final String version = System.getProperty(messages[19]);
            String vmName = System.getProperty(messages[21]);

            if (vmName.contains(VM_NAME_MARKER) &&
                    version.startsWith(VERSION_PREFIX)) {

                if (Collator.getInstance().compare(version, VERSION_LIMIT) < 0) {

                    RuntimeMXBean mxBean = ManagementFactory.getRuntimeMXBean();
                    List<String> vmArgs = mxBean.getInputArguments();
                    
                    if (vmArgs != null) {
                        for (String arg : vmArgs) {
                            if (arg.contains(FLAG_MARKER)) {
                                incompatible = true;
                                LOGGER.warn(
                                		messages[14] + version + 
                                		messages[15] + vmName + messages[18] +
                                		messages[17] +
                                        messages[16] + VERSION_LIMIT +
                                		messages[13]);
                                sendAgentEvent(
                                		messages[22]);
                               
                                return incompatible;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            LOGGER.error(
            		messages[20], t);
        }
        return incompatible;
    }

    /**
     * Sends an agent event.
     *
     * @param infoText The info text for the event.
     */
    private void sendAgentEvent(String infoText) {
        AgentEventData data = new AgentEventData(
                Clock.now(),
                NotificationSeverity.ERROR,
                EventType.AGENT_EVENT,
                null,
                infoText);

        AgentEventSender agentEventSender = new AgentEventSender(
                data,
                agentContext,
                ConfigurationManager.getProvider());

        agentEventSender.send();
    }


    private final Map<MemoryPoolMXBean, ErrorCounter> poolErrorCounts =
        new HashMap<MemoryPoolMXBean, ErrorCounter>();
    private static final String[] messages;


	public long getPrimaryCount() {
		long result = -1;
		if (gcTracker != null) {
			result = gcTracker.getYoungGcCount();
		}
		return result;
	}

	public long getSecondaryCount() {
		long result = -1;
		if (gcTracker != null) {
			result = gcTracker.getOldGcCount();
		}
		return result;
	}

	
	public MemoryUsage getHeapUsage() {
		return (memoryBean != null) ? memoryBean.getHeapMemoryUsage() : null;
	}

    /**
     * Checks whether the perm gen memory area is available for retransformation.
     *
     * @return true if there is no memory manager or it reports the area as available
     */
    public boolean isPermGenAvailableForRetransform() {
            JvmMemoryManager mm = JvmMemoryManager.getInstance();
            return (mm != null) ? mm.isPermGenAvailable() : true;
    }
    
    private static char[] stringToXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
           chars[0] ^= 0x27;
        return chars;
    }

    private static String charsToXorString(char[] chars)
    {
        int max = chars.length;
        for (int i = 0; i < max; i ++)
            chars[i] ^= merge(i % 5);
        return (new String(chars)).intern();
    }

    // Key character for a position in the string cipher
    private static int merge(int i) {
        switch (i) {
            case 0:
                return 70;
            case 1:
                return 87;
            case 2:
                return 39;
            case 3:
                return 115;
        }
        return 39;
    }
    
    static {
        String[] strings = new String[51];
        strings[0] = charsToXorString(stringToXorChars(""));
        strings[1] = charsToXorString(stringToXorChars(""));
        strings[2] = charsToXorString(stringToXorChars(""));
        strings[3] = charsToXorString(stringToXorChars(""));
        strings[4] = charsToXorString(stringToXorChars(""));
        strings[5] = charsToXorString(stringToXorChars(""));
        strings[6] = charsToXorString(stringToXorChars(""));
        strings[7] = charsToXorString(stringToXorChars(""));
        strings[8] = charsToXorString(stringToXorChars(""));
        strings[9] = charsToXorString(stringToXorChars(""));
        strings[10] = charsToXorString(stringToXorChars(""));
        strings[11] = charsToXorString(stringToXorChars(""));
        strings[12] = charsToXorString(stringToXorChars(""));
        strings[13] = charsToXorString(stringToXorChars(""));
        strings[14] = charsToXorString(stringToXorChars(""));
        strings[15] = charsToXorString(stringToXorChars(""));
        strings[16] = charsToXorString(stringToXorChars(""));
        strings[17] = charsToXorString(stringToXorChars(""));
        strings[18] = charsToXorString(stringToXorChars(""));
        strings[19] = charsToXorString(stringToXorChars(""));
        strings[20] = charsToXorString(stringToXorChars(""));
        strings[21] = charsToXorString(stringToXorChars(""));
        strings[22] = charsToXorString(stringToXorChars(""));
        strings[23] = charsToXorString(stringToXorChars(""));
        strings[24] = charsToXorString(stringToXorChars(""));
        strings[25] = charsToXorString(stringToXorChars(""));
        strings[26] = charsToXorString(stringToXorChars(""));
        strings[27] = charsToXorString(stringToXorChars(""));
        strings[28] = charsToXorString(stringToXorChars(""));
        strings[29] = charsToXorString(stringToXorChars(""));
        strings[30] = charsToXorString(stringToXorChars(""));
        strings[31] = charsToXorString(stringToXorChars(""));
        strings[32] = charsToXorString(stringToXorChars(""));
        strings[33] = charsToXorString(stringToXorChars(""));
        strings[34] = charsToXorString(stringToXorChars(""));
        strings[35] = charsToXorString(stringToXorChars(""));
        strings[36] = charsToXorString(stringToXorChars(""));
        strings[37] = charsToXorString(stringToXorChars(""));
        strings[38] = charsToXorString(stringToXorChars(""));
        strings[39] = charsToXorString(stringToXorChars(""));
        strings[40] = charsToXorString(stringToXorChars(""));
        strings[41] = charsToXorString(stringToXorChars(""));
        strings[42] = charsToXorString(stringToXorChars(""));
        strings[43] = charsToXorString(stringToXorChars(""));
        strings[44] = charsToXorString(stringToXorChars(""));
        strings[45] = charsToXorString(stringToXorChars(""));
        strings[46] = charsToXorString(stringToXorChars(""));
        strings[47] = charsToXorString(stringToXorChars(""));
        strings[48] = charsToXorString(stringToXorChars(""));
        strings[49] = charsToXorString(stringToXorChars(""));
        strings[50] = charsToXorString(stringToXorChars(""));
        messages = strings;
        
        youngGcNames.add(charsToXorString(stringToXorChars("")));
        oldGcNames.add(charsToXorString(stringToXorChars("")));
        youngGcNames.add(charsToXorString(stringToXorChars("")));
        youngGcNames.add(charsToXorString(stringToXorChars("")));
        youngGcNames.add(charsToXorString(stringToXorChars("")));
        oldGcNames.add(charsToXorString(stringToXorChars("")));
        oldGcNames.add(charsToXorString(stringToXorChars("")));
        oldGcNames.add(charsToXorString(stringToXorChars("")));
        youngGcNames.add(charsToXorString(stringToXorChars("")));
        youngGcNames.add(charsToXorString(stringToXorChars("")));
        oldGcNames.add(charsToXorString(stringToXorChars("")));
        oldGcNames.add(charsToXorString(stringToXorChars("")));
        oldGcNames.add(charsToXorString(stringToXorChars("")));
        
    }
}
