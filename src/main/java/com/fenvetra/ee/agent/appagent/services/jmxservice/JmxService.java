package com.fenvetra.ee.agent.appagent.services.jmxservice;

import org.w3c.dom.Element;
import com.fenvetra.ee.agent.appagent.kernel.AgentContext2;
import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.JmxWatcher;
import com.fenvetra.ee.agent.appagent.kernel.ServiceKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentStartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.SpiComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.StartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.StopException;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.AppServerQuery;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxMetricService;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.AppServerSettings;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxRefreshScheduler;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.ObjectNameFilter;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxMetricRuleManager;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.SnapshotTask;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.management.ObjectName;

/**
 * 
 * Service for JMX discovery and collection
 * 
 */
public class JmxService extends JmxServiceBase implements IJMXService, ServicePropertyListener, ConfigProvider {

	private final Logger log = Logger.getLogger(JmxService.strings[2]);

	/* Constants */
	public static final String dataDirName;
	public static final String dataDir;
	
	/* Instance state */
	private ServiceContext2 serviceContext;
	private TaskScheduler scheduler;
	private Map<String,String> properties;
	private ConfigData configData;		
	private volatile AgentContext2 agentContext;
	private GcMonitor logWriter;
	private final List<JmxCallback> listeners = new CopyOnWriteArrayList<JmxCallback>();
	private JvmMetricsCollector mainService;
	private JmxMetricService appServerService;
    private MemoryOverloadMonitor monitor;
    private volatile ScheduledTask mainTask;
	private volatile boolean hotDisabled;
	public static String agentHomeDir;
	private ScheduledTask snapshotTask;
	private final List<Map<String, String>> pendingChanges = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public static volatile String appServerName = null;
	public static volatile String appServerVersion = null;
	public static volatile String appServerHome = null;
	public static volatile String appServerPath = null;
	
	private JmxRefreshScheduler jmxDispatcher;
	private JmxWatcher jmxWatcher;
	private volatile DeferredMBeanRegistrar notificationHandler;
	private final JavaAgent javaAgent = JavaAgent.getInstance();

	private static final String[] strings;

	static {
		String[] decoded = new String[52];
		dataDirName = decode(prepare(""));
		decoded[0] = decode(prepare(""));
		decoded[1] = decode(prepare(""));
		decoded[2] = decode(prepare(""));
		decoded[3] = decode(prepare(""));
		decoded[4] = decode(prepare(""));
		decoded[5] = decode(prepare(""));
		decoded[6] = decode(prepare(""));
		decoded[7] = decode(prepare(""));
		decoded[8] = decode(prepare(""));
		decoded[9] = decode(prepare(""));
		decoded[10] = decode(prepare(""));
		decoded[11] = decode(prepare(""));
		decoded[12] = decode(prepare(""));
		decoded[13] = decode(prepare(""));
		decoded[14] = decode(prepare(""));
		decoded[15] = decode(prepare(""));
		decoded[16] = decode(prepare(""));
		decoded[17] = decode(prepare(""));
		decoded[18] = decode(prepare(""));
		decoded[19] = decode(prepare(""));
		decoded[20] = decode(prepare(""));
		decoded[21] = decode(prepare(""));
		decoded[22] = decode(prepare(""));
		decoded[23] = decode(prepare(""));
		decoded[24] = decode(prepare(""));
		decoded[25] = decode(prepare(""));
		decoded[26] = decode(prepare(""));
		decoded[27] = decode(prepare(""));
		decoded[28] = decode(prepare(""));
		decoded[29] = decode(prepare(""));
		decoded[30] = decode(prepare(""));
		decoded[31] = decode(prepare(""));
		decoded[32] = decode(prepare(""));
		decoded[33] = decode(prepare(""));
		decoded[34] = decode(prepare(""));
		decoded[35] = decode(prepare(""));
		decoded[36] = decode(prepare(""));
		decoded[37] = decode(prepare(""));
		decoded[38] = decode(prepare(""));
		decoded[39] = decode(prepare(""));
		decoded[40] = decode(prepare(""));
		decoded[41] = decode(prepare(""));
		decoded[42] = decode(prepare(""));
		decoded[43] = decode(prepare(""));
		decoded[44] = decode(prepare(""));
		decoded[45] = decode(prepare(""));
		decoded[46] = decode(prepare(""));
		decoded[47] = decode(prepare(""));
		decoded[48] = decode(prepare(""));
		decoded[49] = decode(prepare(""));
		decoded[50] = decode(prepare(""));
		decoded[51] = decode(prepare(""));
		strings = decoded;
		dataDir = decode(prepare("")) + File.separator + dataDirName;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getName() {
		return strings[20];
	}

	/**
	 * {@inheritDoc}
	 */
	public void setServiceContext(ServiceContext2 ctx) {
		serviceContext = ctx;
		agentHomeDir = serviceContext.getAgentHomeDir();
		scheduler = ConfigurationManager.getScheduler();
		logWriter = new GcMonitor(ctx.getEnvironment().getLogsDir());
		ConfigurationManager.registerLogWriter(logWriter);
	}

	/**
	 * {@inheritDoc}
	 */
	public void configure(ConfigData data) throws AgentStartException {
		properties = data.getProperties();
		processConfigData(data.getServiceConfig());
		configData = data;
		FeatureFlags.metricsEnabled = StringUtil.parse(properties.get(strings[6]), true); 
		FeatureFlags.appServerConfigEnabled =  StringUtil.parse(properties.get(strings[16]), true);
		if (!FeatureFlags.metricsEnabled) {
			log.info(strings[14]);
		}
		String cfgPeriod = properties.get(strings[4]);
		if (cfgPeriod!=null){
			FeatureFlags.thresholdPercent  = StringUtil.parse(cfgPeriod, 80);	
            if(AgentFlags.flowState!=0) {
            	AgentFlags.flowCounter++;
                FeatureFlags.thresholdPercent  = StringUtil.parse(properties.get(strings[27]), 80);
            }
		} else {
			FeatureFlags.thresholdPercent  = StringUtil.parse(properties.get(strings[27]), 80);
		}
		FeatureFlags.collectionIntervalSeconds  = StringUtil.parse(properties.get(strings[7]), 60);
		FeatureFlags.discoveryInterval  = StringUtil.parse(properties.get(strings[10]), 15);
		FeatureFlags.detailEnabled = StringUtil.parse(properties.get(strings[19]), false);
		FeatureFlags.retryCount = StringUtil.parse(properties.get(strings[23]), 5);
		String[] toListen = {strings[15],strings[29],strings[6],strings[19],strings[10],strings[17],strings[25],
				strings[9],strings[22],strings[18],strings[24],strings[5],strings[12],strings[21],strings[23],
				strings[8],strings[28],strings[13],strings[3],strings[26],strings[4],strings[27],strings[11]};
		serviceContext.getEnvironment().getConfigManager().registerConfigPropertyChangeListener(strings[20], toListen, this);
		serviceContext.getEnvironment().getConfigManager().registerAgentXMLConfigChangeListener(strings[20],this);
		
	}

	/**
	 * {@inheritDoc}
	 */
	public void start() throws StartException {
		agentContext = (AgentContext2)((AgentContext)serviceContext).getAgentContext();
		startConfigService();
        startMonitoring();
        initMonitor();
        registerMBeans();
	}
    
	private void registerMBeans() {
		BciEngineContext bciContext = (BciEngineContext)serviceContext.getService(BciEngineContext.class);
		jmxWatcher = new JmxWatcher();
        jmxDispatcher = new JmxRefreshScheduler(appServerService.getRuleRegistry(), appServerService, scheduler, bciContext != null);
        ServiceKernel.registerShutdownTask(jmxDispatcher);
	}
	
	private void startMonitoring(){
		try {
			final boolean jbossEnabled = javaAgent.isJbossEnabled();
			mainService = new JvmMetricsCollector(agentContext,properties,logWriter, (AgentContext)serviceContext, jbossEnabled);
			listeners.add(mainService);
			mainTask = scheduler.scheduleAtFixedRate(new ErrorLoggingTask(this,mainService, strings[47]), FeatureFlags.collectionIntervalSeconds+5, FeatureFlags.collectionIntervalSeconds, AgentTimeUnit.SECONDS);
			log.info(strings[46]+FeatureFlags.collectionIntervalSeconds + strings[44]);
		} catch (Throwable e) {
			log.warn(strings[45],e);
		}
	}
	
	private void startConfigService() {
		try {
			if (FeatureFlags.appServerConfigEnabled) {
				log.info(strings[48]);
				appServerService = new JmxMetricService(scheduler , agentContext, properties, serviceContext);
				serviceContext.getEnvironment().getConfigManager().registerConfigDataChangeListener(strings[50], appServerService);
				listeners.add(appServerService);
                if(AgentFlags.flowState==0)
                	return;
			}
			log.info(strings[51]);

		} catch (Throwable e) {
			log.warn(strings[49], e);
		}
	}
    
    /**
     * {@inheritDoc}
     */
    public void allServicesStarted() {
    	BciEngineContext bciContext = (BciEngineContext)serviceContext.getService(BciEngineContext.class);
    	if(null != bciContext) {
    		jmxWatcher.attach(bciContext);
    	}
        jmxDispatcher.enable(null != bciContext);
    }

    /**
	 * {@inheritDoc}
	 */
	public void stop() throws StopException {		
		mainTask.cancel(true);
		for (JmxCallback service : listeners){
			service.shutdown();
            if(AgentFlags.flowState!=0)
            	break;
		}
		listeners.clear();
	}

	/**
	 * {@inheritDoc}
	 */
	public void servicePropertyChanged(String source, String name, String value) {
		int flowState = AgentFlags.flowState;
		log.info(source+strings[39]+name+strings[38]+value);

		// Recognised properties are applied here; any other property is forwarded to the listeners.
		handled: {
			if(name.equals(strings[6])) {
				FeatureFlags.metricsEnabled = StringUtil.parse(value, true);
				if (flowState == 0) {
					break handled;
				}
			}
			if (name.equals(strings[19])) {
				FeatureFlags.detailEnabled = StringUtil.parse(value, false);
				if (flowState == 0) {
					break handled;
				}
			}
			if (name.equals(strings[10])) {
				log.warn(strings[40]);
				if (flowState == 0) {
					break handled;
				}
			}
			if (name.equals(strings[25])) {
				if(StringUtil.parse(value, false)) {
					scheduleSnapshot();
				}
				if (flowState == 0) {
					break handled;
				}
			}
			if (name.equals(strings[9])) {
				SnapshotTask.pattern = StringUtil.normalize(value);
				if (flowState == 0) {
					break handled;
				}
			}
			if (name.equals(strings[22])) {
				JmxOperationService.maxMbeans = StringUtil.parse(value, JmxOperationService.defaultMaxMbeans);
				if (flowState == 0) {
					break handled;
				}
			}
			if (name.equals(strings[18])){
				JmxOperationService.maxAttributes = StringUtil.parse(value, JmxOperationService.defaultMaxAttributes);
				if (flowState == 0) {
					break handled;
				}
			}
			if (name.equals(strings[24])) {
				appServerName = value;
				if (flowState == 0) {
					break handled;
				}
			}
			if (name.equals(strings[5])) {
				appServerVersion = value;
				if (flowState == 0) {
					break handled;
				}
			}
			if (name.equals(strings[12])) {
				appServerHome = value;
				if (flowState == 0) {
					break handled;
				}
			}
			if (name.equals(strings[21])) {
				appServerPath = value;
				if (flowState == 0) {
					break handled;
				}
			}
			if (name.equals(strings[26])) {
				AppServerSettings.limit = StringUtil.parse(value,AppServerSettings.DEFAULT_LIMIT);
				if (flowState == 0) {
					break handled;
				}
			}
			if (name.equals(strings[23])) {
				FeatureFlags.retryCount = StringUtil.parse(properties.get(strings[23]), 5);
				if (flowState == 0) {
					break handled;
				}
			}
			if (name.equals(strings[8])) {
				AppServerQuery.batchSize = StringUtil.parse(value, 0x1f4);
				if (flowState == 0) {
					break handled;
				}
			}
			if (name.equals(strings[13])) {
				if(StringUtil.parse(value, false)) {
					appServerService.reloadRules();
				}
				if (flowState == 0) {
					break handled;
				}
			}
			if (!name.equals(strings[28])) {
				if (name.equals(strings[3])) {
					boolean runDispatcher =StringUtil.parse(value, false);
					jmxDispatcher.setRunning(runDispatcher);
					if (flowState == 0) {
						break handled;
					}
				}
				if (name.equals(strings[4]) || name.equals(strings[27])) {
					FeatureFlags.thresholdPercent = StringUtil.parse(value, FeatureFlags.thresholdPercent);
					if (flowState == 0) {
						break handled;
					}
				}
				if (name.equals(strings[11])) {
					FeatureFlags.strictMode = StringUtil.parse(value, false);
					if (flowState == 0) {
						break handled;
					}
				}
				Map<String, String> changes = new HashMap<String, String>(1);
				changes.put(name, value);
				if(hotDisabled) {
					pendingChanges.add(changes);
				}
				for (JmxCallback listener : listeners) {
					listener.propertiesChanged(changes);
		            if(flowState!=0)
		            	break;
				}
			}
		}
		if (AgentFlags.flowCounter != 0) {
			flowState++;
			AgentFlags.flowState = flowState;
		}
	}
	
	// Returns true when reporting should be skipped.
	private boolean isReportingEnabled() {
		IConfigurationChannel channel = serviceContext.getEnvironment().getConfigManager().getIConfigChannel();
		if (channel.isRegistered() && !channel.isStopReportingData()) {
			if (!FeatureFlags.metricsEnabled) {
				if (log.isDebugEnabled()) {
					log.debug(strings[0]);
				}
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public void onConfigData(ServiceConfigData serviceData) {
		processConfigData(serviceData);
	}

	public void processConfigData(ServiceConfigData serviceData) {
		if(serviceData == null) {
			return;
		}
		parseTypeSettings(serviceData);
		parseServiceSettings(serviceData);
		
	}

	private void parseServiceSettings(ServiceConfigData serviceData) {
		try {
			final Element configDataElement = (Element)serviceData.getConfigElement();
			final Element servicesSettings = XmlUtil.getChild(configDataElement, strings[43]);
			if(null != servicesSettings) {
				final List<Element> serviceElements = XmlUtil.getChildren(servicesSettings, strings[41]);
				final List<ObjectNameFilter> services = new ArrayList<ObjectNameFilter>();
				for(Element serviceElement : serviceElements) {
					Map<String, String> settings = XmlUtil.getAttributes(serviceElement);
					final String type = settings.get(strings[32]);
					final String mbean = settings.get(strings[34]);
					final String attributes = settings.get(strings[35]);
					if(!StringUtil.isEmpty(type) && !StringUtil.isEmpty(mbean)) {
						services.add(new ObjectNameFilter(type, mbean, attributes));
					}
                    if(AgentFlags.flowState!=0)
                    	break;
				}
				if(!services.isEmpty()) {
					JmxMetricRuleManager.filters = services;
				}
			}
		} catch(Throwable e) {
			log.error(strings[42], e);
		}
	}

	private void parseTypeSettings(ServiceConfigData serviceData) {
		try {			
			final Element configDataElement = (Element)serviceData.getConfigElement();
			final Element typesSettings = XmlUtil.getChild(configDataElement, strings[31]);
			if(null != typesSettings) {
				final List<Element> typeElements = XmlUtil.getChildren(typesSettings, strings[36]);
				final List<ObjectNameFilter> jmxTypes = new ArrayList<ObjectNameFilter>(typeElements.size());
				for(Element typeElement : typeElements) {
					Map<String, String> settings = XmlUtil.getAttributes(typeElement);
					final String type = settings.get(strings[32]);
					final String mbean = settings.get(strings[34]);
					final String attributes = settings.get(strings[35]);
					if(!StringUtil.isEmpty(type) && !StringUtil.isEmpty(mbean)) {
						jmxTypes.add(new ObjectNameFilter(type, mbean, attributes));
					}
                    if(AgentFlags.flowState!=0)
                    	break;
				}
				if(!jmxTypes.isEmpty()) {
					JmxOperationService.objectNameFilters = jmxTypes;
				}
			}
		} catch(Throwable e) {
			log.error(strings[33], e);
		}
	}

	public void hotDisable() {
		try {
			stop();
		} catch (StopException e) {
			log.error(strings[37], e);
		} finally {
			hotDisabled = true;
		}
		
	}

	public void hotEnable() {
		try {
			start();
            
		} catch (StartException e) {
			log.error(strings[1], e);
		} finally {
			hotDisabled = false;
			try {
				for(Map<String, String> changes : pendingChanges) {
					for(JmxCallback listener : listeners) {
						listener.propertiesChanged(changes);
                        if(AgentFlags.flowState!=0)
                        	break;
                    }
                    if(AgentFlags.flowState!=0)
                    	break;
				}
			} finally {
				pendingChanges.clear();
			}
		}
		
	}

	public void scheduleSnapshot() {
		try {
			SnapshotTask snapshot = new SnapshotTask(serviceContext.getRuntimeInfo(),serviceContext.getNodeInfo());
			snapshotTask = scheduler.schedule(snapshot, 0, AgentTimeUnit.MILLISECONDS);
		} catch(Throwable t) {
			log.error(strings[30], t);
		}
	}

	private void initMonitor() {
		if(monitor == null) {
			monitor = new MemoryOverloadMonitor(serviceContext, getPlatform());
            monitor.start();
		}
	}

	public SpiComponent getPlatform() {
		return (mainService != null ?  mainService.getConfigHandler() : null);
	}

	public JmxCallback getMainService() {
		return mainService;
	}
	
	public void recordNotification(Object registrationHandler, ObjectName name) {
		if(notificationHandler == null) {
			synchronized (this) {
				if(notificationHandler == null) {
					notificationHandler = new DeferredMBeanRegistrar();
				}
			}
		}
		notificationHandler.register(registrationHandler, name);
	}
	
	static boolean isEnabledFor(JmxService serv){
		return serv.isReportingEnabled();
	}
	
	static Logger getLogger(JmxService serv){
		return serv.log;
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x6f;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 5;
					break;
				default:
					key = 111;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}
	
}
