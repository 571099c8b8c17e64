package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.AgentEntryPoint;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.config.ConfigProperty;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciInstrumentation;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.TransactionMatchers;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CustomAsyncExitInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.InterceptorMatchRules;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.CustomExitPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.ActivityProducerConsumerConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityNamingRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Loads configuration for custom pojo exit points
 */
public class ConfigLoader implements ConfigChangeListener, ServicePropertyListener {
    private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));
    private InstrumentationSession transactionSession;
    private InstrumentationSession asyncSession; //session to keep the configs for async correlation

    private final BciEngineContext bciEngine;

    private final String installConfigPath;
    private final String baseConfigPath;

    private String asyncFrameworks;
    private static final String asyncFrameworksProperty = decodeString(decodeChars(""));

    private static final String resourcePrefix = decodeString(decodeChars(""));
    private static final String resourceSuffix = decodeString(decodeChars(""));

    private static final String configFileName = decodeString(decodeChars(""));

    static {
        // register interceptors into fast-interceptor lookup
        // service
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new ActivityProducerCorrelationInterceptor());

        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new ActivityExitInterceptor());

        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new ActivityProducerMultiExitInterceptor());

        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new TransactionMonitorInterceptor2());

        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new ActivityEntryInterceptor());

        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new PojoMethodDemarcatorInterceptor());

        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new TransactionMonitorInterceptor());

        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new TrackedInterceptor());

        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new ResultCacheInterceptor());

        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new PojoEntryPointInterceptor());

        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new StartMultithreadedTransactionInterceptor());

        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new EndMultithreadedTransactionInterceptor());
    }

    /**
     * Loads configs from both files and resources
     */
    private void reload() {
        logger.trace(ConfigLoader.stringTable[27]);
        reloadConfigs(true);
    }

    /**
     * Register interceptorBindings from the file config and the configured
     * resources.
     * 
     * @param forceResourcesLoad
     *            load the configs even if the agent is already initialized
     */
    private void reloadConfigs(boolean forceResourcesLoad) {
        //do not reload file configuration after agent is initialized
        //unless the load is forced
        boolean isInitialized = AgentKernel.getInstance().isInitialized();
        if (logger.isTraceEnabled()) {
            logger.trace(ConfigLoader.stringTable[1] + forceResourcesLoad
                        + ConfigLoader.stringTable[3] + isInitialized);
        }
        if(forceResourcesLoad || !isInitialized) {
            logger.trace(ConfigLoader.stringTable[2]);
            loadFileConfigsInSession(transactionSession);

            loadResourceConfigs(asyncSession, asyncFrameworks);
        }
    }

    void loadFileConfigsInSession(InstrumentationSession instrumentationSession) {
        logger.trace(stringTable[28]);
        loadFileConfigs(instrumentationSession);
    }

    /**
     * Loads configs from resources
     */
    public void loadResourceConfigs(InstrumentationSession instrumentationSession, String resources) {
        int debug = AgentFlags.flowControl;
        try {
            instrumentationSession.begin();
            logger.debug(stringTable[21] + resources);

            if (!StringUtil.isEmpty(resources)) {
                String[] resourceArray = StringUtil.splitOn(resources, ",");
                for (String resource : resourceArray) {
                    String name = resourcePrefix + resource + resourceSuffix;
                    InputStream resourceStream = getClass().getClassLoader().getResourceAsStream(name);
                    if (resourceStream != null) {
                        CustomExitPointConfig customExitPointConfig = CustomExitPointConfigParser.parse(resourceStream, resource);
                        registerConfigurations(customExitPointConfig, instrumentationSession);
                        logger.debug(stringTable[19] + resource);
                        if (debug == 0) {
                            continue;
                        }
                    }
                    logger.error(stringTable[23] + resource + stringTable[22]);
                }
            }
            instrumentationSession.end();
        } catch (BciException e) {
            e.logTo(logger, getClass().getSimpleName() + stringTable[20]);
        }
    }

    private void loadFileConfigs(InstrumentationSession instrumentationSession) {
        try {
            instrumentationSession.begin();
            try {
                CustomExitPointConfig customExitPointConfig = null;
                if (new File(installConfigPath).exists()) {
                    if (logger.isTraceEnabled()) {
                        logger.trace(stringTable[17]);
                    }
                    customExitPointConfig = CustomExitPointConfigParser.parseFile(installConfigPath);
                    // don't want to use the config if it is empty
                    if (customExitPointConfig.isEmpty()) {
                        customExitPointConfig = null;
                    }
                }
                if (customExitPointConfig == null && new File(baseConfigPath).exists()) {
                    if (logger.isTraceEnabled()) {
                        logger.trace(stringTable[18]);
                    }
                    customExitPointConfig = CustomExitPointConfigParser.parseFile(baseConfigPath);
                    // don't want to use the config if it is empty
                    if (customExitPointConfig.isEmpty()) {
                        customExitPointConfig = null;
                    }
                }
                if (customExitPointConfig != null) {
                    registerConfigurations(customExitPointConfig, instrumentationSession);
                }
            } finally {
                instrumentationSession.end();
            }
        } catch (BciException e) {
            e.logTo(logger, getClass().getSimpleName() + stringTable[16]);
        }
    }

    private void registerConfigurations(CustomExitPointConfig customExitPoints, InstrumentationSession instrumentationSession) {
        int debug = AgentFlags.flowControl;
        if (null != customExitPoints) {
            ActivityProducerConsumerConfiguration[] activityConfigurations = customExitPoints.getActivityConfigurations();

            if (null != activityConfigurations) {
                for (int index = 0; index < activityConfigurations.length; index++) {
                    if (activityConfigurations[index].isActivityProducer()) {
                        // register producer interceptor
                        registerProducerInterceptors(activityConfigurations[index],
                                                     customExitPoints.getNamingRules(),
                                                     customExitPoints.getMatchRules(),
                                                     instrumentationSession);
                        if (debug != 0) {
                            registerConsumerInterceptors(activityConfigurations[index],
                                                         customExitPoints.getNamingRules(),
                                                         customExitPoints.getMatchRules(),
                                                         instrumentationSession);
                        }
                    } else {
                        registerConsumerInterceptors(activityConfigurations[index],
                                                     customExitPoints.getNamingRules(),
                                                     customExitPoints.getMatchRules(),
                                                     instrumentationSession);
                    }
                }
            }
        }
    }

    private void registerProducerInterceptors(ActivityProducerConsumerConfiguration activityConfiguration,
                                              CustomActivityNamingRule[] customActivityNamingRules,
                                              InterceptorMatchRules interceptorMatchRules,
                                              InstrumentationSession instrumentationSession) {
        int debug = AgentFlags.flowControl;
        if (activityConfiguration.isInProcess()) {
            ClassMatchSpec instrumentationConfig = buildInstrumentationConfig(activityConfiguration.getInstrumentationConfig(),
                                                                              interceptorMatchRules);

            InterceptorOptions interceptorOptions = InterceptorOptionsFactory.forActivityProducer(activityConfiguration, customActivityNamingRules);

            // register ActivityProducerCorrelationInterceptor.class
            InterceptorBinding activityProducerInterceptor = new InterceptorBinding(instrumentationConfig,
                                                                                    ActivityProducerCorrelationInterceptor.class);
            activityProducerInterceptor.setOptions(interceptorOptions);
            instrumentationSession.addBinding(activityProducerInterceptor);
            logger.info(stringTable[5] + activityProducerInterceptor);

            if (debug == 0) {
                return;
            }
        }

        if (activityConfiguration.isSplitExit()) {
            ClassMatchSpec instrumentationConfig = buildInstrumentationConfig(activityConfiguration.getInstrumentationConfig(),
                                                                              interceptorMatchRules);

            InterceptorOptions interceptorOptions = InterceptorOptionsFactory.forMultiExit(activityConfiguration);

            // register ActivityProducerMultiExitInterceptor.class
            InterceptorBinding multiExitInterceptorBindings = new InterceptorBinding(instrumentationConfig,
                                                                                     ActivityProducerMultiExitInterceptor.class);
            multiExitInterceptorBindings.setOptions(interceptorOptions);
            instrumentationSession.addBinding(multiExitInterceptorBindings);
            logger.info(stringTable[5] + multiExitInterceptorBindings);

            if (debug == 0) {
                return;
            }
        }

        if (activityConfiguration.getExitPointDefinition() != null) {
            CustomExitPointDefinition exitPointDefinition = activityConfiguration.getExitPointDefinition();

            ExitPointService.registerPermanent(exitPointDefinition);
            ExitPoint exitPoint = new ExitPoint(exitPointDefinition.getId(), exitPointDefinition.getType());

            String interceptClass = activityConfiguration.isAsync() ? CustomAsyncExitInterceptor.class.getName()
                                                                   : AbstractExitPointInterceptor.class.getName();
            // build method instrumentation config.
            BciInstrumentation exitPointInstrumentationConfig = BciInstrumentation.create(activityConfiguration.getInstrumentationConfig(),
                                                                                          interceptClass);
            exitPointInstrumentationConfig.setExitPoint(exitPoint);
            instrumentationSession.addInstrumentation(exitPointInstrumentationConfig);
            logger.info(stringTable[11] + exitPointInstrumentationConfig);

            InterceptorOptions interceptorOptions = InterceptorOptionsFactory.forExitPoint(activityConfiguration, customActivityNamingRules);

            POJOMethodDefinition config = activityConfiguration.getInstrumentationConfig();
            interceptorOptions.setValidatorConfig(activityConfiguration.getInstrumentationPointValidatorConfig());
            if (null != activityConfiguration.getCorrelationConfiguration().getInstrumentationConfig()) {
                config = activityConfiguration.getCorrelationConfiguration().getInstrumentationConfig();
                interceptorOptions.setValidatorConfig(activityConfiguration.getCorrelationConfiguration()
                        .getInstrumentationPointValidatorConfig());
            }
            ClassMatchSpec instrumentationConfig = buildInstrumentationConfig(config, interceptorMatchRules);

            // register ActivityExitInterceptor.class
            InterceptorBinding activityDemarcatorInterceptorBinding = new InterceptorBinding(instrumentationConfig,
                                                                                             ActivityExitInterceptor.class);
            activityDemarcatorInterceptorBinding.setOptions(interceptorOptions);
            instrumentationSession.addBinding(activityDemarcatorInterceptorBinding);
            logger.info(stringTable[10] + activityDemarcatorInterceptorBinding);

            if (debug == 0) {
                return;
            }
        }

        // register exit, ActivityExitInterceptor.class
        InterceptorOptions interceptorOptions = InterceptorOptionsFactory.forActivityExit(activityConfiguration,
                                                                                       customActivityNamingRules);

        ClassMatchSpec instrumentationConfig = buildInstrumentationConfig(activityConfiguration.getInstrumentationConfig(),
                                                                          interceptorMatchRules);

        InterceptorBinding activityExitInterceptorBindings = new InterceptorBinding(instrumentationConfig,
                                                                                    ActivityExitInterceptor.class);
        activityExitInterceptorBindings.setOptions(interceptorOptions);
        instrumentationSession.addBinding(activityExitInterceptorBindings);
        logger.info(stringTable[5] + activityExitInterceptorBindings);
    }

    private void registerConsumerInterceptors(ActivityProducerConsumerConfiguration activityConfiguration,
                                              CustomActivityNamingRule[] customActivityNamingRules,
                                              InterceptorMatchRules interceptorMatchRules,
                                              InstrumentationSession instrumentationSession) {
        int debug = AgentFlags.flowControl;

        if (activityConfiguration.isActivityProcessedInLoop()) {
            // register ResultCacheInterceptor.class interceptor
            InterceptorOptions interceptorOptions = InterceptorOptionsFactory.forResultCache(activityConfiguration,
                                                                                           customActivityNamingRules);

            ClassMatchSpec instrumentationConfig = buildInstrumentationConfig(activityConfiguration.getInstrumentationConfig(),
                                                                              interceptorMatchRules);
            InterceptorBinding resultCacheInterceptorBinding = new InterceptorBinding(instrumentationConfig,
                                                                                      ResultCacheInterceptor.class);
            resultCacheInterceptorBinding.setOptions(interceptorOptions);
            instrumentationSession.addBinding(resultCacheInterceptorBinding);
            logger.info(stringTable[5] + resultCacheInterceptorBinding);
            if (debug == 0) {
                return;
            }
        }

        // register TransactionMonitorInterceptor2
        if (activityConfiguration.isInProcess()) {
            InterceptorOptions interceptorOptions = InterceptorOptionsFactory.forTransactionMonitor(activityConfiguration,
                                                                                           customActivityNamingRules);
            ClassMatchSpec instrumentationConfig = buildInstrumentationConfig(activityConfiguration.getInstrumentationConfig(),
                                                                              interceptorMatchRules);
            // register TransactionMonitorInterceptor2.class
            InterceptorBinding transactionExitInterceptorBindings = new InterceptorBinding(instrumentationConfig,
                                                                                           TransactionMonitorInterceptor2.class);
            transactionExitInterceptorBindings.setOptions(interceptorOptions);
            instrumentationSession.addBinding(transactionExitInterceptorBindings);
            logger.info(stringTable[5] + transactionExitInterceptorBindings);
            if (debug == 0) {
                return;
            }
        }

        if (activityConfiguration.isActivityDemarcator()) {
            // register pojo demarcator interceptor
            InterceptorOptions interceptorOptions = InterceptorOptionsFactory.forPojoDemarcator(activityConfiguration,
                                                                                           customActivityNamingRules);
            ClassMatchSpec instrumentationConfig = buildInstrumentationConfig(activityConfiguration.getInstrumentationConfig(),
                                                                              interceptorMatchRules);
            InterceptorBinding pojoEntryInterceptorBinding = new InterceptorBinding(instrumentationConfig,
                                                                                    PojoMethodDemarcatorInterceptor.class);
            pojoEntryInterceptorBinding.setOptions(interceptorOptions);
            instrumentationSession.addBinding(pojoEntryInterceptorBinding);
            logger.info(stringTable[5] + pojoEntryInterceptorBinding);

            // register correlation interceptor
            interceptorOptions = InterceptorOptionsFactory.forPojoCorrelation(activityConfiguration,
                                                                        customActivityNamingRules);
            instrumentationConfig = buildInstrumentationConfig(activityConfiguration.getCorrelationConfiguration()
                    .getInstrumentationConfig(), interceptorMatchRules);
            InterceptorBinding pojoCorrelationInterceptorBinding = new InterceptorBinding(instrumentationConfig,
                                                                                          TransactionMonitorInterceptor.class);
            pojoCorrelationInterceptorBinding.setOptions(interceptorOptions);
            instrumentationSession.addBinding(pojoCorrelationInterceptorBinding);
            logger.info(stringTable[5] + pojoCorrelationInterceptorBinding);

            if (debug == 0) {
                return;
            }
        }

        // register entry, PojoEntryInterceptor.class interceptor
        if (activityConfiguration.isPojoEntry()) {

            InterceptorOptions pojoEntryInterceptorOptions = new InterceptorOptions();

            ClassMatchSpec pojoEntryInstrumentationConfig = buildInstrumentationConfig(activityConfiguration.getInstrumentationConfig(),
                                                                                       interceptorMatchRules);

            InterceptorBinding pojoEntryInterceptorBinding = new InterceptorBinding(pojoEntryInstrumentationConfig,
                                                                                    PojoEntryPointInterceptor.class);

            pojoEntryInterceptorBinding.setOptions(pojoEntryInterceptorOptions);
            instrumentationSession.addBinding(pojoEntryInterceptorBinding);
            logger.info(stringTable[5] + pojoEntryInterceptorBinding);

            InterceptorOptions interceptorOptions = InterceptorOptionsFactory.forPojoEntryCorrelation(pojoEntryInterceptorOptions,
                                                                                           activityConfiguration,
                                                                                           customActivityNamingRules);

            // register correlation, ActivityEntryInterceptor.class interceptor
            ClassMatchSpec instrumentationConfig = buildInstrumentationConfig(activityConfiguration.getCorrelationConfiguration()
                    .getInstrumentationConfig(), interceptorMatchRules);

            InterceptorBinding activityEntryInterceptorBindings = new InterceptorBinding(instrumentationConfig,
                                                                                         ActivityEntryInterceptor.class);
            activityEntryInterceptorBindings.setOptions(interceptorOptions);
            instrumentationSession.addBinding(activityEntryInterceptorBindings);
            logger.info(stringTable[5] + activityEntryInterceptorBindings);

            if (debug == 0) {
                return;
            }
        }

        // register entry, StartMultithreadedTransactionInterceptor.class interceptor
        if (activityConfiguration.isStartMultithreadedTransaction()) {
            InterceptorOptions interceptorOptions = InterceptorOptionsFactory.forMultithreadedTransaction(activityConfiguration,
                                                                                 customActivityNamingRules);
            ClassMatchSpec instrumentationConfig = buildInstrumentationConfig(activityConfiguration.getInstrumentationConfig(),
                                                                              interceptorMatchRules);
            InterceptorBinding startMultiThreadedTransactionInterceptorBinding = new InterceptorBinding(instrumentationConfig,
                                                                                                        StartMultithreadedTransactionInterceptor.class);
            startMultiThreadedTransactionInterceptorBinding.setOptions(interceptorOptions);
            instrumentationSession.addBinding(startMultiThreadedTransactionInterceptorBinding);
            logger.info(stringTable[5] + startMultiThreadedTransactionInterceptorBinding);

            if (debug == 0) {
                return;
            }
        }

        // register entry, EndMultithreadedTransactionInterceptor.class interceptor
        if (activityConfiguration.isEndMultithreadedTransaction()) {
            InterceptorOptions interceptorOptions = InterceptorOptionsFactory.forMultithreadedTransaction(activityConfiguration,
                                                                                 customActivityNamingRules);
            ClassMatchSpec instrumentationConfig = buildInstrumentationConfig(activityConfiguration.getInstrumentationConfig(),
                                                                              interceptorMatchRules);
            InterceptorBinding endMultiThreadedTransactionInterceptorBinding = new InterceptorBinding(instrumentationConfig,
                                                                                                      EndMultithreadedTransactionInterceptor.class);
            endMultiThreadedTransactionInterceptorBinding.setOptions(interceptorOptions);
            instrumentationSession.addBinding(endMultiThreadedTransactionInterceptorBinding);
            logger.info(stringTable[5] + endMultiThreadedTransactionInterceptorBinding);
            if (debug == 0) {
                return;
            }
        }

        // register entry, ActivityEntryInterceptor.class interceptor
        InterceptorOptions interceptorOptions = InterceptorOptionsFactory.forActivityEntry(activityConfiguration,
                                                                                       customActivityNamingRules);

        ClassMatchSpec instrumentationConfig = buildInstrumentationConfig(activityConfiguration.getInstrumentationConfig(),
                                                                          interceptorMatchRules);
        InterceptorBinding activityEntryInterceptorBinding = new InterceptorBinding(instrumentationConfig,
                                                                                    ActivityEntryInterceptor.class);
        activityEntryInterceptorBinding.setOptions(interceptorOptions);
        instrumentationSession.addBinding(activityEntryInterceptorBinding);
        logger.info(stringTable[5] + activityEntryInterceptorBinding);
    }

    private ClassMatchSpec buildInstrumentationConfig(POJOMethodDefinition instrumentationConfig,
                                                                           InterceptorMatchRules interceptorMatchRules) {
        String methodName = instrumentationConfig.getMethodName();
        if (stringTable[9].equals(methodName)) {
            methodName = stringTable[8];
        }

        List methodParamList = null;
        if (null != instrumentationConfig.getMethodParameterTypes()) {
            methodParamList = Arrays.asList(instrumentationConfig.getMethodParameterTypes());
        }

        ClassMatchSpec matchSpec = TransactionMatchers.create(instrumentationConfig.getMatchType(),
                                                                   instrumentationConfig.getClassName(),
                                                                   methodName,
                                                                   methodParamList,
                                                                   instrumentationConfig.isMatchNoArgsOnly(),
                                                                   null,
                                                                   logger);
        if (null != matchSpec) {
            matchSpec.setRules(interceptorMatchRules);
            if (instrumentationConfig.getMatchType() == POJOMatchType.MATCHES_CLASS) {
                matchSpec.setFilter(new ClassMatchFilter(this));
            }
        }
        return matchSpec;
    }

    public ConfigLoader(BciEngineContext bciEngine, AgentContext agentContext) {
        this.bciEngine = bciEngine;

        this.installConfigPath = agentContext.getEnvironment().getInstallDir()
                + File.separator + stringTable[25] + File.separator
                + configFileName;

        this.baseConfigPath = AgentEntryPoint.getBaseInstallDirectory()
                + File.separator + stringTable[25]  + File.separator
                + configFileName;
        this.asyncFrameworks = null;

        if (logger.isTraceEnabled()) {
            logger.trace(stringTable[26] + this.installConfigPath);
            logger.trace(stringTable[24] + this.baseConfigPath);
        }

        // listen for changes to config file.
        agentContext.getEnvironment().getConfigManager().registerConfigFileChange(installConfigPath,
                                                                                  this);
        agentContext.getEnvironment().getConfigManager().registerConfigFileChange(baseConfigPath,
                                                                                  this);
    }

    public void initialize() {
        logger.trace(stringTable[14]);

        // initialise a session
        transactionSession = new InstrumentationSession(logger, bciEngine);

        // session to keep the configs for async correlation
        asyncSession = new InstrumentationSession(logger, bciEngine);
        // loads configs from file & resources
        reload();
    }

    public void onServiceInit(ConfigData configData, IConfigManager manager) {
        manager.registerConfigPropertyChangeListener(this);
        Map properties = configData.getProperties();
        asyncFrameworks = (String) properties.get(asyncFrameworksProperty);
        logger.debug(stringTable[4] +asyncFrameworks);
    }

    /**
     * Start async & entry config loading
     */
    public void start() {
        refreshEntryConfigs();
        refreshCorrelationConfigs();
    }

    private void refreshEntryConfigs() {
        if (logger.isTraceEnabled()) {
            logger.trace(stringTable[7]);
        }
        try {
            transactionSession.begin();
            transactionSession.end();
        } catch (BciException e) {
            e.logTo(logger, getClass().getSimpleName() + stringTable[6]);
        }
    }

    private void refreshCorrelationConfigs() {
        try {
            asyncSession.begin();
            asyncSession.end();
        } catch (BciException e) {
            e.logTo(logger, getClass().getSimpleName() + stringTable[0]);
        }
    }

    public void onInterval(String pollName, long currentTimestamp, long scheduleInterval) {
        refreshEntryConfigs();
        loadFileConfigsInSession(transactionSession);
    }

    public void onConfigFileChanged(String path) {
        refreshEntryConfigs();
    }

    @ConfigProperty(description = "Comma-separated list of async frameworks to enable", name = "enable-async-correlation-for", defaultValue = "")
    public void setAsyncFrameworks(String asyncFrameworks) {
        boolean hasConfigChange = false;
        if (StringUtil.isEmpty(asyncFrameworks)) {
            // disable async based correlation and reload
            if (!StringUtil.isEmpty(this.asyncFrameworks)) {
                this.asyncFrameworks = null;
                hasConfigChange = true;
            }
        } else if (StringUtil.isEmpty(this.asyncFrameworks) || !asyncFrameworks.equals(this.asyncFrameworks)) {
            this.asyncFrameworks = asyncFrameworks;
            hasConfigChange = true;
        }
        if ((hasConfigChange)) {
            // reload the async correlation configurations
            refreshCorrelationConfigs();
            loadResourceConfigs(asyncSession, this.asyncFrameworks);

            if (!AgentKernel.getInstance().isInitialized()) {
                scheduleReload();
            }
        }
    }

    private void scheduleReload() {

        logger.info(stringTable[29]);

        // run the reload on the scheduler
        ConfigurationManager.getScheduler().schedule(new ReloadTask(this), 0L, AgentTimeUnit.SECONDS);
    }

    @Override
    public void servicePropertyChanged(String fromService,
                                       String propertyName,
                                       String propertyValue) {
        logger.debug(stringTable[12] + propertyName
                + stringTable[13] + propertyValue);

        boolean hasConfigChange = false;
        if (propertyName.equals(asyncFrameworksProperty)) {
            if (StringUtil.isEmpty(propertyValue)) {
                // disable async based correlation and reload
                if (!StringUtil.isEmpty(asyncFrameworks)) {
                    asyncFrameworks = null;
                    hasConfigChange = true;
                }
            } else if (StringUtil.isEmpty(asyncFrameworks) || !propertyValue.equals(asyncFrameworks)) {
                asyncFrameworks = propertyValue;
                hasConfigChange = true;
            }
        }

        if (hasConfigChange) {
            // reload the async correlation configurations
            refreshCorrelationConfigs();
            loadResourceConfigs(asyncSession, asyncFrameworks);
        }
    }

    /**
     * Force a reload of all configurations
     */
    public void forceReload() {
        logger.trace(stringTable[15]);
        reloadConfigs(true);
    }

    static BciEngineContext getBciEngine(ConfigLoader l) {
        return l.bciEngine;
    }

    private static String decodeString(char[] characters) {
        int characterCount = characters.length;
        char[] characterArray = characters;

        for (int index = 0; index < characterCount; index++) {
            char[] array = characterArray;
            int i = index;
            char value = array[i];
            int step = index % 5;
            int effectiveKey;

            switch (step) {
            case 0:
                effectiveKey = 18;
                break;
            case 1:
                effectiveKey = 65;
                break;
            case 2:
                effectiveKey = 34;
                break;
            case 3:
                effectiveKey = 60;
                break;
            default:
                effectiveKey = 8;
                break;
            }

            int newValue = value ^ effectiveKey; // XOR
            array[i] = (char) newValue;
        }

        return new String(characterArray).intern();
    }

    private static char[] decodeChars(String encrypted) {
        char[] result = encrypted.toCharArray();

        if (result.length == 1) {
            int value = result[0];
            value = value ^ 8; // XOR
            result[0] = (char) value;
        }

        return result;
    }

    private static final String[] stringTable = new String[30];

    static {
        int idx = 0;

        // 0
        stringTable[idx++] = decodeString(decodeChars(""));

        // 1
        stringTable[idx++] = decodeString(decodeChars(""));

        // 2
        stringTable[idx++] = decodeString(decodeChars(""));

        // 3
        stringTable[idx++] = decodeString(decodeChars(""));

        // 4
        stringTable[idx++] = decodeString(decodeChars(""));

        // 5
        stringTable[idx++] = decodeString(decodeChars(""));

        // 6
        stringTable[idx++] = decodeString(decodeChars(""));

        // 7
        stringTable[idx++] = decodeString(decodeChars(""));

        // 8
        stringTable[idx++] = decodeString(decodeChars(""));

        // 9
        stringTable[idx++] = decodeString(decodeChars(""));

        // 10
        stringTable[idx++] = decodeString(decodeChars(""));

        // 11
        stringTable[idx++] = decodeString(decodeChars(""));

        // 12
        stringTable[idx++] = decodeString(decodeChars(""));

        // 13
        stringTable[idx++] = decodeString(decodeChars(""));

        // 14
        stringTable[idx++] = decodeString(decodeChars(""));

        // 15
        stringTable[idx++] = decodeString(decodeChars(""));

        // 16
        stringTable[idx++] = decodeString(decodeChars(""));

        // 17
        stringTable[idx++] = decodeString(decodeChars(""));

        // 18
        stringTable[idx++] = decodeString(decodeChars(""));

        // 19
        stringTable[idx++] = decodeString(decodeChars(""));

        // 20
        stringTable[idx++] = decodeString(decodeChars(""));

        // 21
        stringTable[idx++] = decodeString(decodeChars(""));

        // 22
        stringTable[idx++] = decodeString(decodeChars(""));

        // 23
        stringTable[idx++] = decodeString(decodeChars(""));

        // 24
        stringTable[idx++] = decodeString(decodeChars(""));

        // 25
        stringTable[idx++] = decodeString(decodeChars(""));

        // 26
        stringTable[idx++] = decodeString(decodeChars(""));

        // 27
        stringTable[idx++] = decodeString(decodeChars(""));

        // 28
        stringTable[idx++] = decodeString(decodeChars(""));

        // 29
        stringTable[idx++] = decodeString(decodeChars(""));
    }
}
