package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.BaseMethodInterceptorDelegatorBoot;
import com.fenvetra.ee.agent.appagent.kernel.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.ControllerClientProvider;
import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.TransactionContext;
import com.fenvetra.ee.agent.appagent.kernel.config.ConfigStore;
import com.fenvetra.ee.agent.appagent.kernel.config.RequestChangeLogger;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentLifecycleListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigDataChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigurationContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.RegistrationCompleteListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.commonservices.ConfigListener;
import com.fenvetra.ee.agent.commonservices.ConfigPropertyListener;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.commonservices.SkewHandler;
import com.fenvetra.ee.agent.commonservices.config.ConnectivityEvent;
import com.fenvetra.ee.agent.commonservices.config.ConnectivityListener;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.debug.events.AgentDebugAgentEvent;
import com.fenvetra.ee.agent.debug.events.ConfigurationNotificationPayload;
import com.fenvetra.ee.agent.debug.nonboot.events.AgentDebugConfigEvent;
import com.fenvetra.ee.agent.resolver.IdentityListener;
import com.fenvetra.ee.agent.resolver.IdentityResolver;
import com.fenvetra.ee.agent.util.AgentDetailsProvider;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.SystemInfo;
import com.fenvetra.ee.agent.util.scrub.SensitiveDataConfig;
import com.fenvetra.ee.agent.util.scrub.SensitiveDataScrubber;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.controller.api.dto.AccountProfile;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.ReregisterNodeTicket;
import com.fenvetra.ee.controller.api.parsing.NameValueParser;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.rest.ControllerException;
import com.fenvetra.ee.rest.controller.request.MachinesIPPortConfig;
import com.fenvetra.ee.rest.controller.request.NodeProperties;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.ConfigLookup;
import com.fenvetra.ee.util.TaskRunner;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.javaspecific.AtomicLongValue;
import com.fenvetra.ee.util.javaspecific.LockFreeGate;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.LongValue;
import com.fenvetra.ee.util.spi.ResponseStatus;
import com.fenvetra.ee.util.spi.ToggleGate;
import com.fenvetra.ee.util.string.StringUtil;
import com.fenvetra.ee.util.version.Version;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AgentConfiguration implements ConfigPropertyListener, ConfigListener, IConfigurationChannel {

    private static final int MAX_FAILURE_WARNINGS = 5;

    private final Map<String,ConfigChangeListener> ConfigListenerMap = new HashMap<String,ConfigChangeListener>();

    private boolean testMode =false;
    private boolean debugMode;
    private volatile boolean agentDisabled=false;

    private final String controllerHost;
    private final int controllerPort;
    private int configValue=3;
    private int consecutiveFailures = 0;

    volatile String machineID;
    volatile String nodeIDString;
    private volatile String componentIDString;
    volatile String applicationID;

    final LongValue componentIdHolder = new AtomicLongValue();

    private final LongValue nodeIdHolder = new AtomicLongValue();


    String defaultNodeName;
    String accountNameHint;
    private final String customIdentifier;


    private volatile String serverID;

    private volatile String vendorID;

    private final TransactionContext skewHandler;
    private final IdentityListener resolver;
    private volatile boolean disabledByConfig;
    private volatile boolean stopReporting;
    private volatile boolean disabledByUser;
    private volatile String serverVersion;
    private final ConfigContextState configContext;
    private int configRequestCounter=0;

    private final AccountKeyManager accountKeyManager;
    private Version controllerVersion;
    private final String[] agentArgs;
    private final String uniqueHostInfo;
    private volatile String accountKeyJava;
    private static volatile AccountProfile accountProfile = null;

    private volatile String accountGUID;

    private volatile String controllerGUID;

    private static String fallbackControllerGUID;

    private final Set<RegistrationCompleteListener> registrationListeners = new HashSet<RegistrationCompleteListener>();


    private final ToggleGate continuingTranGate = new LockFreeGate(false);

    static final Logger LOG;
    private static final AgentLogger logWrapper;
    private volatile boolean supportCrossApp = true;
    private volatile int fullConfigRequests = 0;

    private final Set<ConnectivityListener> eventListeners = new HashSet<ConnectivityListener>();

    private static final String intConfigKey;
    private static final String disabledConfigKey;
    private static final String[] MESSAGES;


    public AgentConfiguration(ConfigChannelSettings ccc) {
        int mode = AgentFlags.mode;
        this.controllerHost = ccc.getControllerHost();
        this.controllerPort = ccc.getControllerPort();
        this.uniqueHostInfo = ccc.getUniqueHostInformation();
        this.agentArgs = ccc.getAgentArgs();

        this.defaultNodeName = ccc.getDefaultNodeName();
        this.accountNameHint = ccc.getAccountNameHint();
        this.customIdentifier = ccc.getCustomIdentifier();
        this.resolver = ccc.getResolver();

        this.agentDisabled = this.disabledByConfig = ConfigStore.getInstance().getBooleanSetting(disabledConfigKey, false);

        BaseMethodInterceptorDelegatorBoot.setAgentDisabled(agentDisabled);

        this.skewHandler = new TransactionContext();

        configValue=ConfigStore.getInstance().getIntSetting(intConfigKey, configValue);

        ConfigValueListener component = new ConfigValueListener();
        component.start(ccc.getPropertySource());

        ConfigStore.getInstance().registerListener(disabledConfigKey, this);
        ConfigStore.getInstance().registerListener(intConfigKey, this);

        configContext = new ConfigContextState(this);
        accountKeyManager = new AccountKeyManager(this);
        if (mode != 0) {
            int counter = AgentFlags.counter;
            counter++;
            AgentFlags.counter = counter;
        }
    }

    public ConfigurationContext getConfigurationContext() {
        return configContext;
    }

    public String getControllerHost()
    {
        return this.controllerHost;
    }

    public int getControllerPort() {
        return controllerPort;
    }

    public String getComponentName() {
        return this.resolver.getComponentName();
    }


    public String getComponentNodeName() {
        return this.resolver.getNodeName();
    }

    public String getMachineID() {
        return machineID;
    }

    public String getNodeIDString() {
        return nodeIDString;
    }

    public String getComponentIDString() {
        return componentIDString;
    }

    public long getComponentID() {
        return this.componentIdHolder.get();
    }

    public long getNodeID() {
        return this.nodeIdHolder.get();
    }

    public String getApplicationID() {
        return this.applicationID;
    }

    public String getVendorID() {
        return this.vendorID;
    }

    public String getServerID() {
        return this.serverID;
    }

    public Version getControllerVersion() {
        return controllerVersion;
    }

    public String getAccountKeyJava() {
        return accountKeyJava;
    }

    public String getAccountGUID() {
        return accountGUID;
    }

    public String getControllerGUID() {
        return controllerGUID;
    }

    public void setServerVersion(String _tmp) {
        this.serverVersion = _tmp;
    }


    public void addListener(String name, ConfigDataChangeListener listener) {
        ConfigListenerMap.put(name, (ConfigChangeListener) listener);
    }


    public boolean isTestMode() {
        return testMode;
    }


    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }


    public void setDebugMode(boolean b) {
        this.debugMode = b;
    }

    public boolean isAgentEnabled() {
        return !agentDisabled;
    }

    public boolean isRegistered()
    {
        return configContext.isRegistered();
    }

    public String getApplicationName() {
        return this.resolver.getApplicationName();
    }

    public void setAccountKey(String accountkey) {
        accountKeyManager.setAccountKey(accountkey);
    }

    public String getAccountKey() {
        return accountKeyManager.getAccountKey();
    }

    public boolean isStopReportingData() {
        return this.stopReporting;
    }


    public boolean isInitializedAndAgentEnabled() {
        return this.isAgentEnabled() && this.isInitialized();
    }


    public boolean isInitialized() {
        return configContext.getState() instanceof InitializedState;
    }

    public SkewHandler getSkewHandler() {
        return this.skewHandler;
    }

    public void incrementFullConfigRequests() {
        if (this.fullConfigRequests < Integer.MAX_VALUE) {
            this.fullConfigRequests++;
        }
    }

    public int getFullConfigRequestsCount() {
        return this.fullConfigRequests;
    }

    public void addEventListener(ConnectivityListener listener) {
        this.eventListeners.add(listener);
    }


    public void startConfiguration() {
        skewHandler.setChannel(this);

        ConfigurationManager.getInstance().scheduleAtFixedRate(skewHandler, 300000L, 300000L,
                AgentTimeUnit.MILLISECONDS);

        LOG.debug(MESSAGES[63]);

        if (configContext.isStandalone() || debugMode) {
            LOG.info(MESSAGES[62]);
            TaskRunner.start(new StartupTask(this));
        }
    }


    private void sendRegistrationRequest() {
        ControllerClientProvider clientProvider = ControllerClientProvider.getInstance();

        ResponseStatus responseStatus = clientProvider
                .createNodeRequest(controllerHost, controllerPort, machineID, nodeIDString, new LoggerAdapter(LOG))
                .execute();

        if (responseStatus.isFailed() || responseStatus.isAborted()) {
            LOG.error(MESSAGES[10] + responseStatus.getStatus());
            if (AgentFlags.mode == 0) {
                return;
            }
        }
        LOG.info(MESSAGES[9] + responseStatus.getStatus());
    }


    public void refreshConfiguration() {
        configContext.refresh();
    }

    public void initialize(AgentLifecycleListener lifecycleListener) {
        configContext.setLifecycleListener(lifecycleListener);

        configContext.getState().enter(configContext);
    }

    private static void sendConfigNotification(String notification) {
        if (AgentDebugEventSender.hasConfigChannelListeners) {
            ConfigurationNotificationPayload cnp = new ConfigurationNotificationPayload(
                    notification);
            AgentDebugEventSender.getInstance().onEvent(
                    new AgentDebugConfigEvent(
                    MESSAGES[8],
                    cnp));
        }
    }

    private static void sendAgentEvent(String message, String time) {
        if (AgentDebugEventSender.hasAgentListeners) {
            AgentDebugEventSender.getInstance().onEvent(
                    new AgentDebugAgentEvent(message,
                    time));
        }
    }


    private boolean attemptRegistration(ConfigurationContext _ctx) {
        int mode = AgentFlags.mode;
        boolean registerWithAugmentation = false;

        ControllerClientProvider clientProvider = ControllerClientProvider.getInstance();

        RestRequest restRequest = clientProvider
                .createRegistrationRequest(controllerHost, controllerPort, "", logWrapper);
        try {
            ReregisterNodeTicket ticket = _ctx.getReregisterNodeTicket();
            IdentityListener resolver = null;
            String ticketTransientId = null;
            if (ticket != null) {
                resolver = new IdentityListener(ticket
                        .getNewApplicationName(), ticket.getNewComponentName(), ticket
                        .getNewNodeName(), false);

                if (ticket.isMoveNode()) {
                    ticketTransientId = ticket.getNodeUniqueLocalId();
                    restRequest.setReregisterNodeTicket(ticket);
                }

                else if (!this.resolver.hasNamesFor(AgentType.APP_AGENT)
                        && resolver.hasNamesFor(AgentType.APP_AGENT)) {
                    ticketTransientId = ticket.getNodeUniqueLocalId();
                    restRequest.setReregisterNodeTicket(ticket);
                } else {
                    resolver = null;
                }
            }
            if (resolver == null) {
                resolver = this.resolver;
            }

            IdentityResolver idr = resolver.getIdentityResolver();
            if ((idr != null) && (idr.isPending())) {
                if (!idr.resolve()) {
                    return false;
                }
                JavaAgent.getInstance().updateNodeName(resolver.getNodeName());

                resolver.setIdentityResolver((IdentityResolver) null);
            }

            String requestAppName = resolver.getApplicationName();
            String requestTierName = resolver.getComponentName();
            String requestNodeName = resolver.getNodeName();
            String requestHostId = getUniqueHostInformation();




            if (ticketTransientId == null) {
                if (requestNodeName == null) {
                    ticketTransientId = this.defaultNodeName;
                    if (mode != 0) {
                        ticketTransientId = requestNodeName;
                    }
                }
                else {
                    ticketTransientId = requestNodeName;
                }

            }


            if (configContext.isStandalone()) {
                String tierName = ConfigLookup
                        .getProperty(MESSAGES[19]);
                if (StringUtil.isEmpty(tierName)) {
                    tierName = configContext.getAgentInfo()
                            .getComponentName();
                }

                LOG.info(MESSAGES[44] + tierName +
                        "");
                restRequest.setMachineTierName(tierName);
            }


            restRequest.setHostAndNodeUniqueId(requestHostId, ticketTransientId);

            restRequest.setDefaultNodeName(this.defaultNodeName);

            restRequest.setNamingScheme(resolver.getNamingScheme());

            if (resolver.isNodeReuse()) {
                restRequest.setNodeReuse(true);
            }

            if (requestAppName != null) {
                restRequest.setApplicationName(requestAppName);
            }
            if (requestTierName != null) {
                restRequest.setTierName(requestTierName);
            }

            if (requestNodeName != null) {
                restRequest.setNodeName(requestNodeName);
            }

            if (this.customIdentifier != null) {
                restRequest.setCustomUniqueIdentifier(this.customIdentifier);
            }

            if (_ctx.isFullRegistration())
            {
                restRequest.includeEnvironmentDetails();
                addSensitiveSystemInfo(restRequest);
                String hints = appendHostSuffix(ConfigLookup
                        .getProperty(MESSAGES[36]));
                if ((this.agentArgs != null) && (this.agentArgs.length > 0))
                {
                    hints = joinWithSeparator(hints, MESSAGES[28] +
                            StringUtil
                            .join(this.agentArgs));
                }
                hints = appendDebugSuffix(hints);

                NameValuePair[] hnvp = NameValueParser
                        .parse(hints);
                if ((hnvp != null) && (hnvp.length > 0)) {
                    LOG.info(MESSAGES[21] +
                            CollectionUtil2.arrayToString(hnvp));
                    restRequest.setHints(hnvp);
                }
            }

            LOG.info(MESSAGES[38] + requestAppName + MESSAGES[30] + requestTierName +
                    MESSAGES[31] + requestNodeName + MESSAGES[34] + requestHostId + MESSAGES[47] +
                    ticketTransientId + MESSAGES[43] + this.customIdentifier +
                    "");

            if (AgentDebugEventSender.hasConfigChannelListeners) {
                RequestDebugEvents.sendRequestEvent(restRequest, MESSAGES[48]);
            }

            ResponseStatus rs = restRequest.send();

            if ((rs == null) || (rs.isFailed()) ||
                    (rs.isAborted())) {
                LOG.warn(MESSAGES[33] + controllerHost + MESSAGES[49] +
                        MESSAGES[53]
                        + controllerPort + MESSAGES[41] +
                        (rs == null ? null : rs.getStatusCode()) + "");

                LOG.error(MESSAGES[22] + (rs == null || rs.getException() == null ? MESSAGES[18] : rs.getException().getMessage()),
                        rs == null ? null : rs.getException());

                if (mode == 0) {
                    return false;
                }

            }

            try
            {
                RestRequest registrationResponse = clientProvider.parseRegistrationResponse(rs, logWrapper);
                if (AgentDebugEventSender.hasConfigChannelListeners) {
                    RequestDebugEvents.sendRequestEvent(registrationResponse, MESSAGES[45]);
                }
                if (registrationResponse != null) {
                    consecutiveFailures = 0;

                    if (registrationResponse.hasChanges()) {
                        RequestChangeLogger.logRequestDiff(MESSAGES[46], restRequest, registrationResponse);
                    }

                    _ctx.setReregistrationRequested(false);

                    logResult: {
                        if (resolver.hasNamesFor(AgentType.APP_AGENT)) {
                            LOG.info(MESSAGES[24] + requestAppName + MESSAGES[27] + requestTierName +
                                    MESSAGES[37] + requestNodeName + "");
                            if (registrationResponse.isRegistrationSuccessful()) {
                                LOG.info(MESSAGES[35]);
                                if (mode == 0)
                                    break logResult;
                            }
                            LOG.warn(MESSAGES[39]);
                            if (mode == 0)
                            {
                                break logResult;
                            }
                        }
                        LOG.info(MESSAGES[40] + requestAppName + MESSAGES[27] + requestTierName +
                                MESSAGES[37] + requestNodeName + "");
                    }

                    if (registrationResponse.isRegistrationSuccessful()) {
                        nodeIdHolder.set(registrationResponse.getNodeId());

                        nodeIDString = String.valueOf(registrationResponse.getNodeId());

                        componentIDString = registrationResponse.getComponentId();

                        componentIdHolder.set(Long.parseLong(componentIDString));

                        machineID = registrationResponse.getMachineId();

                        applicationID = registrationResponse.getApplicationId();
                        serverID = registrationResponse.getServerId();
                        accountKeyJava = registrationResponse.getAccountKeyJava();
                        accountGUID = registrationResponse.getAccountGuid();

                        controllerGUID = fallbackControllerGUID != null ? fallbackControllerGUID
                                : registrationResponse.getControllerGuid();

                        supportCrossApp = registrationResponse.isSupportCrossAppCorrelation();

                        if (!StringUtil.isEmpty(serverID)) {
                            LOG.info(MESSAGES[42] + serverID +
                                    "");
                        }

                        vendorID = registrationResponse.getVendorId();

                        if (!StringUtil.isEmpty(vendorID)) {
                            LOG.info(MESSAGES[52] + vendorID + "");
                        }

                        LOG.info(MESSAGES[20] + nodeIDString +
                                MESSAGES[55] + componentIDString + MESSAGES[51] + applicationID +
                                "");

                        System.out.println(MESSAGES[32] + nodeIDString +
                                MESSAGES[55] + componentIDString + MESSAGES[51] + applicationID +
                                "");

                        LOG.info(String.format(MESSAGES[54],
                                new Object[] { controllerGUID != null ? controllerGUID : MESSAGES[29],

                          accountGUID != null ? accountGUID : MESSAGES[29] }));

                        if (requestNodeName == null) {
                            String suppliedNodeName = null;
                            if (configContext.isStandalone()) {
                                MachinesIPPortConfig machine = registrationResponse.getMachinesIPPortConfig();
                                if (machine != null) {
                                    suppliedNodeName = machine.getNodeName();
                                    LOG.info(MESSAGES[50] + suppliedNodeName);
                                } else {
                                    LOG.warn(MESSAGES[26]);
                                }
                            } else {
                                suppliedNodeName = ConfigLookup.getLocalNodeName();
                            }

                            if (suppliedNodeName != null) {
                                this.resolver.setNodeName(suppliedNodeName);
                                AccountKeyManager.onNodeNameResolved(suppliedNodeName);
                            }

                        }

                        registerWithAugmentation = true;
                    }
                    notifyRegistrationComplete();
                    if (mode == 0) {
                        return registerWithAugmentation;
                    }

                }
                if (this.consecutiveFailures++ < MAX_FAILURE_WARNINGS)
                    LOG.warn(MESSAGES[23]);
            }
            catch (ControllerException e)
            {
                LOG.error(MESSAGES[25] + e);
            }
        } catch (Exception e) {
            LOG.error(MESSAGES[17], e);
        }

        return registerWithAugmentation;
    }

    private void notifyConnectivityListeners(ConnectivityEvent event) {
        int mode = AgentFlags.mode;
        for (ConnectivityListener listener : this.eventListeners) {
            listener.onConnectivityEvent(event);
            if (mode != 0) {
                break;
            }
        }
    }


    private void addSensitiveSystemInfo(RestRequest restRequest)
    {
        Set scrubRules = ConfigStore.getInstance().getScrubRules();
        SensitiveDataScrubber sensitiveDataScrubber = new SensitiveDataScrubber(
                scrubRules,
                logWrapper);

        String[] sp = SystemInfo.getJvmArguments();

        sensitiveDataScrubber.scrubArguments(sp, SensitiveDataConfig.Type.SYSTEM_PROPERTIES,
                MESSAGES[16]);
        restRequest.setJvmArguments(sp);

        Map map = SystemInfo.getSystemProperties();

        sensitiveDataScrubber.scrubMap(map, SensitiveDataConfig.Type.SYSTEM_PROPERTIES);
        restRequest.setSystemProperties(NameValuePair.convertMap(map));

        Map ev = new HashMap();
        ev.putAll(SystemInfo.getEnvironmentVariables());
        sensitiveDataScrubber.scrubMap(ev, SensitiveDataConfig.Type.ENVIRONMENT_VARIABLES);
        restRequest.setEnvironmentVariables(NameValuePair.convertMap(ev));
    }

    private static String joinWithSeparator(String hint, String append) {
        String s = append;
        if (!StringUtil.isEmpty(hint)) {
            s = hint + "" + append;
        }

        return s;
    }

    private String appendDebugSuffix(String hint)
    {
        if ((AgentKernel.getInstance().isDebugEnabled()) || (AgentKernel.getInstance().isHostNameSuppressed())) {
            hint = joinWithSeparator(hint, MESSAGES[61]);
        }

        return hint;
    }

    private String appendHostSuffix(String hint)
    {
        if (AgentKernel.getInstance().isHostNameSuppressed()) {
            return hint;
        }

        String hostName = ConfigLookup.getHostName(logWrapper);
        if (StringUtil.isEmpty(hostName)) {
            return hint;
        }
        return joinWithSeparator(hint, MESSAGES[56] + hostName);
    }

    public String getUniqueHostInformation()
    {
        return this.uniqueHostInfo;
    }




    public boolean isSelfService()
    {
        return this.resolver.isSelfService();
    }

    public void onConfigChanged(String key, String value) {
        onPropertyChanged(key, value);
    }

    /** Applies the node's properties that the controller sent with the application's configuration. */
    public void update(NodeProperties nodeConfig) {
        if (nodeConfig == null || nodeConfig.getNameValuePairs() == null) {
            return;
        }
        for (NameValuePair pair : nodeConfig.getNameValuePairs()) {
            onPropertyChanged(pair.getName(), pair.getValue());
        }
    }

    public void onPropertyChanged(String propName, String newValueStr) {
        if (propName.equals(disabledConfigKey)) {
            boolean newState = Boolean.parseBoolean(newValueStr);
            if (newState != this.disabledByConfig) {
                LOG.info(MESSAGES[12] + newState);
                this.disabledByConfig = newState;
                updateDisabledState(MESSAGES[13]);
            }
            if (AgentFlags.mode == 0) {
                return;
            }
        }
        if (propName.equals(intConfigKey)) {
            configValue= Integer.parseInt(newValueStr);
            LOG.info(MESSAGES[14] + configValue);
        }
    }


    public void setDisabledByUser(boolean disabled) {
        disabledByUser = disabled;
        updateDisabledState(MESSAGES[0]);
    }

    private void updateDisabledState(String source) {
        boolean newState = (stopReporting) || (disabledByConfig) || (disabledByUser);

        if (LOG.isDebugEnabled()) {
            LOG.debug(MESSAGES[1] + stopReporting +
                    MESSAGES[5] + disabledByConfig + MESSAGES[3] + source);
        }
        if (this.agentDisabled == newState) return;
            this.agentDisabled = newState;
            BaseMethodInterceptorDelegatorBoot.setAgentDisabled(this.agentDisabled);

            String message = this.agentDisabled ? MESSAGES[4] : MESSAGES[2];


            AgentEventData data = new AgentEventData(Clock.now(), NotificationSeverity.INFO,
                    EventType.AGENT_STATUS, AgentDetailsProvider.getDetails(), new StringBuilder().append(MESSAGES[7]).append(message).toString());

            EventService commonEventService = TransactionMonitorService3.getInstance().getEventService();

            if (commonEventService != null) {
                commonEventService.publishEvent(data);
            }

            LOG.info(MESSAGES[6] + this.agentDisabled);

            if (this.agentDisabled) {
                AgentContext.getInstance().disable();
                if (AgentFlags.mode == 0)
                    return;
            }
            AgentContext.getInstance().enable(this.configContext.getState(),
                    LOG);
    }


    public void registerRegistrationCompleteListener(RegistrationCompleteListener regCompleteListener) {
        synchronized (this.registrationListeners) {
            this.registrationListeners.add(regCompleteListener);
        }
    }


    public void deregisterRegistrationCompleteListener(RegistrationCompleteListener regCompleteListener) {
        synchronized (this.registrationListeners) {
            this.registrationListeners.remove(regCompleteListener);
        }
    }

    private void notifyRegistrationComplete() {
        int mode = AgentFlags.mode;
        synchronized (this.registrationListeners) {
            for (RegistrationCompleteListener r : registrationListeners) {
                r.onRegistrationComplete(this);
                if (mode != 0) {
                    break;
                }
            }
        }
    }

    public void receivedContinuingTranFromSameComponent(String callerTierName) {
        boolean oldVal = this.continuingTranGate.get();

        if (!oldVal) {
            String newComponentName = buildNodeDescription(this.resolver);

            if ((newComponentName != null) &&

                    (this.continuingTranGate.compareAndSet(oldVal, true))) {
                String oldComponentName = this.resolver.getComponentName();

                this.resolver.setComponentName(newComponentName);

                this.configContext.setComponentNameChanged(true);

                LOG.info(String.format(MESSAGES[15], new Object[] { newComponentName }));


                sendInternalDiagnostics(oldComponentName, newComponentName, this.resolver.getNodeName());
            }
        }
    }

    private void sendInternalDiagnostics(String oldComponentName, String newComponentName, String nodeName)
    {
        Map eventDetails = new HashMap();
        eventDetails.put(MESSAGES[58], nodeName);
        eventDetails.put(MESSAGES[60], oldComponentName);
        eventDetails.put(MESSAGES[59], newComponentName);

        AgentEventData data = new AgentEventData(Clock.now(), NotificationSeverity.INFO,
                EventType.INTERNAL_DIAGNOSTICS, eventDetails, MESSAGES[57]);

        this.configContext.sendEvent(data);
    }

    private String buildNodeDescription(IdentityListener resolver)
    {
        StringBuilder description = new StringBuilder();
        description.append(MESSAGES[11]).append(resolver.getNodeName());

        return description.toString();
    }

    public boolean isComponentNameGenerated()
    {
        if (this.resolver != null)
            return this.resolver.isComponentNameGenerated();
        return false;
    }

    public boolean isSupportCrossAppCorrelation() {
        return this.supportCrossApp;
    }

    // Static helpers through which the collaborating classes of this package reach private state.

    static void invokeSendRegistrationRequest(AgentConfiguration configuration) {
        configuration.sendRegistrationRequest();
    }

    static boolean invokeAttemptRegistration(AgentConfiguration configuration, ConfigurationContext context) {
        return configuration.attemptRegistration(context);
    }

    static LongValue nodeIdHolderOf(AgentConfiguration configuration) {
        return configuration.nodeIdHolder;
    }

    static void invokeSendAgentEvent(String message, String time) {
        sendAgentEvent(message, time);
    }

    static TransactionContext skewHandlerOf(AgentConfiguration configuration) {
        return configuration.skewHandler;
    }

    static ConfigContextState configContextOf(AgentConfiguration configuration) {
        return configuration.configContext;
    }

    static void invokeNotifyConnectivityListeners(AgentConfiguration configuration, ConnectivityEvent event) {
        configuration.notifyConnectivityListeners(event);
    }

    static String controllerHostOf(AgentConfiguration configuration) {
        return configuration.controllerHost;
    }

    static int controllerPortOf(AgentConfiguration configuration) {
        return configuration.controllerPort;
    }

    static AgentLogger getLogWrapper() {
        return logWrapper;
    }

    static String serverVersionOf(AgentConfiguration configuration) {
        return configuration.serverVersion;
    }

    static Map configListenersOf(AgentConfiguration configuration) {
        return configuration.ConfigListenerMap;
    }

    static void invokeSendConfigNotification(String notification) {
        sendConfigNotification(notification);
    }

    static int incrementConfigRequestCounter(AgentConfiguration configuration) {
        return configuration.configRequestCounter++;
    }

    static int configRequestCounterOf(AgentConfiguration configuration) {
        return configuration.configRequestCounter;
    }

    static int configValueOf(AgentConfiguration configuration) {
        return configuration.configValue;
    }

    static int setConfigRequestCounter(AgentConfiguration configuration, int value) {
        configuration.configRequestCounter = value;
        return value;
    }

    public static AccountProfile getAccountProfile() {
        return accountProfile;
    }

    static AccountProfile setAccountProfile(AccountProfile profile) {
        accountProfile = profile;
        return profile;
    }

    static boolean isStopReporting(AgentConfiguration configuration) {
        return configuration.stopReporting;
    }

    static boolean setStopReporting(AgentConfiguration configuration, boolean stop) {
        configuration.stopReporting = stop;
        return stop;
    }

    static void invokeUpdateDisabledState(AgentConfiguration configuration, String source) {
        configuration.updateDisabledState(source);
    }

    static Version controllerVersionOf(AgentConfiguration configuration) {
        return configuration.controllerVersion;
    }

    static Version setControllerVersion(AgentConfiguration configuration, Version version) {
        configuration.controllerVersion = version;
        return version;
    }

    static String customIdentifierOf(AgentConfiguration configuration) {
        return configuration.customIdentifier;
    }

    static String setServerId(AgentConfiguration configuration, String serverId) {
        configuration.serverID = serverId;
        return serverId;
    }

    static String serverIdOf(AgentConfiguration configuration) {
        return configuration.serverID;
    }

    static String setVendorId(AgentConfiguration configuration, String vendorId) {
        configuration.vendorID = vendorId;
        return vendorId;
    }

    static String vendorIdOf(AgentConfiguration configuration) {
        return configuration.vendorID;
    }

    static String controllerGuidOf(AgentConfiguration configuration) {
        return configuration.controllerGUID;
    }

    static String getFallbackControllerGuid() {
        return fallbackControllerGUID;
    }

    static String setControllerGuid(AgentConfiguration configuration, String guid) {
        configuration.controllerGUID = guid;
        return guid;
    }

    static String accountGuidOf(AgentConfiguration configuration) {
        return configuration.accountGUID;
    }

    static String setAccountGuid(AgentConfiguration configuration, String guid) {
        configuration.accountGUID = guid;
        return guid;
    }

    static boolean setSupportCrossApp(AgentConfiguration configuration, boolean support) {
        configuration.supportCrossApp = support;
        return support;
    }

    // Masks a single-character constant; longer ones pass through unchanged.
    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x34);
        }
        return chars;
    }

    // XOR-decodes an embedded string constant with a five-position rolling key.
    private static String decodeString(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[64];

        disabledConfigKey = decodeString(encodeChars(""));

        intConfigKey = decodeString(encodeChars(""));

        strings[0] = decodeString(encodeChars(""));
        strings[1] = decodeString(encodeChars(""));
        strings[2] = decodeString(encodeChars(""));
        strings[3] = decodeString(encodeChars(""));
        strings[4] = decodeString(encodeChars(""));
        strings[5] = decodeString(encodeChars(""));
        strings[6] = decodeString(encodeChars(""));
        strings[7] = decodeString(encodeChars(""));
        strings[8] = decodeString(encodeChars(""));
        strings[9] = decodeString(encodeChars(""));
        strings[10] = decodeString(encodeChars(""));
        strings[11] = decodeString(encodeChars(""));
        strings[12] = decodeString(encodeChars(""));
        strings[13] = decodeString(encodeChars(""));
        strings[14] = decodeString(encodeChars(""));
        strings[15] = decodeString(encodeChars(""));
        strings[16] = decodeString(encodeChars(""));
        strings[17] = decodeString(encodeChars(""));
        strings[18] = decodeString(encodeChars(""));
        strings[19] = decodeString(encodeChars(""));
        strings[20] = decodeString(encodeChars(""));
        strings[21] = decodeString(encodeChars(""));
        strings[22] = decodeString(encodeChars(""));
        strings[23] = decodeString(encodeChars(""));
        strings[24] = decodeString(encodeChars(""));
        strings[25] = decodeString(encodeChars(""));
        strings[26] = decodeString(encodeChars(""));
        strings[27] = decodeString(encodeChars(""));
        strings[28] = decodeString(encodeChars(""));
        strings[29] = decodeString(encodeChars(""));
        strings[30] = decodeString(encodeChars(""));
        strings[31] = decodeString(encodeChars(""));
        strings[32] = decodeString(encodeChars(""));
        strings[33] = decodeString(encodeChars(""));
        strings[34] = decodeString(encodeChars(""));
        strings[35] = decodeString(encodeChars(""));
        strings[36] = decodeString(encodeChars(""));
        strings[37] = decodeString(encodeChars(""));
        strings[38] = decodeString(encodeChars(""));
        strings[39] = decodeString(encodeChars(""));
        strings[40] = decodeString(encodeChars(""));
        strings[41] = decodeString(encodeChars(""));
        strings[42] = decodeString(encodeChars(""));
        strings[43] = decodeString(encodeChars(""));
        strings[44] = decodeString(encodeChars(""));
        strings[45] = decodeString(encodeChars(""));
        strings[46] = decodeString(encodeChars(""));
        strings[47] = decodeString(encodeChars(""));
        strings[48] = decodeString(encodeChars(""));
        strings[49] = decodeString(encodeChars(""));
        strings[50] = decodeString(encodeChars(""));
        strings[51] = decodeString(encodeChars(""));
        strings[52] = decodeString(encodeChars(""));
        strings[53] = decodeString(encodeChars(""));
        strings[54] = decodeString(encodeChars(""));
        strings[55] = decodeString(encodeChars(""));
        strings[56] = decodeString(encodeChars(""));
        strings[57] = decodeString(encodeChars(""));
        strings[58] = decodeString(encodeChars(""));
        strings[59] = decodeString(encodeChars(""));
        strings[60] = decodeString(encodeChars(""));
        strings[61] = decodeString(encodeChars(""));
        strings[62] = decodeString(encodeChars(""));
        strings[63] = decodeString(encodeChars(""));
        MESSAGES = strings;

        LOG=Logger.getLogger(decodeString(encodeChars("")));

        logWrapper = new LoggerAdapter(LOG);

        fallbackControllerGUID = ConfigLookup.getProperty(decodeString(encodeChars("")));
    }
}
