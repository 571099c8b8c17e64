package com.fenvetra.ee.agent.appagent.services.multiagentmanager;

import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentService;
import com.fenvetra.ee.agent.appagent.kernel.spi.DoNotObfuscate;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentStartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.StartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.StopException;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;

public class MultiAgentManagerService implements AgentManager, AgentService, DoNotObfuscate
{
	protected static Logger logger = Logger.getLogger(xorToString(toXorChars("")));
	
	protected boolean enabled = true;
	
	protected ConcurrentMap2<AgentConfiguration, MultiAgentBootstrap> mapOfAgents;

	private int numAgentsToStart = 0;

	protected boolean environmentCreated;
	
	private Instrumentation instrumentation;
	
	protected File multiAgentRuntimeDir;
	
	private static File realAgentInstallDirectory = null;

	protected URL classPath[];
	
	protected URL appDriverClassPath[];

	protected String originalAgentRuntimeDir;
	
	protected String baseNodeName;
	
	protected String driverClassName;
	
	private String driverClassPath;
		
	private String replaceAgentConfigXMLFileName;
	
	private String customServiceDirectorySource;
	
	private String agentConfigXMLFileSubstitution;
	
	private File fakeInstallDirectory;
	
	protected int nextAgentNum = 1;
	
	private List<XMLEditor> listOfXMLEditors;
	
	private List<String> listOfInitialAgentStartProps;
	
	private boolean shouldShareClassesWithHostAgent;
	
		public MultiAgentManagerService()
	{
	}
	
	public String getName()
	{
		return this.getClass().getName();
	}
	
	public void setServiceContext(ServiceContext2 _serviceContext) {
	}
			
	public void configure(ConfigData configData) throws AgentStartException	{
		realAgentInstallDirectory = new File(AgentKernel.getInstance().getAgentInstallDirectory());
		configure(configData.getPropertyMap());
	}

	public void configure(Map<String, String> map) throws AgentStartException {
		try		{
			Iterator<Entry<String, String>> entryIterator = map.entrySet().iterator();
			while (entryIterator.hasNext()) {
				Map.Entry<String, String> e = entryIterator.next();
				String key = e.getKey();
				String value = e.getValue();
				
				if (key.equals(encodedStrings[25])) {
					enabled = StringUtil.isTrue(value);
				}
				else if (key.equals(encodedStrings[30])) {
					numAgentsToStart = StringUtil.parseInt(value, numAgentsToStart);
				}
				else if (key.equals(encodedStrings[27])) {
					parseAppDriverClassPath(value);
				}
				else if (key.equals(encodedStrings[28])) {
					replaceAgentConfigXMLFileName = value;
				}
				else if (key.equals(encodedStrings[26])) {
					customServiceDirectorySource = value;
				}
				else if (key.equals(encodedStrings[23])) {
					agentConfigXMLFileSubstitution = value;
				}
				else if (key.startsWith(encodedStrings[29])) {
					createInitialCustomStartAgent(value);
				}
				else if (key.equals(encodedStrings[24])) {
					shouldShareClassesWithHostAgent = StringUtil.parseBoolean(value, shouldShareClassesWithHostAgent);
				}
			}
		}
		catch(Exception e) {
			throw new AgentStartException(e.toString(), e);
		}
	}
	
	public void start() throws StartException {
		try
		{
			// if enabled, start the agents now
			if (enabled) {
				startNewAgents();
			}
		}
		catch (Exception e) {
			logger.error(e.toString(), e);
			throw new StartException(encodedStrings[35] + e.toString(), e);
		}
	}
	
	public void allServicesStarted() {
	}
	
	public void stop() throws StopException {
		shutdownAllAgents();
		mapOfAgents = null;
	}
	
	public void hotDisable() {
	}
	
	public void hotEnable() {
	}
		
	private void startNewAgents() {
		int nMultiAgentsToStart = numAgentsToStart;
		try
		{				
			int i = (mapOfAgents != null ? mapOfAgents.size() : 0);
			if (nMultiAgentsToStart - i > 0) {
				for (i = 0;  i < nMultiAgentsToStart; i++) {
					startAgent(null);
					if (AgentFlags.controlFlag != 0) {
						break;
					}
				}
			}
			
			// Start any 'user requested custom agents'
			startInitialCustomAgents();
		}
		catch (Exception e) {
			logger.error(e.toString(), e);
		}
	}
	
	protected AgentConfiguration startAgent(Properties props) throws Exception {
		AgentConfiguration agentConfig = null;
		
		if (!environmentCreated)
			createEnvironment();
				
        MultiAgentBootstrap newAgent = new MultiAgentBootstrap(nextAgentNum, multiAgentRuntimeDir.getAbsolutePath(), this, props, true);
		if (!mapOfAgents.containsKey(newAgent.getConfiguration())) {
			
			if ((appDriverClassPath != null) && (driverClassName != null)) {
				newAgent.setClasspathUrls(appDriverClassPath);
				newAgent.setAgentClassName(driverClassName);
			}
			
			newAgent.start(instrumentation, classPath, originalAgentRuntimeDir, baseNodeName);
			agentConfig = newAgent.getConfiguration();
			mapOfAgents.put(agentConfig, newAgent);
			logger.info(encodedStrings[34] + agentConfig.toString() + encodedStrings[33]);

			nextAgentNum++;
		}
		else {
			logger.warn(encodedStrings[32]);
		}
		return agentConfig;
	}
	
	protected void createEnvironment() throws IOException, URISyntaxException
	{
		if (mapOfAgents == null) {
			mapOfAgents = new ConcurrentMap2<AgentConfiguration, MultiAgentBootstrap>();
		}
		
		classPath = setClassPath(AgentKernel.getInstance().getAgentInstallDirectory());
		
		instrumentation = (Instrumentation) Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[] {Instrumentation.class}, 
				new InstrumentationHandler(((com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine) TransactionMonitorService3.getInstance().getClassTransformer()).getEngine(), logger));
		
		// Create the "fake" agent install directory
		String realAgentInstallDir = JavaAgent.getInstance().getAgentInstallDirectory();
		fakeInstallDirectory = new File(new File(realAgentInstallDir), encodedStrings[0]);

		prepareFakeInstallDirectory();
		System.setProperty(encodedStrings[2], fakeInstallDirectory.getAbsolutePath());
		
		multiAgentRuntimeDir = new File(new File(realAgentInstallDir), encodedStrings[1]);				
		originalAgentRuntimeDir = AgentKernel.getInstance().getAgentRuntimeDirectory();
		baseNodeName = JavaAgent.getInstance().getAgent().getConfigManager()
							.getIConfigChannel().getComponentNodeName();
		
		prepareBaseRuntimeDir(multiAgentRuntimeDir.getAbsolutePath(), originalAgentRuntimeDir, baseNodeName);
		
		environmentCreated = true;
		if (AgentFlags.controlFlag != 0) {
			AgentFlags.flagCounter++;
		}
	}
	
	protected URL[] setClassPath(String realAgentInstallDirectory) throws MalformedURLException {
		URL[] returnedClassPath;
		
		File agentBootJarFile = new File(realAgentInstallDirectory, encodedStrings[17]);
		returnedClassPath = new URL[] {agentBootJarFile.toURI().toURL()};
		return returnedClassPath;
	}

    private void prepareBaseRuntimeDir(String multiAgentRuntimeDir, String baseRuntmeDir, String baseNodeName) throws IOException {
    	File dir = new File(new File(multiAgentRuntimeDir), encodedStrings[11]);
    	dir.mkdirs();
        File sourceDir = new File(new File(baseRuntmeDir), encodedStrings[11]);
		FileUtils.copyDirectory(sourceDir, dir, new NodeNameFileFilter(this, baseNodeName));
    }

    private void prepareFakeInstallDirectory() throws IOException, URISyntaxException {
    	fakeInstallDirectory.mkdirs();
    	// Copy the real agent install dir into the fake agent install dir, filtered
    	FileUtils.copyDirectory(realAgentInstallDirectory, fakeInstallDirectory, new InstallDirectoryFilter(this));
    	copyAgentConfigXMLFileToInstallDirectory();
    	copyCustomServiceDirectoryContents();
    }
    
    private void copyAgentConfigXMLFileToInstallDirectory() throws IOException {
		// Check if an "alternate" agent config xml file was specified -- if so, it is copied over the
		// 	agent config xml file in the fake install directory
    	if ((replaceAgentConfigXMLFileName != null) && (replaceAgentConfigXMLFileName.length() > 0)) {
    		File newAgentConfigXMLFile = new File(replaceAgentConfigXMLFileName);
    		if (!newAgentConfigXMLFile.exists() || newAgentConfigXMLFile.isDirectory()) {
    			logger.warn(encodedStrings[10] + replaceAgentConfigXMLFileName + encodedStrings[9]);
    		}
    		else {
    			File confDirectory = new File(fakeInstallDirectory, encodedStrings[11]);
    			confDirectory.mkdirs();
    			File fakeAgentConfigXMLFile = new File(confDirectory, encodedStrings[8]);
            	
    			InputStream is = new FileInputStream(newAgentConfigXMLFile);
    			FileOutputStream os = new FileOutputStream(fakeAgentConfigXMLFile);
    			
    			AgentConfigXMLEditor agentConfigXMLEditor = null;
    			// If a substitution was specified, edit the XML file while copying it
    			if ((agentConfigXMLFileSubstitution != null) && (agentConfigXMLFileSubstitution.length() > 0)) {
		        	try {
		        		agentConfigXMLEditor = new AgentConfigXMLEditor(agentConfigXMLFileSubstitution);
		        		registerAgentXMLEditor(agentConfigXMLEditor);
		        	}
		        	catch (Exception e) {
		        		logger.error(e.toString(), e);
		        	}
    			}
    			try {
		        	if ((listOfXMLEditors != null) && (listOfXMLEditors.size() > 0)) {
		        		is = getEditedXMLInputStream(is);
		        	}
		        	IOUtils.copy(is, os);
    			}
    			finally {
    				if (agentConfigXMLEditor != null)
    					deregisterAgentXMLEditor(agentConfigXMLEditor);
		            if (os != null)
		            	os.close();
		            if (is != null)
		                is.close();
    			}
    			if (AgentFlags.controlFlag != 0) {
    				logger.warn(encodedStrings[10] + replaceAgentConfigXMLFileName + encodedStrings[9]);
    			}
    		}
    	}    	
    }
    
    private void copyCustomServiceDirectoryContents() throws IOException {
		// If a special customServiceDirectory was specified by the user, copy everything from 
    	//		the specified directory into the fake install directory
    	if ((customServiceDirectorySource != null) && (customServiceDirectorySource.length() > 0)) {
    		File source = new File(customServiceDirectorySource);
    		if (source.isDirectory()) {
    			File dest = new File(fakeInstallDirectory, encodedStrings[16]);
    			dest.mkdirs();
    			FileUtils.copyDirectory(source, dest, null);
    			if (AgentFlags.controlFlag != 0) {
    				logger.warn(encodedStrings[15] + customServiceDirectorySource + encodedStrings[14]);
    			}
    		}
    		else {
    			logger.warn(encodedStrings[15] + customServiceDirectorySource + encodedStrings[14]);
    		}
    	}    		
	}
	
	public int getNumberOfAgents() {
		if (mapOfAgents != null)
			return mapOfAgents.size();
		else
			return 0;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean _enabled) {
		enabled = _enabled;
		if (mapOfAgents == null) { 
			if (_enabled) {
				startNewAgents();
			}
		}
		else if (!_enabled) {
			shutdownAllAgents();
			mapOfAgents = null;
			environmentCreated = false;
		}
	}

	public String deleteAgent(String agentName) {
		String result = null;
		try {
			AgentConfiguration agentConfiguration = AgentConfiguration.parse(agentName);
			MultiAgentBootstrap agentBootstrap = null;			
			if ((mapOfAgents != null) && 
				((agentBootstrap = mapOfAgents.remove(agentConfiguration)) != null))
			{
				agentBootstrap.shutdown();
				result = encodedStrings[4] + agentName;
				if (AgentFlags.controlFlag != 0)
					result = encodedStrings[5] + agentName + encodedStrings[6];
			}
			else
				result = encodedStrings[5] + agentName + encodedStrings[6];
		}
		catch (Exception e) {
			logger.error(e.toString(), e);
			result = e.toString();
		}
		return result;
	}

	public String getAgentNames() {
		StringBuilder sb = new StringBuilder();
		if (mapOfAgents != null) {
			Iterator<MultiAgentBootstrap> iter = mapOfAgents.values().iterator();
			while (iter.hasNext()) {
				MultiAgentBootstrap mab = iter.next();
				if (sb.length() > 0)
					sb.append("");
				sb.append(mab.getConfiguration().toString());
				if (AgentFlags.controlFlag != 0) {
					break;
				}
			}
		}
		return sb.toString();
	}
	
	private void parseAppDriverClassPath(String value) throws URISyntaxException, IOException {
		driverClassPath = value;
		String paths[] = value.split(encodedStrings[7]);
		List<URL> listOfURL = new ArrayList<URL>(paths.length);
		for (int i = 0; i < paths.length; i++) {
			File f = new File(paths[i]);
			if (f.exists() && !f.isDirectory()) {
				listOfURL.add(f.toURI().toURL());
			}
		}
		if (listOfURL.size() > 0) {
			appDriverClassPath = (URL[]) listOfURL.toArray(new URL[listOfURL.size()]);
			getDriverClassName();
		}		
	}

	private void getDriverClassName() throws URISyntaxException, IOException {
		for (int i = 0; i < appDriverClassPath.length; i++) {
			File file = new File(appDriverClassPath[i].toURI());
			JarFile jarFile = new JarFile(file);
			Manifest mf = jarFile.getManifest();
			if (mf != null) {
				Attributes attrs = mf.getMainAttributes();
				if (attrs != null) {
					driverClassName = attrs.getValue(encodedStrings[3]);
					if (driverClassName != null)
						return;
				}
			}
		}
	}

	private void shutdownAllAgents() {
		if (mapOfAgents != null) {
			Iterator<MultiAgentBootstrap> iter = mapOfAgents.values().iterator();
			while (iter.hasNext()) {
				iter.next().shutdown();
				if (AgentFlags.controlFlag != 0) {
					break;
				}
			}
		}
	}

	public void setNumberOfAgents(int task) {
		numAgentsToStart = task;
	}

	public String getDriverClassPath() {
		return driverClassPath;
	}

	public void setDriverClassPath(String classPath) {
		try {
			parseAppDriverClassPath(classPath);
		}
		catch (Exception e) {
			logger.error(e.toString(), e);
		}			
	}
	
	public String startCustomAgent(Properties properties) {
		String result;
		if (enabled) {
			try {
				result = startAgent(properties).toString();
			}
			catch (Exception e) {
				result = encodedStrings[12] + e.toString();
				logger.error(result, e);
			}
		}
		else {
			String propertyString = createString(properties);
			createInitialCustomStartAgent(propertyString);
			result = encodedStrings[13];
		}
		return result;
	}

	protected String createString(Properties properties) 
	{
		StringBuilder sb = new StringBuilder();
		
		Iterator<Entry<Object, Object>> iter = properties.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<Object, Object> entry = iter.next();
			String property = (String) entry.getKey();
			String value = (String) entry.getValue();
			
			if (sb.length() > 0)
				sb.append(',');

			sb.append(property).append("").append(value);
			if (AgentFlags.controlFlag != 0) {
				break;
			}
		}
		return sb.toString();
	}
	
	public String startCustomAgent(String tierName, String agentTypeName, String applicationName, String nodeName, int instance) {
		Properties props = new Properties();
		if ((tierName != null) && (tierName.length() > 0))
			props.setProperty(encodedStrings[19], tierName);
		if ((agentTypeName != null) && (agentTypeName.length() > 0))
			props.setProperty(encodedStrings[21], agentTypeName);
		if ((applicationName != null) && (applicationName.length() > 0))
			props.setProperty(encodedStrings[22], applicationName);
		if ((nodeName != null) && (nodeName.length() > 0))
			props.setProperty(encodedStrings[18], nodeName);
		if (instance > 0)
			props.setProperty(encodedStrings[20], Integer.toString(instance));
		return startCustomAgent(props);
	}

	public void setReplaceAgentConfigXMLFile(String replaceAgentConfigXMLFile) {
		if (!replaceAgentConfigXMLFile.equals(replaceAgentConfigXMLFileName)) {
			this.replaceAgentConfigXMLFileName = replaceAgentConfigXMLFile;
			if (environmentCreated) {
				try {
					copyAgentConfigXMLFileToInstallDirectory();
				}
				catch (IOException e) {
					logger.error(e.toString(), e);
				}
			}
		}
	}

	public String getReplaceAgentConfigXMLFile() {
		return replaceAgentConfigXMLFileName;
	}

	public void setCustomServiceDirectorySource(String customServiceDirectorySource) {
		if (this.customServiceDirectorySource == null || !this.customServiceDirectorySource.equals(customServiceDirectorySource)) {
			this.customServiceDirectorySource = customServiceDirectorySource;
			if (environmentCreated) {
				try {
					copyCustomServiceDirectoryContents();
				}
				catch (IOException e) {
					logger.error(e.toString(), e);
				}
			}
		}
	}

	public String getCustomServiceDirectorySource() {
		return customServiceDirectorySource;
	}

	public void setAgentConfigXMLFileSubstitution(String agentConfigXMLFileSubstitution) {
		this.agentConfigXMLFileSubstitution = agentConfigXMLFileSubstitution;
	}

	public String getAgentConfigXMLFileSubstitution() {
		return agentConfigXMLFileSubstitution;
	}
	
	File getFakeInstallDirectory() {
		return fakeInstallDirectory;
	}

	public void registerAgentXMLEditor(XMLEditor xmlEditor) {
		if (listOfXMLEditors == null)
			listOfXMLEditors = new ArrayList<XMLEditor>();
		listOfXMLEditors.add(xmlEditor);
	}
	
	public void deregisterAgentXMLEditor(XMLEditor xmlEditor) {
		if (listOfXMLEditors != null)
			listOfXMLEditors.remove(xmlEditor);
	}
    
	private InputStream getEditedXMLInputStream(InputStream is) throws IOException {
    	LineIterator iter = IOUtils.lineIterator(is, (String) null);
    	ByteArrayOutputStream baos = null;
    	try {
	    	baos = new ByteArrayOutputStream();
	    	while (iter.hasNext()) {
	    		String line = iter.nextLine();
	    		Iterator<XMLEditor> iter2 = listOfXMLEditors.iterator();
	    		while (iter2.hasNext()) {
	    			XMLEditor xmlEditor = iter2.next();
	    			line = xmlEditor.edit(line);
	    			if (AgentFlags.controlFlag != 0) {
	    				break;
	    			}
	    		}
	            baos.write(line.getBytes());
	            baos.write('\n');
	            if (AgentFlags.controlFlag != 0) {
            		break;
	            }
	    	}
    	}
    	finally {
    		if (baos != null)
    			baos.close();
    		iter.close();
    	}
    	ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
    	return bais;
	}
    
	protected void createInitialCustomStartAgent(String propertyValues) {
		if (listOfInitialAgentStartProps == null) {
			listOfInitialAgentStartProps = new ArrayList<String>();
		}
		listOfInitialAgentStartProps.add(propertyValues);
	}
	
	private void startInitialCustomAgents() throws Exception {
		if (listOfInitialAgentStartProps != null) {
			Iterator<String> iter = listOfInitialAgentStartProps.iterator();
			while (iter.hasNext()) {
				String value = iter.next();
				String [] props = value.trim().split("");
				Properties p = new Properties();
				for (String token : props) {
					String [] nameValue = token.trim().split("");
					if (nameValue.length == 2)
						p.setProperty(nameValue[0].trim(), nameValue[1].trim());
					else
						throw new Exception(encodedStrings[31] + token);
					if (AgentFlags.controlFlag != 0) {
						throw new Exception(encodedStrings[31] + token);
					}
				}
				startCustomAgent(p);
				if (AgentFlags.controlFlag != 0) {
					break;
				}
			}
		}
		listOfInitialAgentStartProps = null;
	}

	public boolean isShouldShareClassesWithHostAgent() {
		return shouldShareClassesWithHostAgent;
	}

	public void setShouldShareClassesWithHostAgent(
			boolean shouldShareClassesWithHostAgent) {
		this.shouldShareClassesWithHostAgent = shouldShareClassesWithHostAgent;
	}
	
	/**
	 * Deobfuscation stuff
	 */
	private static final String[] encodedStrings = new String[]
    {
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
    };

	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		int start = 0;
		if (chars.length == (start + 1))
		{
			chars[(start + 0)] = (char)(chars[(start + 0)] ^ 'N');
		}
		return chars;
	}
	
    private static String xorToString(char[] chars)
    {
    	int start = 0, length = chars.length, i = 0;
	    for (int value; length > start + i; i++)
	    {
	    	int key;
	    	switch (i % 5) {
	    		case 0:
	    			key = 63;
	    			break;
	    		case 1:
	    			key = 85;
	    			break;
	    		case 2:
	    			key = 36;
	    			break;
	    		case 3:
	    			key = 86;
	    			break;
	    		default:
	    			key = 78;
	    			break;
	    	}
	    	value = chars[start + i] ^ key;
	    	chars[start + i] = (char) value;
	    }
	    return new String(chars).intern();
    }
}
