package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import com.fenvetra.ee.agent.AgentInstance;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.config.ConfigStore;
import com.fenvetra.ee.agent.appagent.kernel.config.ServiceConfigRegistry;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentLifecycleListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigDataChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceBootstrapProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.configuration.ConfigurationException;
import com.fenvetra.ee.agent.configuration.ConfigurationFactory;
import com.fenvetra.ee.agent.configuration.ConfigurationLoader;
import com.fenvetra.ee.agent.resolver.ControllerSettings;
import com.fenvetra.ee.agent.resolver.IdentityListener;
import com.fenvetra.ee.agent.resolver.IdentityResolver;
import com.fenvetra.ee.agent.resolver.ResolvedConfiguration;
import com.fenvetra.ee.agent.resolver.ResolverResult;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.rest.controller.request.BaseRequest;
import com.fenvetra.ee.util.ConfigLookup;
import com.fenvetra.ee.util.XmlPrinter;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.keystore.KeyStoreCredentials;
import com.fenvetra.ee.util.keystore.KeyStoreReader;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.spi.TokenIterator;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class XmlConfigManager extends AbstractConfigManager implements
		IConfigManager, Observer {

	static final Logger logger;

	/**
	 * Key for checking whether the TestMode is on or not.
	 */
	public static final String enabledConfigKey;

	/** Default Poll interval = 60 seconds */
	private static final int DEFAULT_POLL_INTERVAL_SECONDS = 60;

	/** Key for the poll interval. */
	public static final String pollIntervalKey;

	/** Key for reading the startup flag. */
	public static final String startupFlagKey;

	/**
	 * The installation directory for the Agent.
	 */
	private final String installDir;

	private final String nodeId;

	/**
	 * The runtime directory for the Agent.
	 */
	private final String agentRuntimeDir;

	/**
	 * The name of the application.
	 */
	private final String applicationName;

	private final String keyStoreDir;

	/**
	 * The name of the tier.
	 */
	private final String tierName;

	/** Default startup value. */
	private boolean startupConfigFlag;

	/**
	 * Registry containing service configuration entries.
	 */
	private final ServiceConfigRegistry serviceConfigRegistry;

	/**
	 * The channel to use to manage agent configuration.
	 */
	AgentConfiguration configChannel;

	public static final String fallbackKey;

	/**
	 * Use the TaskScheduler for background tasks.
	 */
	private final TaskScheduler scheduler;

	/**
	 * Periodically polls config files and triggers changes when modified.
	 */
	private ConfigFileWatcher configFileWatcher;

	/**
	 * Static default config values.
	 */
	private static final Map<String, String> defaultConfigValues;

	/**
	 * Shared change handler for config files.
	 */
	private final ConfigChangeHandler configChangeHandler;

	/**
	 * Config file change listeners, keyed by name of the config file.
	 */
	private final Map<String, List<ConfigChangeListener>> fileChangeListeners = new HashMap<String, List<ConfigChangeListener>>();

	/**
	 * Last modified date of observed config files.
	 */
	private final Map<String, Long> fileLastModified = new HashMap<String, Long>();

	/**
	 * Scheduled config polling task.
	 */
	private ScheduledTask scheduledTask;
	private AgentLifecycleListener lifecycleListener;
	private StrutsActionEntryInterceptor reconfigureTask;
	private final IdentityResolver resolverFactory;
	private final JavaAgent javaAgent = JavaAgent.getInstance();

	private static final int FAST_POLL_INTERVAL_SECONDS = 15;

	public XmlConfigManager(String installDir, String agentRuntimeDir,
			String applicationName, String tierName, TaskScheduler scheduler,
			IdentityResolver resolverFactory, String nodeId)
			throws ConfigurationException {
		int branchState = AgentFlags.branchState;
		serviceConfigRegistry = new ServiceConfigRegistry();
		this.installDir = installDir;
		this.agentRuntimeDir = agentRuntimeDir;
		this.applicationName = applicationName;
		this.tierName = tierName;
		this.keyStoreDir = installDir + File.separator
				+ stringTable[44];
		this.scheduler = scheduler;
		this.resolverFactory = resolverFactory;
		this.nodeId = nodeId;
		this.configChangeHandler = new ConfigChangeHandler();

		// Store the registered ConfigChangeListener in ConfigStore
		ConfigStore.getInstance().setXmlConfig(configChangeHandler);

		initializeAgentConfig();
		loadAgentConfig();
		if (AgentFlags.counterEnabled != 0) {
			branchState++;
			AgentFlags.branchState = branchState;
		}
	}

	String getInstallDir() {
		return this.installDir;
	}

	String getNodeId() {
		return nodeId;
	}

	/** Visible for test */
	String getKeyStoreDir() {
		return keyStoreDir;
	}

	private void initializeAgentConfig() throws ConfigurationException {
		String hostName = ConfigManagerSupport.getHostName(this);
		String nodeName = ConfigManagerSupport.getNodeName(this);

		LoggerAdapter nodeLogger = new LoggerAdapter(logger);
		ConfigurationLoader cfgLoader = ConfigurationFactory.createLoader(nodeLogger,
				hostName, resolverFactory, nodeName);
		try {
			ResolvedConfiguration resolvedConfiguration = cfgLoader.load();
			boolean offlineInitCompleted = true;
			if (cfgLoader.isRemote()) {
				offlineInitCompleted = resolvedConfiguration.awaitInitialization(
						120 * 1000, 30 * 1000);
				if (AgentFlags.branchState != 0) {
					offlineInitCompleted = resolvedConfiguration
							.awaitInitialization(1L, 10L);
				}
			} else {
				offlineInitCompleted = resolvedConfiguration.awaitInitialization(
						1L, 10L);
			}
			if (offlineInitCompleted) {
				ResolverResult resolverResult = resolvedConfiguration
						.getResolverResult();
				AgentInstance.getInstance()
						.setResolverResult(resolverResult);

				ControllerSettings controllerSettings = resolvedConfiguration
						.getControllerSettings();

				final String keyStorePassword = controllerSettings
						.getKeyStorePassword();

				logger.info(stringTable[6]
						+ controllerSettings.toString());
				KeyStore keyStore = null;
				if (controllerSettings.isKeyStoreEnabled()) {
					try {
						keyStore = KeyStoreReader.readKeyStore(
								controllerSettings.getKeyStoreFileName(), keyStorePassword,
								keyStoreDir);
						if (logger.isDebugEnabled())
							logger.debug(
								stringTable[10]
										+ controllerSettings
												.getKeyStoreFileName() + stringTable[4]);
					} catch (FileNotFoundException fnf) {
						logger.info(stringTable[10]
								+ controllerSettings.getKeyStoreFileName()
								+ stringTable[2]);
					} catch (Throwable t) {
						logger.error(stringTable[9]
								+ t.toString()
								+ stringTable[3],
								t);
					}
				}
				KeyStoreCredentials credentials = null;
				if (controllerSettings.isAccountCredentialsEnabled()) {
					try {
						// initialize credentials
						if (controllerSettings.hasAccountCredentials()) {
							credentials = new KeyStoreCredentials(
									keyStoreDir,
									controllerSettings.getAccountName(),
									controllerSettings.getAccessKey(),
									controllerSettings
											.getCredentialVersion());
						}
					} catch (Exception e) {
						throw new IllegalStateException(
								stringTable[7], e);
					}
				}
				BaseRequest.initialize(
						controllerSettings,
						new LoggerAdapter(logger),
						(AgentInstance.getInstance()
								.isSslAllowed() && controllerSettings
								.isSslEnabled()),
						keyStore, scheduler, credentials);

				IdentityListener identityListener = resolvedConfiguration
						.getIdentityListener();

				ConfigChannelSettings settings = new ConfigChannelSettings(
						controllerSettings.getControllerHost(), controllerSettings.getControllerPort(),
						resolvedConfiguration.getAgentIdentity(), installDir,
						agentRuntimeDir, applicationName, tierName,
						identityListener, resolvedConfiguration.getNodeInfo());
				configChannel = new AgentConfiguration(settings);

			} else {
				throw new ConfigurationException(
						stringTable[5]);
			}
		} catch (InterruptedException e) {
			logger.warn(stringTable[8], e);
			throw new ConfigurationException(
					stringTable[8], e);
		}
	}

	/**
	 * Initialize the agent configuration by registering config change
	 * listeners and polling for changes at a specified interval.
	 * 
	 * @param listener
	 *            The AgentLifecycleListener to initialize with.
	 */
	public void initialize(AgentLifecycleListener listener) {
		// Initialize the agent configuration
		configChannel.startConfiguration();

		StrutsActionEntryInterceptor startupTask = new StrutsActionEntryInterceptor(this, listener);
		boolean startControllerPolling = StringUtil
				.parseBoolean(
						ConfigLookup.getProperty(stringTable[35]), false);
		if (matchesFlags(startControllerPolling, javaAgent.isStartupPollGated()))
			startupTask.run();

		registerWithMonitor(listener);

		configChannel.refreshConfiguration();
	}

	protected boolean matchesFlags(boolean configEnabled, boolean certEnabled) {
		boolean result = !certEnabled;
		if (certEnabled) {
			if (configEnabled)
				result = true;
		}
		return result;
	}

	private void registerWithMonitor(AgentLifecycleListener listener) {
		int scheduleInterval = getPollIntervalSeconds();
		logger.info(stringTable[43]
				+ scheduleInterval + stringTable[42]);
		lifecycleListener = listener;
		if (TransactionMonitorService3.getInstance().isFastPollingRequired()) {
			scheduleInterval = FAST_POLL_INTERVAL_SECONDS;
		}
		StrutsActionEntryInterceptor task = scheduleTask(scheduleInterval);
		logger.debug(stringTable[0]
				+ scheduleInterval + stringTable[1]);
		ConfigStore.getInstance().registerListener(
				stringTable[41], task);

		TransactionMonitorService3.getInstance()
				.registerObserver(this);
	}

	private int getPollIntervalSeconds() {
		String userSetInterval = ConfigLookup
				.getProperty(pollIntervalKey);

		int intervalInSeconds = DEFAULT_POLL_INTERVAL_SECONDS;
		if (userSetInterval != null) {
			intervalInSeconds = Integer.parseInt(userSetInterval);
			if (AgentFlags.branchState != 0) {
				intervalInSeconds = ConfigStore
					.getInstance().getIntSetting(pollIntervalKey,
							DEFAULT_POLL_INTERVAL_SECONDS);
			}
		} else {
			intervalInSeconds = ConfigStore.getInstance().getIntSetting(
					pollIntervalKey, DEFAULT_POLL_INTERVAL_SECONDS);
		}
		return intervalInSeconds;
	}

	/**
	 * Get the AgentConfiguration
	 * 
	 * @return the agent configuration.
	 */
	public IConfigurationChannel getIConfigChannel() {
		return configChannel;
	}

	/**
	 * Parses the agent configuration document.
	 * 
	 * @throws IOException
	 *             if the config file cannot be read.
	 */
	private Document loadConfigDocument() throws IOException, SAXException,
			ParserConfigurationException {
		if (!AgentKernel.getInstance().useAlternateConfig()) {
			return XmlUtil.parse(getAppAgentConfigFileToUse());
		}
		return XmlUtil.parse(ConfigFileLocator
				.getAlternateConfig());
	}

	public File getAppAgentConfigFileToUse() {
		return ConfigManagerSupport.getConfigFile(this);
	}

	private void loadAgentConfig() throws ConfigurationException {
		int f = AgentFlags.branchState;
		if (logger.isTraceEnabled())
			logger.trace(stringTable[14]);

		try {

			String configFilePath = getAppAgentConfigFileToUse().getAbsolutePath();
			configFileWatcher = new ConfigFileWatcher(configFilePath,
					configChangeHandler);
			configChangeHandler.setWatcher(configFileWatcher);
			configFileWatcher.setDelay(30000L);
			configFileWatcher.start();

			registerConfigDataChangeListener(
					stringTable[17], configFileWatcher);

			Document configDocument = loadConfigDocument();
			if (logger.isTraceEnabled()) {
				logger.trace(stringTable[13]
						+ XmlPrinter.toXml(configDocument
								.getDocumentElement()));
			}
			Element root = configDocument.getDocumentElement();

			Element testNode = XmlUtil.getChildElement(root,
					stringTable[25]);
			if (testNode != null) {
				startupConfigFlag = ConfigStore
						.getInstance().getBooleanSetting(
								enabledConfigKey, false);
				if (startupConfigFlag) {
					logger.info(stringTable[16]);
					configChannel.setTestMode(true);
				}

				// Check Startup Value
				String userValue = ConfigLookup
						.getProperty(startupFlagKey);

				boolean startupDebugMode = false;
				if (userValue != null) {
					startupDebugMode = StringUtil
							.parseBoolean(userValue, false);
					if (f != 0) {
						startupDebugMode = ConfigStore
								.getInstance().getBooleanSetting(
										startupFlagKey, false);
					}
				} else {
					startupDebugMode = ConfigStore
							.getInstance().getBooleanSetting(startupFlagKey,
									false);
				}
				logger.info(stringTable[23]
						+ (startupDebugMode ? "" : stringTable[11])
						+ stringTable[20]);
				configChannel.setDebugMode(startupDebugMode);

			}

			Element serviceNode = XmlUtil.getChildElement(root,
					stringTable[22]);

			Iterator iterator = XmlUtil.getChildElements(serviceNode,
					stringTable[24]).iterator();
			while (iterator.hasNext()) {
				Element servicePropertiesNode = (Element) iterator.next();

				Map<String, String> servicePropertiesMap = XmlUtil
						.getAttributes(servicePropertiesNode);
				String serviceName = servicePropertiesMap
						.get(stringTable[21]);

				if (logger.isTraceEnabled())
					logger.trace(stringTable[19]
							+ XmlPrinter.toShortString(servicePropertiesNode)
							+ stringTable[18] + serviceName + "");
				boolean enabled = isServiceEnabled(servicePropertiesNode);

				applyServiceConfig(serviceName, enabled,
						servicePropertiesNode,
						configFileWatcher.getServiceConfig(serviceName));
				if (f != 0)
					break;
			}

		} catch (Exception e) {
			logger.error(stringTable[12], e);
			throw new ConfigurationException(
					stringTable[15],
					e);
		}
	}

	private void applyServiceConfig(String serviceName, boolean enabled,
			Element servicePropertiesNode, Map<String, String> dataPaths) {
		String eventShipPeriod = XmlUtil.getChildText((Node) servicePropertiesNode,
				stringTable[33]);
		if (logger.isDebugEnabled())
			logger.debug(stringTable[29]
					+ serviceName + stringTable[27] + eventShipPeriod);

		if (eventShipPeriod == null) {
			eventShipPeriod = defaultConfigValues.get(serviceName);
		}

		String maxEventShipPeriod = XmlUtil.getChildText(
				(Node) servicePropertiesNode, stringTable[31]);
		String harvestInterval = XmlUtil.getChildText((Node) servicePropertiesNode,
				stringTable[30]);

		Set<String> enabledCategoriesSet = splitToSet(XmlUtil.getChildText((Node) servicePropertiesNode,
					stringTable[32]), "");

		Set<String> disabledCategoriesSet = splitToSet(XmlUtil.getChildText((Node) servicePropertiesNode,
					stringTable[28]), "");

		ServiceConfigData dataConfig = parseDataConfig(servicePropertiesNode);

		if (enabled) {
			if (logger.isDebugEnabled())
				logger.debug(stringTable[34] + serviceName + "");
			serviceConfigRegistry.enableService(serviceName, eventShipPeriod,
					enabledCategoriesSet, disabledCategoriesSet, dataPaths,
					harvestInterval, maxEventShipPeriod, dataConfig);
			if (AgentFlags.branchState == 0)
				return;
		}
		if (logger.isDebugEnabled())
			logger.debug(stringTable[26] + serviceName + "");
		serviceConfigRegistry.disableService(serviceName, eventShipPeriod,
				enabledCategoriesSet, disabledCategoriesSet, dataPaths,
				harvestInterval, maxEventShipPeriod, dataConfig);
	}

	/**
	 * Get whether or not a service is enabled.
	 * 
	 * @param servicePropertiesNode
	 *            The node for the given service.
	 * @return Whether the service is enabled.
	 */
	private boolean isServiceEnabled(Element servicePropertiesNode) {
		Map<String, String> servicePropertiesMap = XmlUtil
				.getAttributes(servicePropertiesNode);
		boolean enabled = Boolean.valueOf(servicePropertiesMap
				.get(stringTable[36]));

		String serviceName = servicePropertiesNode
				.getAttribute(stringTable[38]);
		if ((ConfigStore.isEnabled())
				&& (serviceName.equals(stringTable[37]))) {
			enabled = false;
		}
		return enabled;
	}

	/**
	 * Parse a data configuration node.
	 * 
	 * @param servicePropertiesNode
	 *            Node specifying the XML config for a service.
	 * @return The ServiceConfigData.
	 */
	private ServiceConfigData parseDataConfig(Element servicePropertiesNode) {
		XmlServiceConfigData dataConfig = new XmlServiceConfigData();
		Element dataPathsNode = XmlUtil.getChildElement(
				servicePropertiesNode, stringTable[45]);
		if (dataPathsNode == null)
			return null;
		dataConfig.parse(dataPathsNode);
		return dataConfig;
	}

	/**
	 * Get the configuration for a particular service.
	 * 
	 * @param serviceName
	 *            The name of the service.
	 * @return The ServiceConfigEntry for the service.
	 */
	public ServiceConfigEntry getServiceConfig(String serviceName) {
		return serviceConfigRegistry.getServiceConfig(serviceName);
	}

	/**
	 * Get a ServiceBootstrapProvider from the config manager.
	 * 
	 * @return The ServiceBootstrapProvider.
	 */
	public ServiceBootstrapProvider getServiceBootstapInfo() {
		return serviceConfigRegistry;
	}

	/**
	 * Register a listener for changes of the config data.
	 * 
	 * @param name
	 *            The name to associate with the listener.
	 * @param listener
	 *            The ConfigDataChangeListener to notify of the changes.
	 */
	public void registerConfigDataChangeListener(String name,
			ConfigDataChangeListener listener) {
		configChannel.addListener(name, listener);
	}

	/**
	 * Register a listener for changes in a particular configuration property.
	 * 
	 * @param name
	 *            The name to associate with the listener.
	 * @param property
	 *            The name of the property to monitor.
	 * @param listener
	 *            The ServicePropertyListener to notify of the change.
	 */
	public void registerConfigPropertyChangeListener(String name,
			String property, ServicePropertyListener listener) {
		configFileWatcher.registerListener(name, property, listener);
	}

	/**
	 * Register a listener for changes in a particular configuration property.
	 * 
	 * @param name
	 *            The name to associate with the listener.
	 * @param properties
	 *            The names of the properties to monitor.
	 * @param listener
	 *            The ServicePropertyListener to notify of the change.
	 */
	public void registerConfigPropertyChangeListener(String name,
			String[] properties, ServicePropertyListener listener) {
		int f = AgentFlags.branchState;
		for (String prop : properties) {
			registerConfigPropertyChangeListener(name, prop, listener);
			if (f != 0)
				break;
		}
	}

	public void registerConfigPropertyChangeListener(String name,
			Collection<String> properties, ServicePropertyListener listener) {
		int f = AgentFlags.branchState;
		for (String prop : properties) {
			registerConfigPropertyChangeListener(name, prop, listener);
			if (f != 0)
				break;
		}
	}

	/**
	 * Register a listener for updates to the Agent XML file.
	 * 
	 * @param name
	 *            The name to associate with the listener.
	 * @param configProvider
	 *            The ConfigProvider to notify of changes.
	 */
	public void registerAgentXMLConfigChangeListener(String name,
			ConfigProvider configProvider) {
		configFileWatcher.registerProvider(name, configProvider);
	}

	/**
	 * Register a listener for changes to a particular config file.
	 * 
	 * @param fileName
	 *            The name of the file to register with.
	 * @param configChangeListener
	 *            The listener to notify of changes.
	 */
	public void registerConfigFileChange(String fileName,
			ConfigChangeListener configChangeListener) {
		List<ConfigChangeListener> list = this.fileChangeListeners.get(fileName);
		if (list == null) {
			list = new ArrayList<ConfigChangeListener>();
			fileChangeListeners.put(fileName, list);
			ConfigManagerSupport.recordLastModified(this.fileLastModified,fileName);
		}

		if (!list.contains(configChangeListener)) {
			list.add(configChangeListener);
		}
	}

	/**
	 * Register an object for configuration property changes.
	 * 
	 * @param configListener
	 *            The object to register.
	 */
	public void registerConfigPropertyChangeListener(Object configListener) {
		configFileWatcher.registerHandler(configListener);
	}

	/**
	 * Take a String and convert it to a Set by splitting it.
	 * 
	 * @param s
	 *            The String to split.
	 * @param c
	 *            The delimiter to split by.
	 * @return The Set.
	 */
	private Set<String> splitToSet(String s, String c) {
		int f = AgentFlags.branchState;
		if (s == null)
			return new HashSet<String>();
		Set<String> list = new HashSet<String>();
		TokenIterator ti = StringUtil
				.tokenize(s, c);
		while (ti.hasNext()) {
			list.add(ti.next());
			if (f != 0)
				break;
		}
		return list;
	}

	/**
	 * Take an Object and determine whether to enable fast or normal polling
	 * frequency.
	 * 
	 * @param observable
	 *            The Observable that sent the data.
	 * @param arg
	 *            The data argument to look at.
	 */
	public synchronized void update(Observable observable, Object arg) {
		if (!(arg instanceof Boolean))
			return;
		boolean enableFastPolling = ((Boolean) arg).booleanValue();
		logger.info(String.format(
				stringTable[39],
				new Object[] { Boolean.toString(enableFastPolling) }));
		if (enableFastPolling) {
			scheduleFastPolling();
			if (AgentFlags.branchState == 0)
				return;
		}
		reschedulePolling();
	}

	/**
	 * Reschedule the polling task at the fast interval.
	 */
	private void scheduleFastPolling() {
		if (scheduledTask != null) {
			scheduledTask.cancel(false);
			scheduleTask(FAST_POLL_INTERVAL_SECONDS);
			logger.debug(stringTable[40]);
		}
	}

	/**
	 * Reset the polling configuration task.
	 */
	private void reschedulePolling() {
		if (scheduledTask != null) {
			scheduledTask.cancel(false);
			int seconds = getPollIntervalSeconds();
			scheduleTask(seconds);
			logger.debug(stringTable[0]
					+ seconds + stringTable[1]);
		}
	}

	/**
	 * Start a scheduled task using the controller config task.
	 * 
	 * @param newInterval
	 *            The new interval in seconds.
	 * @return The scheduled config task.
	 */
	private StrutsActionEntryInterceptor scheduleTask(long newInterval) {
		if (reconfigureTask == null) {
			reconfigureTask = new StrutsActionEntryInterceptor(this, lifecycleListener);
		}
		scheduledTask = scheduler.scheduleAtFixedRate(reconfigureTask, newInterval,
				newInterval, AgentTimeUnit.SECONDS);
		return reconfigureTask;
	}

	/**
	 * Stop the config manager by stopping the monitoring of the config file.
	 */
	public void shutdown() {
		if (configFileWatcher != null) {
			configFileWatcher.stop();
			configFileWatcher = null;
		}

	}

	public String getNodeProperty(String property) {
		return configFileWatcher.getSetting(property);
	}

	public String getAgentRuntimeDir() {
		return this.agentRuntimeDir;
	}

	static Map getFileLastModified(XmlConfigManager manager) {
		return manager.fileLastModified;
	}

	static Map getFileChangeListeners(XmlConfigManager manager) {
		return manager.fileChangeListeners;
	}

	private static char[] toKeyChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x53;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 50;
				break;
			case 1:
				key = 37;
				break;
			case 2:
				key = 43;
				break;
			case 3:
				key = 116;
				break;
			default:
				key = 83;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		String strings[] = new String[46];
		enabledConfigKey = decode(toKeyChars(""));
		pollIntervalKey = decode(toKeyChars(""));
		startupFlagKey = decode(toKeyChars(""));
		fallbackKey = decode(toKeyChars(""));
		strings[0] = decode(toKeyChars(""));
		strings[1] = decode(toKeyChars(""));
		strings[2] = decode(toKeyChars(""));
		strings[3] = decode(toKeyChars(""));
		strings[4] = decode(toKeyChars(""));
		strings[5] = decode(toKeyChars(""));
		strings[6] = decode(toKeyChars(""));
		strings[7] = decode(toKeyChars(""));
		strings[8] = decode(toKeyChars(""));
		strings[9] = decode(toKeyChars(""));
		strings[10] = decode(toKeyChars(""));
		strings[11] = decode(toKeyChars(""));
		strings[12] = decode(toKeyChars(""));
		strings[13] = decode(toKeyChars(""));
		strings[14] = decode(toKeyChars(""));
		strings[15] = decode(toKeyChars(""));
		strings[16] = decode(toKeyChars(""));
		strings[17] = decode(toKeyChars(""));
		strings[18] = decode(toKeyChars(""));
		strings[19] = decode(toKeyChars(""));

		strings[20] = decode(toKeyChars(""));
		strings[21] = decode(toKeyChars(""));
		strings[22] = decode(toKeyChars(""));
		strings[23] = decode(toKeyChars(""));
		strings[24] = decode(toKeyChars(""));
		strings[25] = decode(toKeyChars(""));
		strings[26] = decode(toKeyChars(""));
		strings[27] = decode(toKeyChars(""));
		strings[28] = decode(toKeyChars(""));
		strings[29] = decode(toKeyChars(""));
		strings[30] = decode(toKeyChars(""));
		strings[31] = decode(toKeyChars(""));
		strings[32] = decode(toKeyChars(""));
		strings[33] = decode(toKeyChars(""));
		strings[34] = decode(toKeyChars(""));
		strings[35] = decode(toKeyChars(""));
		strings[36] = decode(toKeyChars(""));
		strings[37] = decode(toKeyChars(""));
		strings[38] = decode(toKeyChars(""));
		strings[39] = decode(toKeyChars(""));
		strings[40] = decode(toKeyChars(""));
		strings[41] = decode(toKeyChars(""));
		strings[42] = decode(toKeyChars(""));
		strings[43] = decode(toKeyChars(""));
		strings[44] = decode(toKeyChars(""));
		strings[45] = decode(toKeyChars(""));
		stringTable = strings;
		logger = Logger.getLogger(decode(toKeyChars("")));
		defaultConfigValues = new HashMap<String, String>(11);
		defaultConfigValues
				.put(decode(toKeyChars("")), decode(toKeyChars("")));
		defaultConfigValues
				.put(decode(toKeyChars("")), decode(toKeyChars("")));
		defaultConfigValues
				.put(decode(toKeyChars("")), decode(toKeyChars("")));
		defaultConfigValues
				.put(decode(toKeyChars("")), decode(toKeyChars("")));
		defaultConfigValues.put(decode(toKeyChars("")),
				decode(toKeyChars("")));
		defaultConfigValues.put(decode(toKeyChars("")),
				decode(toKeyChars("")));
		defaultConfigValues.put(decode(toKeyChars("")),
				decode(toKeyChars("")));
		defaultConfigValues.put(decode(toKeyChars("")),
				decode(toKeyChars("")));
		defaultConfigValues.put(decode(toKeyChars("")),
				decode(toKeyChars("")));
		defaultConfigValues.put(decode(toKeyChars("")),
				decode(toKeyChars("")));
		defaultConfigValues.put(decode(toKeyChars("")),
				decode(toKeyChars("")));

	}

	private static final String stringTable[];
}
