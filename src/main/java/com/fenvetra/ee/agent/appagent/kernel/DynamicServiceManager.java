package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.config.ServiceInfoImpl;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentStartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.DoNotObfuscate;
import com.fenvetra.ee.agent.appagent.kernel.spi.IAgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.IAgentService;
import com.fenvetra.ee.agent.appagent.kernel.spi.IDynamicMBeanBase;
import com.fenvetra.ee.agent.appagent.kernel.spi.IDynamicService;
import com.fenvetra.ee.agent.appagent.kernel.spi.IDynamicServiceManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.IServiceContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.StartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.StopException;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceInfo;
import com.fenvetra.ee.agent.appagent.services.jmxservice.IJMXService;
import com.fenvetra.ee.agent.appagent.services.jmxservice.JMXServiceConfig;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.BoundedSet;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.ServiceClassLoader;
import com.fenvetra.ee.util.SystemPropertyUtil;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.Scheduler;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * This class can be used to dynamically load services at runtime. It supports
 * dynamic control of services by loading MBeans and allowing runtime control of
 * services via calls thru those MBeans.
 */
public class DynamicServiceManager implements IAgentService, TaskRunnable,
		IDynamicServiceManager, DynamicServiceManagerMBean, DoNotObfuscate {
	public static final String EXTERNAL_SERVICE_DIRECTORY_PROP_NAME;
	public static final String SERVICE_COMMANDS_FILE_PROP_NAME;
	public static final String SERVICE_COMMANDS_RESULTS_FILE_PROP_NAME;
	public static final String EXTERNAL_SERVICE_DIRECTORY_DEFAULT;
	public static final String SERVICE_COMMANDS_RESULTS_FILE_DEFAULT;
	private static final String SERVICE_PROPERTIES_LAST_MODIFIED_TIME;
	public static String MBEAN_TYPE_VALUE = DynamicServiceManager.class.getSimpleName();
	public static final String SERVICE_PROPERTIES;
	public static final String SERVICE_COMMANDS_FILE_DEFAULT;
	private static Logger logger;
	private static final String LOGGER_PREFIX;
	public static final int INITIAL_DELAY_IN_SECONDS;
	public static final int POLL_INTERVAL_IN_SECONDS;
	public static final boolean REGISTER_MBEAN_IMMEDIATELY;
	private String serviceCommandsFileName;
	private String serviceCommandsResultsFileName;
	private final Map<String, Long> serviceCommandFileLastModifiedTimeMap = new HashMap<String, Long>();
	private final Map<String, IDynamicService> dynamicServiceMap = new ConcurrentHashMap<String, IDynamicService>();
	private final Map<String, String> dynamicServiceHomeDirectoryMap = new ConcurrentHashMap<String, String>();
	private final Map<String, Map<String, String>> servicePropertiesMap = new ConcurrentHashMap<String, Map<String, String>>();
	private final Set<String> deactivatedServices;
	private IServiceContext serviceContext;
	private File installServicesDir;
	private File runtimeServicesDir;
	private String nodeName;
	private volatile boolean isMBeanEnabled;
	private volatile boolean mbeanRegistered;
	private ObjectName objectName;
	private MBeanManager mbeanManager;
	private boolean usingMessageWritten;
	private MBeanScriptRunner commandFileProcessor;
	private ScheduledTask future;
	private final List<PendingMBeanRegistration> pendingMBeanRegistrations;
	private static final Collection<File> EMPTY_FILE_COLLECTION;
	private long serviceStartTime;
	private int numRegistrationAttempts;
	private static final int NUM_REGISTRATION_ATTEMPTS_WARN_THRESHOLD = 5;
	private static final String[] stringTable;

	
	public DynamicServiceManager() {
		deactivatedServices = new BoundedSet(500, stringTable[20], stringTable[19]);

		isMBeanEnabled = true;
		future = null;
		pendingMBeanRegistrations = new ArrayList();
		numRegistrationAttempts = 0;
		serviceCommandsFileName = SERVICE_COMMANDS_FILE_DEFAULT;
		serviceCommandsResultsFileName = SERVICE_COMMANDS_RESULTS_FILE_DEFAULT;

		init();
	}

	public void init() {
		try {
			serviceStartTime = System.currentTimeMillis();
			mbeanManager = new MBeanManager();
			future = ConfigurationManager.getScheduler()
					.schedule(this, INITIAL_DELAY_IN_SECONDS,
							POLL_INTERVAL_IN_SECONDS, AgentTimeUnit.SECONDS);

			logger.info(stringTable[8] + POLL_INTERVAL_IN_SECONDS + stringTable[7]);
		} catch (Throwable e) {
			logger.error(stringTable[6] + e.toString() + stringTable[9], e);

			if (future != null) {
				cancelFuture();
			}
		}
	}

	private void cancelFuture() {
		try {
			future.cancel(false);
		} catch (Throwable e) {
			logger.error(stringTable[6] + e.toString() + stringTable[29], e);
		}
	}

	private boolean registerMBean() {
		boolean registerSuccess = true;

		if (!mbeanRegistered) {
			try {
				registerSuccess = false;

				IJMXService mbeanService = (IJMXService) serviceContext.getService(IJMXService.class);

				if (mbeanService != null) {
					long now = System.currentTimeMillis();
					boolean isPastDelay = serviceStartTime
							+ JMXServiceConfig.registrationDelaySeconds * 1000L < now;

					if ((REGISTER_MBEAN_IMMEDIATELY) || (isPastDelay)) {
						registerSuccess = mbeanRegistered = registerMBean(this,
								getMBeanObjectName(), null) != null;
					}
					
					if (AgentFlags.flag == 0) {
						return registerSuccess;
					}
				}
				if (logger.isDebugEnabled()) {
					logger.debug(stringTable[32]);
				}
			} catch (Throwable e) {
				logger.error(stringTable[33], e);

				mbeanRegistered = true;
			}
		}
		
		return registerSuccess;
	}

	private ObjectName getMBeanObjectName() throws MalformedObjectNameException {
		ObjectName mbeanName = null;

		Hashtable keys = new Hashtable();
		keys.put(stringTable[11], MBEAN_TYPE_VALUE);

		return new ObjectName(stringTable[10], keys);
	}

	public void run() {
		try {
			pollForNewServices();
		} catch (Throwable t) {
			logger.error(stringTable[4], t);
		}
	}

	private void pollForNewServices() throws IOException,
			ClassNotFoundException, InstantiationException,
			IllegalAccessException, AgentStartException,
			StartException {
		boolean flag = AgentFlags.flag != 0;

		if (isMBeanEnabled) {
			if (!usingMessageWritten) {
				StringBuilder sb = new StringBuilder();

				if (installServicesDir != null) {
					sb.append(installServicesDir.getAbsolutePath());
				}
				if (runtimeServicesDir != null) {
					if (sb.length() > 0) {
						sb.append(stringTable[25]);
					}

					sb.append(runtimeServicesDir.getAbsolutePath());

					if (nodeName != null) {
						sb.append(stringTable[25]).append(
								runtimeServicesDir.getAbsolutePath())
								.append(File.separator).append(nodeName);
					}

				}

				logger.info(stringTable[24] + sb.toString() + "");

				usingMessageWritten = true;
			}
			if (registerMBean()) {
				List serviceDirs = new ArrayList();

				if (installServicesDir != null) {
					serviceDirs.addAll(pollDirectoryForNewServices(
							installServicesDir, null));
				}
				if (runtimeServicesDir != null) {
					serviceDirs.addAll(pollDirectoryForNewServices(
							runtimeServicesDir, nodeName));

					if (nodeName != null) {
						serviceDirs.addAll(pollDirectoryForNewServices(new File(
								runtimeServicesDir, nodeName), null));
					}

				}

				deleteRemovedServices(serviceDirs);

				registerPendingMBeans();
				
				if (!flag){return;}
			}
			if (numRegistrationAttempts++ == 0) {
				logger.info(stringTable[26]);
				
				if (!flag){return;}
			}
			if (numRegistrationAttempts != 5) {
				return;
			}
			logger.warn(String.format(
					stringTable[27],
					new Object[] { Integer.valueOf(5) }));
			
			if (!flag){return;}
		}
		if (logger.isDebugEnabled()) {
			logger.debug(stringTable[28]);
		}
	}

	private Collection<File> pollDirectoryForNewServices(File baseServicesDir,
			String nodeName) throws IOException, ClassNotFoundException,
			InstantiationException, IllegalAccessException,
			AgentStartException, StartException {
		boolean flag = AgentFlags.flag != 0;
		
		Collection actualServices = EMPTY_FILE_COLLECTION;

		Long tempLastModified = (Long) serviceCommandFileLastModifiedTimeMap
				.get(baseServicesDir.getAbsolutePath());
		long lastModified = tempLastModified != null ? tempLastModified
				.longValue() : 0L;
		long originalLastModified = lastModified;

		if (baseServicesDir.isDirectory()) {
			File[] services = baseServicesDir.listFiles();
			if (services != null) {
				actualServices = new ArrayList();

				for (File serviceInstance : services) {
					checkEntry: {
						if (serviceInstance.isDirectory()) {
							if (logger.isDebugEnabled()) {
								logger.debug(stringTable[18] + serviceInstance.getAbsolutePath());
							}
							// the node's own directory is polled separately
							if ((nodeName != null) && (nodeName.equals(serviceInstance.getName()))
									&& (!flag)) {
								break checkEntry;
							}
							actualServices.add(serviceInstance);
	
							if (!dynamicServiceMap.containsKey(serviceInstance
									.getName())) {
								if (logger.isDebugEnabled()) {
									logger
											.debug(stringTable[16] + serviceInstance
													.getName());
								}
	
								boolean isDeactivated = false;
	
								synchronized (deactivatedServices) {
									isDeactivated = deactivatedServices
											.contains(serviceInstance.getName());
								}
	
								if (!isDeactivated) {
									if (logger.isDebugEnabled()) {
										logger.debug(serviceInstance.getName()
												+ stringTable[13]);
									}
	
									ServiceInfo svcInfo = parseServiceInfo(
											serviceInstance.getAbsolutePath(),
											serviceInstance.getName());
	
									if (svcInfo == null) {
										if (!logger.isDebugEnabled()) {
											break checkEntry;
										}
										logger
												.debug(stringTable[12] + serviceInstance
														.getName());
										
										if (!flag) {
											break checkEntry;
										}
									}
									String serviceClassName = svcInfo
											.getConfig().getClassName();
	
									logger
											.info(stringTable[15] + serviceClassName);
	
									ServiceClassLoader serviceClassLoader = new ServiceClassLoader(
											getClass().getClassLoader(),
											new LoggerAdapter(logger));
	
									serviceClassLoader.addClasspath(svcInfo
											.getClasspath());
	
									if (new File(serviceInstance
											+ File.separator
											+ stringTable[14]).exists()) {
										serviceClassLoader.addLibraryPath(serviceInstance
												+ File.separator
												+ stringTable[14]);
									}
	
									Class clazz = serviceClassLoader
											.loadClass(serviceClassName);
	
									if (logger.isDebugEnabled()) {
										logger.debug(stringTable[17] + clazz);
									}
	
									IDynamicService dynamicService = (IDynamicService) ReflectionUtil
											.newInstance(clazz);
	
									dynamicService
											.setServiceContext(serviceContext);
	
									dynamicService.configure(svcInfo
											.getConfig());
	
									dynamicService.setDynamicServiceManager(this);
	
									dynamicService.start();
	
									notifyControllerNewServiceStarted(
											serviceInstance.getName(),
											serviceClassName);
	
									dynamicServiceMap.put(serviceInstance
											.getName(), dynamicService);
	
									dynamicServiceHomeDirectoryMap
											.put(serviceInstance.getName(),
													serviceInstance.getAbsolutePath());
	
									servicePropertiesMap.put(serviceInstance
											.getName(),
											svcInfo
													.getConfig().getProperties());
								}
	
								if (!flag) {
									break checkEntry;
								}
							}
							String propertiesFile = (String) servicePropertiesMap
									.get(serviceInstance.getName()).get(SERVICE_PROPERTIES);
							
							if ((propertiesFile == null) && (!flag)) {
								break checkEntry;
							}
							
							long lastPropertiesFilePollTime = StringUtil
									.parseLong((String) servicePropertiesMap
											.get(serviceInstance.getName()).get(
													SERVICE_PROPERTIES_LAST_MODIFIED_TIME));

							// reconfigure a running service when its properties file changed
							if (new File(propertiesFile).lastModified() > lastPropertiesFilePollTime) {
								IDynamicService dynamicService = dynamicServiceMap
										.get(serviceInstance.getName());

								ServiceInfo serviceInfo = parseServiceInfo(
										serviceInstance.getAbsolutePath(),
										serviceInstance.getName());

								dynamicService.configure(serviceInfo
										.getConfig());

								servicePropertiesMap
										.put(
												serviceInstance
														.getName(),
												serviceInfo
														.getConfig()
														.getProperties());

							}

							if (!flag) {
								break checkEntry;
							}
						}

						if ((serviceInstance.getName().equals(serviceCommandsFileName))
								&& (serviceInstance.lastModified() > lastModified)) {
							// the first sighting only records the time stamp
							if (lastModified > 0L) {
								if (commandFileProcessor == null) {
									commandFileProcessor = new MBeanScriptRunner(mbeanManager);
								}

								File resultsFile = new File(baseServicesDir, serviceCommandsResultsFileName);

								int[] numCommandsAndErrors = commandFileProcessor
										.runScript(serviceInstance, resultsFile);

								notifyControllerCommandFileProcessed(serviceInstance,
										resultsFile, numCommandsAndErrors);
							}

							lastModified = serviceInstance.lastModified();
						}
					}
					
					if (flag) {
						break;
					}
				}
			}
		}

		if (lastModified == 0L) {
			lastModified = 1L;
		}

		if (lastModified != originalLastModified) {
			serviceCommandFileLastModifiedTimeMap.put(baseServicesDir.getAbsolutePath(),
					Long.valueOf(lastModified));
		}

		return actualServices;
	}

	private void deleteRemovedServices(List<File> serviceDirs) {
		boolean flag = AgentFlags.flag != 0;
		Iterator it = dynamicServiceHomeDirectoryMap.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();

			String serviceName = (String) entry.getKey();
			String serviceDir = (String) entry.getValue();

			boolean foundService = false;

			for (Iterator dirIterator = serviceDirs.iterator(); dirIterator.hasNext();) {
				File instanceDir = (File) dirIterator.next();
				if (instanceDir.getAbsolutePath().equals(serviceDir)) {
					foundService = true;
					if (!flag) {
						break;
					}
				}
				if (flag) {
					break;
				}
			}

			if (!foundService) {
				IDynamicService currentService = dynamicServiceMap.remove(serviceName);

				if (currentService != null) {
					try {
						currentService.stop();

						logger.info(stringTable[23] + serviceName + stringTable[21]);
						
						notifyControllerNewServiceStopped(serviceName);
					} catch (Throwable t) {
						logger.error(stringTable[22] + serviceName, t);
					}
				}

				it.remove();
			}

			if (flag) {
				break;
			}
		}
	}

	private void notifyControllerNewServiceStarted(String serviceName,
			String componentName) {
		AgentEventData event = new AgentEventData(Clock.now(),
				NotificationSeverity.INFO, EventType.AGENT_EVENT, null,
				stringTable[39] + serviceName + stringTable[38] + componentName);

		Scheduler scheduler = ConfigurationManager.getScheduler();

		AgentEventSender sender = new AgentEventSender(event, (IAgentContext) serviceContext,
				scheduler);
		sender.send();
	}

	private void notifyControllerNewServiceStopped(String serviceName) {
		AgentEventData event = new AgentEventData(Clock.now(),
				NotificationSeverity.INFO, EventType.AGENT_EVENT, null,
				stringTable[30] + serviceName
						+ stringTable[31]);

		Scheduler scheduler = ConfigurationManager.getScheduler();

		AgentEventSender sender = new AgentEventSender(event, (IAgentContext) serviceContext,
				scheduler);
		sender.send();
	}

	private void notifyControllerCommandFileProcessed(File commandsFile,
			File resultsFile, int[] numCommandsAndErrors) {
		AgentEventData event = new AgentEventData(Clock.now(),
				NotificationSeverity.INFO, EventType.AGENT_EVENT, null,
				stringTable[3]
						+ commandsFile.toString() + stringTable[0]
						+ Integer.toString(numCommandsAndErrors[0])
						+ stringTable[1]
						+ Integer.toString(numCommandsAndErrors[1])
						+ stringTable[2]
						+ resultsFile.toString());

		Scheduler scheduler = ConfigurationManager.getScheduler();

		AgentEventSender sender = new AgentEventSender(event, (IAgentContext) serviceContext,
				scheduler);
		sender.send();
	}

	private ServiceInfo parseServiceInfo(String dirName, String serviceName)
			throws IOException {
		if (logger.isDebugEnabled()) {
			logger.debug(stringTable[18] + dirName);
		}

		String[] serviceJarFileInfo = locateServiceJarFile(dirName);

		if (serviceJarFileInfo == null) {
			return null;
		}

		String mainClass = serviceJarFileInfo[1];
		String propertiesFileName = dirName + File.separator
				+ serviceJarFileInfo[2];

		Properties properties = new Properties();

		File propertiesFileTemp = new File(propertiesFileName);

		if (propertiesFileTemp.exists()) {
			properties.load(new FileInputStream(propertiesFileName));
			properties.setProperty(SERVICE_PROPERTIES, propertiesFileName);
			properties.setProperty(SERVICE_PROPERTIES_LAST_MODIFIED_TIME, Long
					.toString(propertiesFileTemp.lastModified()));
		}
		

		ServiceInfo svcInfo = new ServiceInfoImpl(serviceName,
				mainClass, null, null, convertNameValuePairsToMap(properties),
				null, null, null, serviceJarFileInfo[0]);

		return svcInfo;
	}

	private String[] locateServiceJarFile(String dirName) {
		boolean flag = AgentFlags.flag != 0;
		String[] serviceJarFileInfo = (String[]) null;

		File[] files = new File(dirName).listFiles();

		for (File file : files) {
			if ((file.isDirectory()) || (!file.getName().endsWith(stringTable[36]))) {
				
			} else {
				try {
					Manifest mf = new JarFile(file).getManifest();

					if (mf == null) {
						
					} else {
						String mainClass = mf.getMainAttributes().getValue(stringTable[37]);

						if (mainClass == null) {
							
						} else {
							String properties = mf.getMainAttributes().getValue(stringTable[34]);

							serviceJarFileInfo = new String[] { file.getAbsolutePath(), mainClass,
									properties != null ? properties : SERVICE_PROPERTIES };

							break;
						}
					}
				} catch (IOException e) {
					logger.warn(e.toString() + stringTable[35] + file.getAbsolutePath(), e);
				}
			}

			if (flag){
				break;
			}
		}
		

		return serviceJarFileInfo;
	}

	private Map<String, String> convertNameValuePairsToMap(Properties nvPairs) {
		boolean flag = AgentFlags.flag != 0;
		Map nvPairMap = new HashMap();

		if (nvPairs != null) {
			Enumeration pairNames = nvPairs.propertyNames();

			while (pairNames.hasMoreElements()) {
				String pairName = (String) pairNames.nextElement();
				String pairValue = nvPairs.getProperty(pairName);

				nvPairMap.put(pairName, pairValue);

				if (flag) {
					break;
				}
			}
		}
		
		return nvPairMap;
	}

	public String getName() {
		return DynamicServiceManager.class.getSimpleName();
	}

	public void setServiceContext(IServiceContext serviceContext) {
		this.serviceContext = serviceContext;
	}

	public void configure(ConfigData configData) throws AgentStartException {
		try {
			String serviceDirName = (String) configData.getProperties()
					.get(EXTERNAL_SERVICE_DIRECTORY_PROP_NAME);

			if (serviceDirName != null) {
				installServicesDir = new File(serviceDirName);

				if ((!installServicesDir.exists())
						|| (!installServicesDir.isDirectory())) {
					installServicesDir = null;
				}

			}

			if (installServicesDir == null) {
				IKernel kernel = JavaAgent.getInstance().getKernel();
				String fileName = kernel.getInstallDir()
						+ File.separator
						+ (serviceDirName != null ? serviceDirName
								: EXTERNAL_SERVICE_DIRECTORY_DEFAULT);

				installServicesDir = new File(fileName);
			}

			serviceCommandsFileName = (String) configData.getProperties()
					.get(SERVICE_COMMANDS_FILE_PROP_NAME);

			if (serviceCommandsFileName == null) {
				serviceCommandsFileName = SERVICE_COMMANDS_FILE_DEFAULT;
			}

			serviceCommandsResultsFileName = (String) configData.getProperties()
					.get(SERVICE_COMMANDS_RESULTS_FILE_PROP_NAME);

			if (serviceCommandsResultsFileName == null) {
				serviceCommandsResultsFileName = SERVICE_COMMANDS_RESULTS_FILE_DEFAULT;
			}

			AgentKernel kernel = AgentKernel.getInstance();

			String rootRuntimeServicesDirName = kernel
					.getRuntimeDir();

			if (rootRuntimeServicesDirName != null) {
				runtimeServicesDir = new File(rootRuntimeServicesDirName,
						serviceDirName != null ? serviceDirName
								: EXTERNAL_SERVICE_DIRECTORY_DEFAULT);

				if (runtimeServicesDir.getAbsolutePath().equals(
						installServicesDir.getAbsolutePath())) {
					installServicesDir = null;
				}

			}

			if (kernel.getNodeConfig().hasNodeName()){
				nodeName = kernel.getNodeConfig().getNodeName();
			} else{
				nodeName = null;
			}

			usingMessageWritten = false;
		} catch (Throwable t) {
			logger.error(stringTable[6] + t.toString()
					+ stringTable[5], t);

			if (future != null)
				cancelFuture();
		}
	}

	public void start() throws StartException {
	}

	public void allServicesStarted() {
	}

	public void stop() throws StopException {
	}

	public void hotDisable() {
		boolean flag = AgentFlags.flag != 0;
		synchronized (deactivatedServices) {
			for (IDynamicService service : dynamicServiceMap.values()) {
				if (!deactivatedServices.contains(service.getName())) {
					service.hotDisable();
				}

				if (flag)
					break;
			}
		}
	}

	public void hotEnable() {
		boolean flag = AgentFlags.flag != 0;
		synchronized (deactivatedServices) {
			for (IDynamicService service : dynamicServiceMap.values()) {
				if (!deactivatedServices.contains(service.getName())) {
					service.hotEnable();
				}

				if (flag)
					break;
			}
		}
	}

	public synchronized ObjectName registerMBean(IDynamicMBeanBase mbean,
			ObjectName mbeanName, IDynamicService service) {
		registerPendingMBeans();

		ObjectName prevMBeanName = _registerMBean(mbean, mbeanName, service);

		if (prevMBeanName == null) {
			pendingMBeanRegistrations.add(new PendingMBeanRegistration(this, mbean, mbeanName, service));

			prevMBeanName = mbeanName;
		}

		return prevMBeanName;
	}

	private synchronized void registerPendingMBeans() {
		boolean flag = AgentFlags.flag != 0;
		for (Iterator it = pendingMBeanRegistrations.iterator(); it.hasNext();) {
			PendingMBeanRegistration pending = (PendingMBeanRegistration) it.next();
			ObjectName registeredMBeanName = _registerMBean(
					PendingMBeanRegistration.getMBean(pending),
					PendingMBeanRegistration.getObjectName(pending),
					PendingMBeanRegistration.getService(pending));

			if (registeredMBeanName != null) {
				it.remove();
			}

			if (flag)
				break;
		}
	}

	private ObjectName _registerMBean(IDynamicMBeanBase mbean,
			ObjectName mbeanName, IDynamicService service) {
		return mbeanManager.registerMBean(mbean, mbeanName, service);
	}

	public void deregisterMBean(ObjectName mbeanName) {
		mbeanManager.deregisterMBean(mbeanName);
	}

	public String[] getMBeanServerDomainNames() {
		return mbeanManager.getMBeanServerDomainNames();
	}

	public ObjectName getObjectName() {
		return objectName;
	}

	public String getNodeProperty(String name) {
		return serviceContext.getKernel().getConfigManager()
				.getNodeProperty(name);
	}

	public boolean isEnabled() {
		return isMBeanEnabled;
	}

	public void setEnabled(boolean enabled) {
		isMBeanEnabled = enabled;
	}

	public String getDynamicServiceMBeanObjectNames() {
		return mbeanManager.getMBeanObjectNames();
	}

	public String getRegisteredDynamicServices() {
		boolean flag = AgentFlags.flag != 0;
		StringBuilder sb = new StringBuilder();

		Iterator it = servicePropertiesMap.keySet().iterator();

		while (it.hasNext()) {
			String serviceName = (String) it.next();

			if (sb.length() > 0) {
				sb.append("");
			}

			sb.append(serviceName);

			if (flag){
				break;
			}
		}
		
		return sb.toString();
	}

	public void deactivateService(String serviceName) {
		synchronized (deactivatedServices) {
			deactivatedServices.add(serviceName);
		}

		IDynamicService service = (IDynamicService) dynamicServiceMap.get(serviceName);

		if (service != null)
			service.hotDisable();
	}

	public void activateService(String serviceName) {
		boolean fperform = false;

		synchronized (deactivatedServices) {
			fperform = deactivatedServices.remove(serviceName);
		}

		if (fperform) {
			IDynamicService service = (IDynamicService) dynamicServiceMap.get(serviceName);

			if (service != null)
				service.hotEnable();
		}
	}

	public void setObjectName(ObjectName objectName) {
		this.objectName = objectName;
	}

	public Logger createLogger(String name) {
		return Logger.getLogger(LOGGER_PREFIX + name);
	}

	public String getExternalServiceDirectory() {
		return installServicesDir.toString();
	}

	public void setExternalServiceDirectory(String externalServiceDirectory) {
		installServicesDir = new File(externalServiceDirectory);
		usingMessageWritten = false;
	}
	
	// decodes the constants and the string table, then reads the system property overrides
	static {
		String[] strings = new String[40];
		EXTERNAL_SERVICE_DIRECTORY_DEFAULT = decodeString(toCharArray(""));
		LOGGER_PREFIX = decodeString(toCharArray(""));
		SERVICE_COMMANDS_FILE_PROP_NAME = decodeString(toCharArray(""));
		EXTERNAL_SERVICE_DIRECTORY_PROP_NAME = decodeString(toCharArray(""));
		SERVICE_COMMANDS_RESULTS_FILE_PROP_NAME = decodeString(toCharArray(""));
		SERVICE_PROPERTIES_LAST_MODIFIED_TIME = decodeString(toCharArray(""));
		SERVICE_COMMANDS_RESULTS_FILE_DEFAULT = decodeString(toCharArray(""));
		SERVICE_PROPERTIES = decodeString(toCharArray(""));
		SERVICE_COMMANDS_FILE_DEFAULT = decodeString(toCharArray(""));
		strings[0] = decodeString(toCharArray(""));
		strings[1] = decodeString(toCharArray(""));
		strings[2] = decodeString(toCharArray(""));
		strings[3] = decodeString(toCharArray(""));
		strings[4] = decodeString(toCharArray(""));
		strings[5] = decodeString(toCharArray(""));
		strings[6] = decodeString(toCharArray(""));
		strings[7] = decodeString(toCharArray(""));
		strings[8] = decodeString(toCharArray(""));
		strings[9] = decodeString(toCharArray(""));
		strings[10] = decodeString(toCharArray(""));
		strings[11] = decodeString(toCharArray(""));
		strings[12] = decodeString(toCharArray(""));
		strings[13] = decodeString(toCharArray(""));
		strings[14] = decodeString(toCharArray(""));
		strings[15] = decodeString(toCharArray(""));
		strings[16] = decodeString(toCharArray(""));
		strings[17] = decodeString(toCharArray(""));
		strings[18] = decodeString(toCharArray(""));
		strings[19] = decodeString(toCharArray(""));
		strings[20] = decodeString(toCharArray(""));
		strings[21] = decodeString(toCharArray(""));
		strings[22] = decodeString(toCharArray(""));
		strings[23] = decodeString(toCharArray(""));
		strings[24] = decodeString(toCharArray(""));
		strings[25] = decodeString(toCharArray(""));
		strings[26] = decodeString(toCharArray(""));
		strings[27] = decodeString(toCharArray(""));
		strings[28] = decodeString(toCharArray(""));
		strings[29] = decodeString(toCharArray(""));
		strings[30] = decodeString(toCharArray(""));
		strings[31] = decodeString(toCharArray(""));
		strings[32] = decodeString(toCharArray(""));
		strings[33] = decodeString(toCharArray(""));
		strings[34] = decodeString(toCharArray(""));
		strings[35] = decodeString(toCharArray(""));
		strings[36] = decodeString(toCharArray(""));
		strings[37] = decodeString(toCharArray(""));
		strings[38] = decodeString(toCharArray(""));
		strings[39] = decodeString(toCharArray(""));
		stringTable = strings;
		logger = Logger.getLogger(decodeString(toCharArray("")));
		INITIAL_DELAY_IN_SECONDS = StringUtil.parseInt(SystemPropertyUtil.getProperty(decodeString(toCharArray(""))),
				30);
		POLL_INTERVAL_IN_SECONDS = StringUtil.parseInt(SystemPropertyUtil.getProperty(decodeString(toCharArray(""))),
				30);
		REGISTER_MBEAN_IMMEDIATELY = StringUtil.parseBoolean(SystemPropertyUtil.getProperty(decodeString(toCharArray(""))),
				false);
		EMPTY_FILE_COLLECTION = Collections.EMPTY_LIST;
		MBEAN_TYPE_VALUE = SystemPropertyUtil.getPropertyOrDefault(decodeString(toCharArray("")),
				MBEAN_TYPE_VALUE);
	}
	
	private static char[] toCharArray(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1) chars[0] = (char)(chars[0] ^ 0x75);
		return chars;
	}

	private static String decodeString(char[] encoded)
	{
		for (int i = 0; i < encoded.length; i++)
		{
			switch (i % 5) {
			case 0:
				encoded[i] = (char)(encoded[i] ^ 0x10);
				break;
			case 1:
				encoded[i] = (char)(encoded[i] ^ 'e');
				break;
			case 2:
				encoded[i] = (char)(encoded[i] ^ '^');
				break;
			case 3:
				encoded[i] = (char)(encoded[i] ^ 'x');
				break;
			default:
				encoded[i] = (char)(encoded[i] ^ 'u');
			}
		}

		String decoded = new String(encoded);
		return decoded.intern();
	}
}
