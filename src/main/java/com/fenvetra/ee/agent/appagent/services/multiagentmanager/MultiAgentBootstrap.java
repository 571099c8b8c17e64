package com.fenvetra.ee.agent.appagent.services.multiagentmanager;

import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

public class MultiAgentBootstrap implements AgentManager {
	protected static Logger logger;
	protected static final String sharedClassName;
	protected static final String shutdownClassName;
	private static final String reservedName;
	// marker stored in a snapshot for properties that were not set
	private static final String unsetValue;
	
	protected final MultiAgentManagerService managerService;
	private final int instanceId;
	protected String nodeName;
	private String componentName;
	private String applicationName;
	private String controllerHost;
	private String proxyUser;
	private String proxyPassword;
	private String secondaryHost;
	private String secondaryUser;
	private String secondaryPassword;
	private String dataDirectory;
	private boolean sslEnabled;
	private int controllerPort;
	private int secondaryPort;
	protected final String agentHome;
	protected Class<?> agentClass;
	protected URL[] classpathUrls;
	protected String agentClassName;
	
	protected AgentEntry agentInstance;
	private AgentConfiguration configuration;
	private static final String[] propertyKeys;
	private static final String[] stringTable;

	protected MultiAgentBootstrap(int instanceId, String agentHome, MultiAgentManagerService managerService, Properties agentConfigurationProperties, boolean useConfig) {
    this.instanceId = instanceId;
	 this.agentHome = agentHome;
	 this.managerService = managerService;
	 loadProperties(agentConfigurationProperties, useConfig);
  }

  private void loadProperties(Properties agentConfigurationProperties, boolean useConfig) {
		String controllerPortValue = null;
		String sslEnabledValue = null;
		String secondaryPortValue = null;
		if (agentConfigurationProperties != null) {
			controllerHost = agentConfigurationProperties.getProperty(stringTable[36]);
			applicationName = agentConfigurationProperties.getProperty(stringTable[31]);
			componentName = agentConfigurationProperties.getProperty(stringTable[28]);
			nodeName = agentConfigurationProperties.getProperty(stringTable[25]);
			sslEnabledValue = agentConfigurationProperties.getProperty(stringTable[35]);
			proxyUser = agentConfigurationProperties.getProperty(stringTable[34]);
			proxyPassword = agentConfigurationProperties.getProperty(stringTable[24]);
			secondaryHost = agentConfigurationProperties.getProperty(stringTable[32]);
			secondaryUser = agentConfigurationProperties.getProperty(stringTable[26]);
			secondaryPassword = agentConfigurationProperties.getProperty(stringTable[30]);
			dataDirectory = agentConfigurationProperties.getProperty(stringTable[33]);
			secondaryPortValue = agentConfigurationProperties.getProperty(stringTable[27]);
			controllerPortValue = agentConfigurationProperties.getProperty(stringTable[29]);
		}

		if (controllerPortValue != null) {
			controllerPort = com.fenvetra.ee.util.string.StringUtil.parseInt(controllerPortValue, 8090);
		}
		if (sslEnabledValue != null) {
			sslEnabled = com.fenvetra.ee.util.string.StringUtil.parseBoolean(sslEnabledValue, false);
		}
		if (secondaryPortValue != null) {
			secondaryPort = com.fenvetra.ee.util.string.StringUtil.parseInt(secondaryPortValue, 0);
		}
		if (useConfig) {
			IConfigurationChannel cfg = JavaAgent.getInstance().getKernel().getConfigManager().getIConfigChannel();
			if (controllerHost == null) {
				controllerHost = cfg.getControllerHost();
			}
			if (applicationName == null) {
				applicationName = cfg.getApplicationName();
			}
			if (componentName == null) {
				componentName = cfg.getComponentName();
			}
			if (nodeName == null) {
				nodeName = cfg.getComponentNodeName();
				nodeName = nodeName + "" + Integer.toString(instanceId);
			}
			if (controllerPortValue == null) {
				controllerPort = cfg.getControllerPort();
			}
			if (dataDirectory == null) {
				dataDirectory = ensureDataDirectory();
			}
		}
	}

	protected void applySystemProperties() {
		System.setProperty(stringTable[8], componentName);
		System.setProperty(stringTable[15], nodeName);
		System.setProperty(stringTable[22], applicationName);
		System.setProperty(stringTable[11], controllerHost);
		System.setProperty(stringTable[10], Integer.toString(controllerPort));
		System.setProperty(stringTable[17], agentHome);
		System.setProperty(stringTable[16], Boolean.toString(sslEnabled));

		if (proxyUser != null) {
			System.setProperty(stringTable[7], proxyUser);
			if (proxyPassword != null) {
				System.setProperty(stringTable[21], proxyPassword);
				if (AgentFlags.controlFlag != 0) {
					System.setProperty(stringTable[21], "");
				}
			} else {
				System.setProperty(stringTable[21], "");
			}
		}

		if (secondaryHost != null) {
			System.setProperty(stringTable[9], secondaryHost);
			System.setProperty(stringTable[12], Integer.toString(secondaryPort));
			if (secondaryUser != null) {
				System.setProperty(stringTable[14], secondaryUser);
				if (secondaryPassword != null) {
					System.setProperty(stringTable[20], secondaryPassword);
				}
			}
		}

		if (dataDirectory != null) {
			System.setProperty(stringTable[19], dataDirectory);
		}

		System.setProperty(stringTable[13], stringTable[18] + Integer.toString(instanceId));
	}

	protected static Properties snapshotSystemProperties() {
		int flag = AgentFlags.controlFlag;
		Properties backup = new Properties();
		for (String key : propertyKeys) {
			String value = System.getProperty(key);
			if (value != null) {
				backup.setProperty(key, value);
				if (flag != 0) {
					backup.setProperty(key, unsetValue);
				}
			} else {
				backup.setProperty(key, unsetValue);
			}
			if (flag != 0) {
				break;
			}
		}
		return backup;
	}

	protected static void restoreSystemProperties(Properties backup) {
		int flag = AgentFlags.controlFlag;
		for (Map.Entry entry : backup.entrySet()) {
			String key = (String)entry.getKey();
			String value = (String)entry.getValue();
			if (value != unsetValue) {
				System.setProperty(key, value);
				if (flag != 0) {
					System.getProperties().remove(key);
				}
			} else {
				System.getProperties().remove(key);
			}
			if (flag != 0) {
				break;
			}
		}
	}

	private String ensureDataDirectory() {
		String appHome = System.getProperty(stringTable[1]);
		StringBuilder dataDirPath = new StringBuilder(appHome);
		dataDirPath.append(File.separator).append(stringTable[0]).append(File.separator).append(nodeName);
		File directory = new File(dataDirPath.toString());
		directory.mkdirs();
		return dataDirPath.toString();
	}

	protected void copyComponentFiles(String appHome, String componentType) throws IOException {
		File compLib = new File(new File(agentHome), stringTable[3]);
		File targetDir = new File(compLib, nodeName);
		targetDir.mkdirs();
		File sourceDir = new File(new File(appHome), stringTable[3]);
		sourceDir = new File(sourceDir, componentType);
		if (sourceDir.isDirectory()) {
			FileUtils.copyDirectory(sourceDir, targetDir, null);
		}
	}


    /**
     * Bootstraps the agent instance
     * @throws Exception
     */
    public void start(Instrumentation inst, URL[] isolatedUrlList,String appHome, String compType) throws Exception {
        //Copy settings before changing.
    	Properties savedSettings = snapshotSystemProperties();

    	try{
	    	applySystemProperties();
	    	copyComponentFiles(appHome, compType);
	    	Method startAgentMethod = loadAgentMethod(isolatedUrlList);
	    	startAgentMethod.invoke(null, "", inst);
	    	if (classpathUrls != null && agentClassName != null) {
	    		initAgentInstance();
	    	}
    	} finally {
    		//Roll back original settings
    		restoreSystemProperties(savedSettings);
    	}
    }

    private Method loadAgentMethod(URL[] isolatedUrlList) throws NoSuchMethodException, MalformedURLException, ClassNotFoundException {
    	IsolatedClassLoader loader = new IsolatedClassLoader(isolatedUrlList,
    			MultiAgentBootstrap.class.getClassLoader());

    	agentClass = loader.loadClass(stringTable[4]);
		if(managerService.isShouldShareClassesWithHostAgent()) {
			try {
				Class<?> sharedClass = loader.loadClass(sharedClassName);
				Method setClasses = sharedClass.getMethod(stringTable[6], IsolatedClassLoader.SHARED_CLASSES.getClass());
				setClasses.setAccessible(true);
				setClasses.invoke(null, new Object[]{IsolatedClassLoader.SHARED_CLASSES});
			} catch (Exception e) {
				logger.error(e.toString(), e);
			}
		}
		Method startAgentMethod = agentClass.getMethod(stringTable[5], String.class, Instrumentation.class);
		return startAgentMethod;
    }
    
    private ClassLoader getSharedClassLoader() throws NoSuchMethodException,
			IllegalAccessException, InvocationTargetException {
		Method getLoaderMethod = agentClass.getMethod(stringTable[23]);
		return (ClassLoader)getLoaderMethod.invoke(null);
	}

	public String getNodeName() {
    	return nodeName;
    }
    
    public String getComponentName() {
    	return componentName;
    }

    public String getApplicationName() {
        return applicationName;
    }

	public void setClasspathUrls(URL[] classpathUrls) {
		this.classpathUrls = classpathUrls;
	}

	public void setAgentClassName(String agentInstanceClassName) {
		this.agentClassName = agentInstanceClassName;
	}

	protected void initAgentInstance() throws NoSuchMethodException,
			IllegalAccessException, InvocationTargetException,
			ClassNotFoundException, InstantiationException {
		ClassLoader sharedCL = getSharedClassLoader();
		if (sharedCL != null) {
			URLClassLoader myLoader = new URLClassLoader(classpathUrls, sharedCL);
			agentInstance = (AgentEntry)myLoader.loadClass(agentClassName).newInstance();
			agentInstance.initialize(nodeName, getConfiguration(), agentHome);
			if (AgentFlags.controlFlag != 0) {
				logger.warn(stringTable[2]);
			}
		} else {
			logger.warn(stringTable[2]);
		}
	}

	void shutdown() {
		if (agentInstance != null) {
			agentInstance.stop();
		}

		try {
			Class<?> shutdown = getSharedClassLoader().loadClass(shutdownClassName);
			Method getSingletonMethod = shutdown.getMethod("");
			Object singletonInstance = getSingletonMethod.invoke(null);
			Method shutDownMethod = shutdown.getMethod("");
			shutDownMethod.invoke(singletonInstance);
		} catch (Exception e) {
			logger.error(e.toString(), e);
		}
	}

	public AgentConfiguration getConfiguration() {
		if (configuration == null) {
			configuration = new AgentConfiguration(applicationName, componentName,
				nodeName, controllerHost, controllerPort, proxyUser, proxyPassword);
		}
		return configuration;
	}

	private static char[] xorChars(String value)
	{
	     char[] data = value.toCharArray();
	     if (data.length == 1) { data[0] ^= 'E'; }
	     return data;
	}
	// Reverses the string table encoding with a repeating five-character key
	private static String decodeString(char[] data)
	{
	     for (int i = 0, len = data.length; i < len; i++)
	     {
	          switch (i % 5)
	          {
	               case 0:
	                    data[i] ^= '8';
	                    break;
	               case 1:
	                    data[i] ^= 'P';
	                    break;
	               case 2:
	                    data[i] ^= 'z';
	                    break;
	               case 3:
	                    data[i] ^= 'u';
	                    break;
	               default:
	                    data[i] ^= 'E';
	          }
	     }
	     return new String(data).intern();
	}
	static
	{
	     String[] strings = new String[]{
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	          decodeString(xorChars("")),
	     };
	     stringTable = strings;

	     sharedClassName = decodeString(xorChars(""));
	     shutdownClassName = decodeString(xorChars(""));
	     unsetValue  = decodeString(xorChars(""));
	     reservedName = decodeString(xorChars(""));
	     logger  = Logger.getLogger(decodeString(xorChars("")));
	     propertyKeys  = new String[]{ stringTable[8],  stringTable[15],  stringTable[22],  stringTable[11], 
				 stringTable[10],  stringTable[17],  stringTable[16],  stringTable[7],  stringTable[21],  stringTable[9],  stringTable[12],  stringTable[14],  stringTable[20],  stringTable[19],
				 stringTable[13] };
	}

}
