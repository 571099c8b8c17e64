package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class GuidConfig implements GuidConfigView, ConfigChangeListener {

    private static final Logger logger;
    private volatile boolean enabled;

    private String configFilePath;
    private String configFileName;
    private ConfigData configData;
    private ServiceContext2 context;

    private volatile ClassLoaderStrategy classLoaderStrategy;
    private volatile String argument;
    private volatile String className;
    private volatile String methodName;
    private volatile Class<?>[] methodParameterTypes;
    private volatile String initMethodName;
    private volatile Class<?>[] initParameterTypes;

    private static final String[] strings;
    public GuidConfig(ServiceContext2 context) {
        this.enabled = false;
        this.context = context;
        this.configFilePath = buildConfigFilePath();
    }

    public void setConfigData(ConfigData configData) {
        this.configData = configData;
        this.configFileName = resolveConfigFileName();
        this.registerConfigListener(this.configFileName);
    }

    protected GuidConfig() {
        this.enabled = false;
    }

    protected GuidConfig(ClassLoaderStrategy classLoaderStrategy,
                         String argument, String className, String methodName, Class<?>[] methodParameterTypes) {
        this.enabled = false;
        this.classLoaderStrategy = classLoaderStrategy;
        this.argument = argument;
        this.className = className;
        this.methodName = methodName;
        this.methodParameterTypes = methodParameterTypes;
        this.enabled = true;
    }

    public String getArgument() {
        return this.argument;
    }

    public ClassLoaderStrategy getClassLoaderStrategy() {
        return this.classLoaderStrategy;
    }

    public String getClassName() {
        return this.className;
    }

    public String getMethodName() {
        return this.methodName;
    }

    public Class<?>[] getMethodParameterTypes() {
        return this.methodParameterTypes;
    }

    public String getInitMethodName() {
        return this.initMethodName;
    }

    public void setInitMethodName(String initMethodName) {
        this.initMethodName = initMethodName;
    }

    public Class<?>[] getInitParameterTypes() {
        return this.initParameterTypes;
    }

    public void setInitParameterTypes(Class<?>[] initParameterTypes) {
        this.initParameterTypes = initParameterTypes;
    }

    public void setClassLoaderStrategy(ClassLoaderStrategy classLoaderStrategy) {
        this.classLoaderStrategy = classLoaderStrategy;
    }

    public void setArgument(String argument) {
        this.argument = argument;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setMethodParameterTypes(Class<?>[] methodParameterTypes) {
        this.methodParameterTypes = methodParameterTypes;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void loadConfig(File configFile) {
        if (configFile != null && configFile.exists()) {
            logger.info(strings[8] + configFile.getAbsolutePath());

            try {
                Element guidTracker = XmlUtil.parse(configFile).getDocumentElement();
                this.classLoaderStrategy = ClassLoaderStrategy.valueOf(XmlUtil.getChildText((Node) guidTracker, strings[6]));
                this.className = XmlUtil.getChildText((Node) guidTracker, strings[2]);

                Element method = XmlUtil.getChildElement(guidTracker, strings[1]);
                this.methodName = XmlUtil.getChildText((Node) method, strings[5]);
                this.methodParameterTypes = parseClassList(XmlUtil.getChildText((Node) method, strings[4]));

                Element initMethod = XmlUtil.getChildElement(guidTracker, strings[9]);
                this.initMethodName = XmlUtil.getChildText((Node) initMethod, strings[5]);
                this.initParameterTypes = parseClassList(XmlUtil.getChildText((Node) initMethod, strings[4]));

                this.argument = XmlUtil.getChildText((Node) guidTracker, strings[7]);
                this.validateTrackerMethods();
            } catch (Throwable e) {
                logger.info(strings[3], e);
            }
        }
    }

    private String buildConfigFilePath() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.context.getAgent().getInstallDir());
        builder.append(File.separator);
        builder.append(strings[0]);
        return builder.toString();
    }

    private String resolveConfigFileName() {
        String fileName = (String) this.configData.getProperties().get(strings[10]);
        if (fileName == null) {
            fileName = strings[11];
        }

        return fileName;
    }

    private void validateTrackerMethods() {
        if (GUIDContextTrackerMethod.getAndValidateTrackerMethod(this.methodName, this.methodParameterTypes.length) == null) {
            this.enabled = false;
        } else {
            if (GUIDContextTrackerMethod.getAndValidateTrackerMethod(this.initMethodName, this.initParameterTypes.length) == null) {
                this.enabled = false;
            } else {
                this.enabled = true;
            }
        }
    }

    public void loadConfigFile(String configFileName) {
        File configFile = new File(configFileName);
        this.loadConfig(configFile);
    }

    private Class[] parseClassList(String classNamesList) throws ClassNotFoundException {
        int flag = AgentFlags.flowFlag ? 1 : 0;
        List classNames = StringUtil.split(classNamesList);
        Class[] classes = new Class[classNames.size()];
        int i = 0;
        Iterator iterator = classNames.iterator();

        while(iterator.hasNext()) {
            String className = (String)iterator.next();
            classes[i++] = Class.forName(className);
            if (flag != 0) {
                break;
            }
        }

        return classes;
    }

    public void onFileChanged(String s, long fileSize, long lastModified) {
        logger.info(strings[13] + s + strings[14]);
        String newConfigFileName = this.resolveConfigFileName();
        if (!this.configFileName.equals(newConfigFileName)) {
            this.registerConfigListener(newConfigFileName);
        }

        this.loadConfigFile(this.configFilePath + File.separator + newConfigFileName);
    }

    private void registerConfigListener(String fileName) {
        this.context.getAgent().getConfigManager().registerConfigFileChange(this.configFilePath + File.separator + fileName, this);
    }

    public void onFileRemoved(String s) {
        int flag = AgentFlags.flowFlag ? 1 : 0;
        logger.info(strings[13] + s + strings[12]);
        this.enabled = false;
        this.classLoaderStrategy = null;
        this.argument = null;
        this.className = null;
        this.methodName = null;
        this.methodParameterTypes = null;
        this.initMethodName = null;
        this.initParameterTypes = null;
        if (AgentFlags.flowCounter != 0) {
            ++flag;
            AgentFlags.flowFlag = flag != 0;
        }

    }

    static {
        strings = new String[]{xorChars(xorChars("")), xorChars(xorChars("")), xorChars(xorChars("")), xorChars(xorChars("")), xorChars(xorChars("")), xorChars(xorChars("")), xorChars(xorChars("")), xorChars(xorChars("")), xorChars(xorChars("")), xorChars(xorChars("")), xorChars(xorChars("")), xorChars(xorChars("")), xorChars(xorChars("")), xorChars(xorChars("")), xorChars(xorChars(""))};
        logger = Logger.getLogger(xorChars(xorChars("")));
    }

    private static char[] xorChars (String str) {

        char [] chars = str.toCharArray();
        if(chars.length==1){
            chars[0] ^= 0x49;
        }
        return chars;
    }

    // XOR-decodes the stored string with a five-byte key
    private static String xorChars(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            switch(i%5){
                case 0: chars[i] = (char)(chars[i]^0x2);break;
                case 1: chars[i] = (char)(chars[i]^0x1a);break;
                case 2: chars[i] = (char)(chars[i]^0x4);break;
                case 3: chars[i] = (char)(chars[i]^0x21);break;
                default: chars[i] = (char)(chars[i]^0x49);break;
            }
        }
        return new String(chars).intern();
    }

}
