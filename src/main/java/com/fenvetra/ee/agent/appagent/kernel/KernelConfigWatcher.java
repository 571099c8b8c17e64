package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.ComponentInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.ConfigDocumentHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorConfigParser;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallCache;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EumJspServiceMarkerInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.TransactionRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.MethodInvocationDataGatherer;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PauseClockInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoIdentifierInterceptor;
import org.apache.log4j.Logger;

import java.io.File;
import java.util.List;

public class KernelConfigWatcher implements ConfigChangeListener {
    private final ConfigData configData;
    private final AgentContext agentContext;
    private final String configDir;
    private final InstrumentationSession interceptorEngine;
    private final String currentConfigFile;
    private static final String configKey = decode(toChars(""));
    private static final String defaultConfigFile = decode(toChars(""));
    private final StrutsActionEntryInterceptor interceptorRegistry;
    private static final Logger logger = Logger.getLogger(decode(toChars("")));

    public KernelConfigWatcher(BciEngineContext context, ConfigData configData, AgentContext agentContext) {
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new PauseClockInterceptor());
        this.configData = configData;
        this.configDir = agentContext.getAgentEnvironment().getInstallDir() + File.separator + strings[4];
        this.interceptorEngine = new InstrumentationSession(logger, context);
        this.currentConfigFile = readConfigName();
        this.agentContext = agentContext;
        registerConfigWatch(this.currentConfigFile);
        interceptorRegistry = new StrutsActionEntryInterceptor();
    }

    /**
     * Applies the interceptor rules of the selected config file for the first time.
     */
    public void register() {
        processConfigFile(this.configDir + File.separator + this.currentConfigFile);
    }

    /**
     * Reloads the selected config file and reapplies the interceptor rules defined therein
     */
    public void reloadConfig() {
        String newConfigFile = readConfigName();
        if (!currentConfigFile.equals(newConfigFile))
            registerConfigWatch(newConfigFile);
        processConfigFile(this.configDir + File.separator + newConfigFile);
    }

    private void initEngine() throws BciException {
        interceptorEngine.beginSession();
        interceptorEngine.commitSession();
    }

    private void processConfigFile(String configFile) {
        List<InterceptorBinding> interceptorList = new InterceptorConfigParser(configFile).parse();
        try {
            interceptorEngine.beginSession();
            for (InterceptorBinding interceptorBinding : interceptorList) {
                if (interceptorBinding.getInterceptorClass() == ExitCallCache.class) {
                    interceptorBinding.setInterceptor(new ExitCallCache().build(((ConfigDocumentHolder) interceptorBinding.getConfig()).getDocument()));
                } else if (interceptorBinding.getInterceptorClass() == PojoIdentifierInterceptor.class) {
                    interceptorBinding.setInterceptor(new MethodInvocationDataGatherer(
                            ((ConfigDocumentHolder) interceptorBinding.getConfig())));
                } else if (interceptorBinding.getInterceptorClass() == EumJspServiceMarkerInterceptor.class) {
                    final TransactionRule transactionRule = TransactionRule
                            .fromConfig(((ConfigDocumentHolder) interceptorBinding.getConfig()).getDocument(),
                                    interceptorBinding.getTargetInfo());
                    interceptorBinding = transactionRule.getBinding();
                    logger.info(strings[2] + interceptorBinding);
                } else {
                    for (Class interceptorClass : interceptorRegistry.getInterceptorClasses()) {
                        if (interceptorBinding.getInterceptorClass() == interceptorClass) {
                            try {
                                final ComponentInterceptor interceptor = (ComponentInterceptor) interceptorClass.newInstance();
                                interceptorBinding.setInterceptor(interceptor.createInterceptor(((ConfigDocumentHolder) interceptorBinding.getConfig())));
                            } catch (Throwable e) {
                                logger.error(strings[3], e);
                            }
                        }
                    }
                }
                interceptorEngine.addBinding(interceptorBinding);
            }
            interceptorEngine.commitSession();
        } catch (BciException e) {
            e.log(logger, this.getClass().getSimpleName() + strings[1]);
        }
    }

    private void registerConfigWatch(String configFile) {
        agentContext.getAgentEnvironment().getConfigManager().registerConfigFileChange(configDir + File.separator
                + configFile, this);
    }

    private String readConfigName() {
        String configName = (String) configData.getProperties().get(configKey);
        if (configName == null)
            configName = defaultConfigFile;
        return configName;
    }

    public void onFileModified(String fileName, long prevLastModTime, long newLastModTime) {
            reloadConfig();

    }

    public void onConfigChanged(String keyChanged) {
        try {
            initEngine();
        } catch (BciException e) {
            e.log(logger, this.getClass().getSimpleName() + strings[0]);
        }
    }

    private static final String[] strings = new String[] {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    // Single-character entries carry an extra mask on their only character
    private static char[] toChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    // Undoes the XOR masking of the string table
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }


}
