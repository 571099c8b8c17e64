package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ConfigException;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ConfigUpdate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointRules;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointMatchConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.protocol.ConfigProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of an entry-point service of the transaction monitor (servlet, POJO, JMS, web services, RMI,
 * binary remoting): it holds the service's match-point config and service-endpoint rules, keeps the
 * components its subclass registers, and runs the subclass's hooks when it is configured and when the
 * BCI engine is ready. The subclasses name their hooks differently; each group of hooks below is run
 * together, and the ones a subclass does not override do nothing.
 */
public abstract class AbstractTransactionMonitorService extends EntryPointDef
{
    /** The components (interceptors, listeners, processors, transformers) a service registers. */
    public static class Registrations extends ArrayList<Object>
    {
        public void register(Object component)
        {
            add(component);
        }

        public void addHandler(Object handler)
        {
            add(handler);
        }

        public void addProcessor(Object processor)
        {
            add(processor);
        }
    }

    /** Told when the service's match-point config changes. */
    public interface EntryPointConfigListener
    {
        void configChanged(TransactionMatchPointConfig config);
    }

    protected final TransactionContext3 context;
    protected final TransactionContext3 transactionContext;
    protected final TransactionContext3 serviceContext;

    protected final Registrations collectors = new Registrations();
    protected final Registrations endpointHandlers = new Registrations();
    protected final Registrations transactionProcessors = new Registrations();
    protected final Registrations detectors = new Registrations();
    protected final Registrations transformerRegistry = new Registrations();
    protected final Registrations registry = new Registrations();

    private final List<EntryPointConfigListener> configListeners = new ArrayList<EntryPointConfigListener>();

    /** Tells every listener added with {@link #addEntryPointConfigListener} of a changed match-point config. */
    protected final EntryPointConfigListener entryPointConfigListener = new EntryPointConfigListener()
    {
        public void configChanged(TransactionMatchPointConfig config)
        {
            for (EntryPointConfigListener listener : configListeners)
            {
                listener.configChanged(config);
            }
        }
    };

    private final MonitoringState monitoringState = new MonitoringState();
    private volatile boolean initialized;
    private volatile boolean instrumented;
    private volatile TransactionMatchPointConfig matchPointConfig;
    private final ServiceEndpointRules serviceEndpointRules = new ServiceEndpointRules();
    private ConfigProvider configProvider;

    public AbstractTransactionMonitorService(TransactionContext3 context)
    {
        this.context = context;
        this.transactionContext = context;
        this.serviceContext = context;
    }

    public void addEntryPointConfigListener(EntryPointConfigListener listener)
    {
        configListeners.add(listener);
    }

    // ---- the service's life: configured, then instrumented ----

    /** Configures the service from the agent's config and registers its components. */
    @Override
    public void init(ConfigData configData, IConfigManager configManager)
    {
        initialize(configData, configManager);
        applyConfig(configData, configManager);
        configure(configData, configManager);
        initializeConfig(configData, configManager);
        configProvider = createConfigProvider();
        if (configProvider == null)
        {
            configProvider = createHandler();
        }
        registerProcessors();
        registerTransformers();
        registerCollectors();
        // the discovery processor among what the service registered (the servlet service registers it as a collector)
        List<Object> registered = new ArrayList<Object>(transactionProcessors);
        registered.addAll(collectors);
        for (Object processor : registered)
        {
            if (processor instanceof com.fenvetra.ee.agent.appagent.services.transactionmonitor.DiscoveryResolver)
            {
                setResolver((com.fenvetra.ee.agent.appagent.services.transactionmonitor.DiscoveryResolver) processor);
            }
        }
        registerInterceptors();
        registerHandlers();
        registerInterceptor();
    }

    /** Started by the monitor once its definitions are loaded: the service hooks its interceptors into the engine. */
    @Override
    public void start(BciEngineContext bciEngineContext, com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManagerApi snapshotManager)
    {
        instrument(bciEngineContext, snapshotManager);
    }

    /** Hooks the service's interceptors into the BCI engine. */
    public void instrument(BciEngineContext bciEngineContext, SnapshotContext2 snapshotContext)
    {
        setupInstrumentation(bciEngineContext, snapshotContext);
        onBciEngineReady(bciEngineContext, snapshotContext);
        initialize(bciEngineContext, snapshotContext);
        initializeInstrumentation(bciEngineContext, snapshotContext);
        bindDefinition(bciEngineContext, snapshotContext);
        handleRequest(bciEngineContext, snapshotContext);
        instrumented = true;
        initialized = true;
    }

    /** Whether the service's instrumentation is set up, so that config changes are applied to it at once (else at its setup). */
    public boolean isInitialized()
    {
        return initialized;
    }

    public boolean isInstrumented()
    {
        return instrumented;
    }

    public boolean isDisabled()
    {
        return monitoringState.isDisabled();
    }

    public void setDisabled(boolean disabled)
    {
        monitoringState.setDisabled(disabled);
    }

    /** The disabled state, observable by the components that follow it. */
    public MonitoringState getMonitoringState()
    {
        return monitoringState;
    }

    public boolean isEnabled()
    {
        return !isDisabled();
    }

    /** Whether the service is configured and enabled, so that changes reach its instrumentation. */
    public boolean isActive()
    {
        return initialized && !isDisabled();
    }

    public boolean isCoreService()
    {
        return false;
    }

    public ConfigProvider getConfigProvider()
    {
        return configProvider;
    }

    // ---- the match-point config and the service-endpoint rules ----

    public TransactionMatchPointConfig getMatchPointConfig()
    {
        return matchPointConfig;
    }

    public TransactionMatchPointConfig getTransactionConfig()
    {
        return matchPointConfig;
    }

    /** The service's match-point config, as the binary remoting service hands it on. */
    public TransactionMatchPointConfig getServiceContext()
    {
        return matchPointConfig;
    }

    /** The rules the service endpoint interceptor resolves this entry point's endpoints by. */
    @Override
    public ServiceEndpointRules getServiceEndpointRules()
    {
        return serviceEndpointRules;
    }

    public ServiceEndpointRules getServiceEndpointConfig()
    {
        return serviceEndpointRules;
    }

    public ServiceEndpointRules getServiceEndpoints()
    {
        return serviceEndpointRules;
    }

    public ServiceEndpointRules getEndpointConfigs()
    {
        return serviceEndpointRules;
    }

    /** The service's endpoint rules, as the binary remoting service hands them on. */
    public ServiceEndpointRules getAgentContext()
    {
        return serviceEndpointRules;
    }

    /** Subclasses call this when they have applied a config update. */
    protected void notifyConfigApplied()
    {
        entryPointConfigListener.configChanged(matchPointConfig);
    }

    // config updates
    public void updateConfig(ConfigUpdate update) throws ConfigException
    {
    }

    public void applyConfig(ConfigUpdate update) throws ConfigException
    {
        updateConfig(update);
    }

    public void onConfigChanged(ConfigUpdate update) throws ConfigException
    {
        updateConfig(update);
    }

    public void loadConfig(ConfigUpdate update) throws ConfigException
    {
        updateConfig(update);
    }

    public void configure(ConfigUpdate update) throws ConfigException
    {
        updateConfig(update);
    }

    // service-endpoint definitions
    public void updateServiceEndpointDefinitions(List<ServiceEndpointDefinition> definitions)
    {
        setDefinitions(definitions);
        serviceEndpointRules.setRules(definitions);
    }

    public void onServiceEndpointsChanged(List<ServiceEndpointDefinition> definitions)
    {
        updateServiceEndpointDefinitions(definitions);
    }

    public void setEndpointDefinitions(List<ServiceEndpointDefinition> definitions)
    {
        updateServiceEndpointDefinitions(definitions);
    }

    public void updateServiceEndpoints(List<ServiceEndpointDefinition> definitions)
    {
        updateServiceEndpointDefinitions(definitions);
    }

    public void applyEndpoints(List<ServiceEndpointDefinition> definitions)
    {
        updateServiceEndpointDefinitions(definitions);
    }

    public void updateEndpoints(List<ServiceEndpointDefinition> definitions)
    {
        updateServiceEndpointDefinitions(definitions);
    }

    @Override
    public void updateDefinitions(List<ServiceEndpointDefinition> definitions)
    {
        updateServiceEndpointDefinitions(definitions);
    }

    // service-endpoint match configs
    public void updateServiceEndpointMatchConfigs(List<ServiceEndpointMatchConfig> matchConfigs)
    {
        setMatchConfigs(matchConfigs);
        serviceEndpointRules.setMatchConfigs(matchConfigs);
    }

    public void onServiceEndpointMatchConfigsChanged(List<ServiceEndpointMatchConfig> matchConfigs)
    {
        updateServiceEndpointMatchConfigs(matchConfigs);
    }

    public void setEndpointMatchConfigs(List<ServiceEndpointMatchConfig> matchConfigs)
    {
        updateServiceEndpointMatchConfigs(matchConfigs);
    }

    public void applyMatchConfigs(List<ServiceEndpointMatchConfig> matchConfigs)
    {
        updateServiceEndpointMatchConfigs(matchConfigs);
    }

    @Override
    public void updateMatchConfigs(List<ServiceEndpointMatchConfig> matchConfigs)
    {
        updateServiceEndpointMatchConfigs(matchConfigs);
    }

    // the match-point config
    public void updateMatchPointConfig(TransactionMatchPointConfig config)
    {
        this.matchPointConfig = config;
    }

    public void onMatchPointConfigChanged(TransactionMatchPointConfig config)
    {
        updateMatchPointConfig(config);
    }

    public void setMatchPoint(TransactionMatchPointConfig config)
    {
        updateMatchPointConfig(config);
    }

    public void addMatchPoint(TransactionMatchPointConfig config)
    {
        updateMatchPointConfig(config);
    }

    public void updateMatchPoint(TransactionMatchPointConfig config)
    {
        updateMatchPointConfig(config);
    }

    public void clearMatchPointConfig()
    {
        this.matchPointConfig = null;
    }

    public void onMatchPointConfigCleared()
    {
        clearMatchPointConfig();
    }

    public void clearMatchPoint()
    {
        clearMatchPointConfig();
    }

    // ---- hooks the subclasses override (each under its own name) ----

    // configuration from the agent's config
    public void initialize(ConfigData configData, IConfigManager configManager)
    {
    }

    public void applyConfig(ConfigData configData, IConfigManager configManager)
    {
    }

    public void configure(ConfigData configData, IConfigManager configManager)
    {
    }

    public void initializeConfig(ConfigData configData, IConfigManager configManager)
    {
    }

    // the service's name
    protected String getServiceTypeName()
    {
        return getClass().getName();
    }

    protected String getConfigName()
    {
        return getServiceTypeName();
    }

    protected String getTypeName()
    {
        return getServiceTypeName();
    }

    protected String getServiceName()
    {
        return getServiceTypeName();
    }

    protected String getName()
    {
        return getServiceTypeName();
    }

    // the provider of the service's config
    protected ConfigProvider createConfigProvider()
    {
        return null;
    }

    protected ConfigProvider createHandler()
    {
        return null;
    }

    // the service's monitor config
    public MonitorConfig getMonitorConfig()
    {
        return null;
    }

    public MonitorConfig getConfig()
    {
        return getMonitorConfig();
    }

    public MonitorConfig getNamingConfig()
    {
        return getMonitorConfig();
    }

    public MonitorConfig getConfiguration()
    {
        return getMonitorConfig();
    }

    // component registration
    protected void registerProcessors()
    {
    }

    protected void registerTransformers()
    {
    }

    protected void registerCollectors()
    {
    }

    protected void registerInterceptors()
    {
    }

    protected void registerHandlers()
    {
    }

    protected void registerInterceptor()
    {
    }

    // instrumentation once the BCI engine is ready
    public void setupInstrumentation(BciEngineContext bciEngineContext, SnapshotContext2 snapshotContext)
    {
    }

    public void onBciEngineReady(BciEngineContext bciEngineContext, SnapshotContext2 snapshotContext)
    {
    }

    public void initialize(BciEngineContext bciEngineContext, SnapshotContext2 snapshotContext)
    {
    }

    public void initializeInstrumentation(BciEngineContext bciEngineContext, SnapshotContext2 snapshotContext)
    {
    }

    protected void bindDefinition(BciEngineContext bciEngineContext, SnapshotContext2 snapshotContext)
    {
    }

    protected void handleRequest(BciEngineContext bciEngineContext, SnapshotContext2 snapshotContext)
    {
    }

    // stopping and turning the service off
    public void stop()
    {
        initialized = false;
    }

    public void disable()
    {
        setDisabled(true);
    }

    public void notSupported()
    {
        disable();
    }

    public void unsupported()
    {
        disable();
    }

    public void disableInstrumentation()
    {
        disable();
    }
}
