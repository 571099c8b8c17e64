package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.appdynamics.apm.appagent.api.ITransactionDemarcator;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.AppConfigApplier;
import com.fenvetra.ee.agent.appagent.kernel.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.KernelConfigWatcher;
import com.fenvetra.ee.agent.appagent.kernel.KernelServices;
import com.fenvetra.ee.agent.appagent.kernel.config.xml.AgentConfiguration;
import com.fenvetra.ee.agent.appagent.kernel.config.xml.ConfigFileLocator;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentService;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentStartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.StartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.StopException;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManagerApi;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ConfigSnapshotReporter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContextCleaner;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.InstrumentationFilter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.PendingWorkRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionApiImpl;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SecondaryTransactionApi;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ConfigLoader;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContextStore;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallTracker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionConfigHandler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.XmlConfigSource;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EumRuleService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.InfoPointGathererRegistrar;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointCorrelator;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.constants.InstrumentationLevel;
import com.fenvetra.ee.controller.api.dto.ApplicationConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.EntryPointTypes;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.MonitorControlTypes;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.ConfigLookup;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.XmlParseException;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.javaspecific.SimpleCounter;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BusinessTransactionRegistry;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Observer;

public class TransactionMonitorService3 implements AgentService, ServicePropertyListener, ConfigProvider, ConfigChangeListener {
    public static final EntryPointDef[] entryPointDefs;

    static Logger logger;

    static final String reservedString;
    final TransactionDiscoverer discoverer = new TransactionDiscoverer();

    public static final TransactionMonitorControl[] controls;

    public static final ConcurrentMap2<String, TransactionMonitorControl> controlsByName;

    static final TransactionMonitor transactionMonitor;

    ServiceContext2 serviceContext;

    ConfigData configData;
    String fallbackConfigPath;

    private static TransactionConfigHandler configHandler;
    private static ExitCallTracker exitCallTracker;

    BciEngineContext bciEngineContext;
    private static volatile boolean crossAppEnabled;

    static TransactionApi transactionApi;

    private final TransactionMonitorBootstrap bootstrap;
    private final EumRuleService eumService;
    private final TransactionMonitorConfigurator configurator;
    private long lastModifiedTimestamp = -1L;

    static PendingMetricTask pendingMetricTask;

    static AsyncTransactionConfigManager asyncConfigManager;

    static ConfigLoader serviceEndpointRegistry;

    public static volatile boolean sharedFlagOne = true;
    public static volatile boolean sharedFlagTwo = true;

    /** The two monitor settings that the interceptor bindings are made with. */
    public static boolean getPrimarySetting() {
        return sharedFlagOne;
    }

    public static boolean getSecondarySetting() {
        return sharedFlagTwo;
    }
    /** Enabled flags indexed by exit point type. */
    public static volatile boolean[] exitPointEnabled = new boolean[EnumUtil.count(TransactionExitPointType.class)];

    private String configValueOne;
    private String configValueTwo;

    public static volatile boolean flagB = true;
    private static volatile boolean flagC = true;
    private static volatile String stringD;
    private static volatile boolean flagE = false;
    private static volatile boolean flagF;
    private static volatile boolean flagG = false;
    private static volatile boolean flagH = false;
    private static volatile int intI = 500;
    private static volatile int intJ = 50;
    private static volatile boolean flagK;

    private static volatile boolean flagL;
    private static volatile boolean flagM = false;
    private static volatile int intN = 100;
    private static volatile int intO = 50;
    private static volatile int intP = 500;
    private static volatile int intQ = 200;
    private static volatile int intR = 500;

    private static volatile boolean flagT;

    private static volatile boolean detailMode;

    private static volatile TransactionCounter transactionCounter;
    private static final SimpleCounter timeoutWindow = new SimpleCounter(300L);
    private static final SimpleCounter timeoutShort = new SimpleCounter(60L);

    private static volatile boolean flagY = false;

    private static volatile Map<String, String> flagZ;

    private static final ConfigObservable observable = new ConfigObservable();

    private static AgentRuntime agentContext2;

    private static final String[] strings;

    static {
        String[] texts = new String[113];
        reservedString = xorDecode(toXorChars(""));
        texts[0] = xorDecode(toXorChars(""));
        texts[1] = xorDecode(toXorChars(""));
        texts[2] = xorDecode(toXorChars(""));
        texts[3] = xorDecode(toXorChars(""));
        texts[4] = xorDecode(toXorChars(""));
        texts[5] = xorDecode(toXorChars(""));
        texts[6] = xorDecode(toXorChars(""));
        texts[7] = xorDecode(toXorChars(""));
        texts[8] = xorDecode(toXorChars(""));
        texts[9] = xorDecode(toXorChars(""));
        texts[10] = xorDecode(toXorChars(""));
        texts[11] = xorDecode(toXorChars(""));
        texts[12] = xorDecode(toXorChars(""));
        texts[13] = xorDecode(toXorChars(""));
        texts[14] = xorDecode(toXorChars(""));
        texts[15] = xorDecode(toXorChars(""));
        texts[16] = xorDecode(toXorChars(""));
        texts[17] = xorDecode(toXorChars(""));
        texts[18] = xorDecode(toXorChars(""));
        texts[19] = xorDecode(toXorChars(""));
        texts[20] = xorDecode(toXorChars(""));
        texts[21] = xorDecode(toXorChars(""));
        texts[22] = xorDecode(toXorChars(""));
        texts[23] = xorDecode(toXorChars(""));
        texts[24] = xorDecode(toXorChars(""));
        texts[25] = xorDecode(toXorChars(""));
        texts[26] = xorDecode(toXorChars(""));
        texts[27] = xorDecode(toXorChars(""));
        texts[28] = xorDecode(toXorChars(""));
        texts[29] = xorDecode(toXorChars(""));
        texts[30] = xorDecode(toXorChars(""));
        texts[31] = xorDecode(toXorChars(""));
        texts[32] = xorDecode(toXorChars(""));
        texts[33] = xorDecode(toXorChars(""));
        texts[34] = xorDecode(toXorChars(""));
        texts[35] = xorDecode(toXorChars(""));
        texts[36] = xorDecode(toXorChars(""));
        texts[37] = xorDecode(toXorChars(""));
        texts[38] = xorDecode(toXorChars(""));
        texts[39] = xorDecode(toXorChars(""));
        texts[40] = xorDecode(toXorChars(""));
        texts[41] = xorDecode(toXorChars(""));
        texts[42] = xorDecode(toXorChars(""));
        texts[43] = xorDecode(toXorChars(""));
        texts[44] = xorDecode(toXorChars(""));
        texts[45] = xorDecode(toXorChars(""));
        texts[46] = xorDecode(toXorChars(""));
        texts[47] = xorDecode(toXorChars(""));
        texts[48] = xorDecode(toXorChars(""));
        texts[49] = xorDecode(toXorChars(""));
        texts[50] = xorDecode(toXorChars(""));
        texts[51] = xorDecode(toXorChars(""));
        texts[52] = xorDecode(toXorChars(""));
        texts[53] = xorDecode(toXorChars(""));
        texts[54] = xorDecode(toXorChars(""));
        texts[55] = xorDecode(toXorChars(""));
        texts[56] = xorDecode(toXorChars(""));
        texts[57] = xorDecode(toXorChars(""));
        texts[58] = xorDecode(toXorChars(""));
        texts[59] = xorDecode(toXorChars(""));
        texts[60] = xorDecode(toXorChars(""));
        texts[61] = xorDecode(toXorChars(""));
        texts[62] = xorDecode(toXorChars(""));
        texts[63] = xorDecode(toXorChars(""));
        texts[64] = xorDecode(toXorChars(""));
        texts[65] = xorDecode(toXorChars(""));
        texts[66] = xorDecode(toXorChars(""));
        texts[67] = xorDecode(toXorChars(""));
        texts[68] = xorDecode(toXorChars(""));
        texts[69] = xorDecode(toXorChars(""));
        texts[70] = xorDecode(toXorChars(""));
        texts[71] = xorDecode(toXorChars(""));
        texts[72] = xorDecode(toXorChars(""));
        texts[73] = xorDecode(toXorChars(""));
        texts[74] = xorDecode(toXorChars(""));
        texts[75] = xorDecode(toXorChars(""));
        texts[76] = xorDecode(toXorChars(""));
        texts[77] = xorDecode(toXorChars(""));
        texts[78] = xorDecode(toXorChars(""));
        texts[79] = xorDecode(toXorChars(""));
        texts[80] = xorDecode(toXorChars(""));
        texts[81] = xorDecode(toXorChars(""));
        texts[82] = xorDecode(toXorChars(""));
        texts[83] = xorDecode(toXorChars(""));
        texts[84] = xorDecode(toXorChars(""));
        texts[85] = xorDecode(toXorChars(""));
        texts[86] = xorDecode(toXorChars(""));
        texts[87] = xorDecode(toXorChars(""));
        texts[88] = xorDecode(toXorChars(""));
        texts[89] = xorDecode(toXorChars(""));
        texts[90] = xorDecode(toXorChars(""));
        texts[91] = xorDecode(toXorChars(""));
        texts[92] = xorDecode(toXorChars(""));
        texts[93] = xorDecode(toXorChars(""));
        texts[94] = xorDecode(toXorChars(""));
        texts[95] = xorDecode(toXorChars(""));
        texts[96] = xorDecode(toXorChars(""));
        texts[97] = xorDecode(toXorChars(""));
        texts[98] = xorDecode(toXorChars(""));
        texts[99] = xorDecode(toXorChars(""));
        texts[100] = xorDecode(toXorChars(""));
        texts[101] = xorDecode(toXorChars(""));
        texts[102] = xorDecode(toXorChars(""));
        texts[103] = xorDecode(toXorChars(""));
        texts[104] = xorDecode(toXorChars(""));
        texts[105] = xorDecode(toXorChars(""));
        texts[106] = xorDecode(toXorChars(""));
        texts[107] = xorDecode(toXorChars(""));
        texts[108] = xorDecode(toXorChars(""));
        texts[109] = xorDecode(toXorChars(""));
        texts[110] = xorDecode(toXorChars(""));
        texts[111] = xorDecode(toXorChars(""));
        texts[112] = xorDecode(toXorChars(""));
        strings = texts;
        logger = Logger.getLogger(xorDecode(toXorChars("")));
        entryPointDefs = new EntryPointDef[EntryPointTypes.count()];
        controls = new TransactionMonitorControl[MonitorControlTypes.count()];
        controlsByName = new ConcurrentMap2<String, TransactionMonitorControl>();
        transactionMonitor = createTransactionMonitor();
    }

    /**
     * Instantiates the configured TransactionMonitor class, or the default one when none is configured.
     */
    private static TransactionMonitor createTransactionMonitor() {
        String clazzName = ConfigLookup.lookup(strings[1]);
        if (clazzName != null) {
            try {
                return (TransactionMonitor) ReflectionUtil.newInstance(ReflectionUtil.loadClass(clazzName, true, TransactionMonitorService3.class));
            } catch (Exception e) {
                logger.error(strings[2] + clazzName + strings[0], e);
            }
        }
        return new TransactionMonitor();
    }

    public static AgentRuntime getAgentContext() {
        return agentContext2;
    }

    /** The monitor's state shared by the interceptors; callers reach it under several names. */
    private static final TransactionMonitor monitorContext = transactionMonitor;

    public static TransactionMonitor getInstance() {
        return monitorContext;
    }

    public static TransactionMonitor getMonitor() {
        return transactionMonitor;
    }

    /** The entry-point service of the given type. */
    public static EntryPointDef getMonitor(TransactionEntryPointType type) {
        return getEntryPointDef(type);
    }

    public static TransactionMonitor getContextManager() {
        return monitorContext;
    }

    /** Whether async transactions report their processing-time metrics. */
    public static volatile boolean asyncMetricsEnabled;

    /** Whether correlation keeps the map of matched downstream transactions. */
    public static volatile boolean matchMapEnabled;

    public static volatile boolean legacyMode;

    public static boolean FLOW_FLAG;

    private static volatile boolean earlyExclusionEnabled;

    public static boolean isEarlyExclusionEnabled() {
        return earlyExclusionEnabled;
    }

    public static boolean isCrossAppEnabled() {
        return crossAppEnabled;
    }

    /** This node's component id, as the controller knows it. */
    public static String getLocalIdentifier() {
        return com.fenvetra.ee.agent.appagent.kernel.JavaAgent.getInstance().getKernel().getConfigManager()
                .getIConfigChannel().getComponentIDString();
    }

    public static long getCurrentTimeMillis() {
        return com.fenvetra.ee.util.Clock.currentTimeMillis();
    }

    public static long currentTime() {
        return com.fenvetra.ee.util.Clock.currentTimeMillis();
    }

    public static TransactionMonitor getContext() {
        return monitorContext;
    }

    public static TransactionMonitor context() {
        return monitorContext;
    }

    public static TransactionMonitor current() {
        return monitorContext;
    }

    public static TransactionMonitor getService() {
        return monitorContext;
    }

    public static TransactionMonitor getTransactionContext() {
        return monitorContext;
    }

    public static TransactionMonitor registry() {
        return monitorContext;
    }

    public static TransactionMonitor getTransactionContext3() {
        return monitorContext;
    }

    // ---- members the interceptors and services reach the monitor by ----

    /** Whether the transaction monitor runs its interceptors; off while it is hot-disabled. */
    public static volatile boolean enabled = true;

    /** Whether new async contexts are made when none exists. */
    public static volatile boolean defaultContextSettings;

    /** Whether the agent proxy captures its transactions' data. */
    public static volatile boolean captureEnabled;

    /** The source and target names under which the configured backends are registered. */
    public static volatile String backendSource;
    public static volatile String backendTarget;

    private static volatile long asyncEntryCleanupInterval;
    private static volatile long asyncEntryTimeout;
    private static volatile boolean heapWarning;
    private volatile boolean running;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContextCleaner contextCleaner = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContextCleaner();

    /** This agent's identity, under which it registers its business transactions. */
    public static String getAgentIdentity() {
        return getLocalIdentifier();
    }

    /** The id under which this agent's transaction metrics are reported: its component's id. */
    public static long getAgentTransactionId() {
        return getComponentId();
    }

    public static long getAsyncEntryCleanupInterval() {
        return asyncEntryCleanupInterval;
    }

    public static long getAsyncEntryTimeout() {
        return asyncEntryTimeout;
    }

    public static String getComponentName() {
        return transactionMonitor.getConfigChannel().getComponentName();
    }

    public static TransactionMonitor getConfig() {
        return monitorContext;
    }

    public static TransactionMonitor getCurrentContext() {
        return monitorContext;
    }

    public static TransactionMonitor getThreadContext() {
        return monitorContext;
    }

    public static TransactionMonitor getSnapshotRegistry() {
        return monitorContext;
    }

    public static TransactionMonitor getNameRegistry() {
        return monitorContext;
    }

    public static AsyncTransactionConfigManager getConfigManager() {
        return asyncConfigManager;
    }

    /** Tracks the upstream start times of the transactions that continue correlated ones. */
    public static com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncStartTracker getStartTimeTracker() {
        return getInstance().getAsyncTracker();
    }

    public static AsyncTransactionConfigManager getEntrySettings() {
        return asyncConfigManager;
    }

    public static com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContextCleaner getContextCleaner() {
        return instance == null ? null : instance.contextCleaner;
    }

    /** The entry-point service of the given type. */
    public static EntryPointDef getEntryPointHandler(TransactionEntryPointType type) {
        return getEntryPointDef(type);
    }

    public static EntryPointDef getTransactionService(TransactionEntryPointType type) {
        return getEntryPointDef(type);
    }

    public static Object getEntryPoint(TransactionEntryPointType type) {
        return getEntryPointDef(type);
    }

    public static int getFirstLimit() {
        return intI;
    }

    public static int getSecondLimit() {
        return intJ;
    }

    public static boolean isExitPointTimingEnabled(int pointType) {
        return isExitPointEnabled(pointType);
    }

    /** Told by the memory monitor that the heap runs short: the monitor stops taking new snapshots. */
    public static void onHeapWarning() {
        heapWarning = true;
        logger.warn(strings[112]);
    }

    public static boolean isHeapWarning() {
        return heapWarning;
    }

    public static void registerObserver(Observer observer) {
        addObserver(observer);
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EumRequestState getEumRequestState() {
        return monitorContext.getEumRequestState();
    }

    public boolean isRunning() {
        return running;
    }

    /** The directory of the agent's config files. */
    public String getConfigDirectory() {
        String dir = com.fenvetra.ee.agent.configuration.ConfigurationManager.getConfigDir();
        return dir != null ? dir : com.fenvetra.ee.agent.appagent.AgentEntryPoint.getBaseInstallDirectory() + File.separator
                + com.fenvetra.ee.agent.appagent.kernel.JavaAgent.CONFIG_DIR_NAME;
    }

    private static volatile TransactionMonitorService3 instance;

    public static TransactionApi getTransactionApi() {
        return transactionApi;
    }

    public static void setAgentContext(AgentRuntime ctxt) {
        agentContext2 = ctxt;
    }

    public TransactionMonitorService3() {
        instance = this;
        TransactionMonitorBootstrap.configureTransactionDefinitions(entryPointDefs, controls, controlsByName, transactionMonitor);
        transactionMonitor.setControls(controls);
        transactionMonitor.setControlsByName(controlsByName);
        discoverer.setTransactionMonitor(transactionMonitor);
        bootstrap = new TransactionMonitorBootstrap(this);
        eumService = new EumRuleService();
        configurator = new TransactionMonitorConfigurator();
    }

    @Override
    public String getName() {
        return strings[4];
    }

    @Override
    public void setServiceContext(final ServiceContext2 serviceContext) {
        this.serviceContext = serviceContext;

        agentContext2 = (AgentRuntime) ((AgentContext) serviceContext).getAgentRuntime();
        EventService eventService = ((AgentContext) serviceContext).getCommonServices().getEventService();
        SnapshotManagerApi snapshotManager = (SnapshotManagerApi) serviceContext.getService(SnapshotManagerApi.class);
        monitorContext.setSnapshotManager(snapshotManager);
        BciEngineContext bciContext = (BciEngineContext) serviceContext.getService(BciEngineContext.class);

        transactionMonitor.initialize(serviceContext, agentContext2, eventService, snapshotManager, serviceContext.getAgentCore().getConfigManager(), bciContext, serviceContext.getScheduler());
        transactionMonitor.setAgentServices(serviceContext.getAgentCore().getConfigManager());

        bootstrap.initBciEngines(bciContext);
    }

    @Override
    public void configure(ConfigData configData) throws AgentStartException {
        int mode = AgentFlags.mode;
        this.configData = configData;
        transactionMonitor.configure(configData);
        crossAppEnabled = StringUtil.parseBoolean((String) configData.getProperties().get(strings[60]), false);
        AppConfigApplier.getInstance().setEnabled(StringUtil.parseBoolean((String) configData.getProperties().get(strings[57]), true));

        logger.info(strings[27] + sharedFlagOne);
        flagB = StringUtil.parseBoolean((String) configData.getProperties().get(strings[28]), true);
        logger.info(strings[44] + flagB);
        flagC = StringUtil.parseBoolean((String) configData.getProperties().get(strings[23]), true);
        logger.info(strings[30] + flagC);
        stringD = (String) configData.getProperties().get(strings[22]);
        logger.info(strings[25] + stringD);
        flagE = StringUtil.parseBoolean((String) configData.getProperties().get(strings[72]), false);
        logger.info(strings[21] + flagE);
        flagF = StringUtil.parseBoolean((String) configData.getProperties().get(strings[66]), false);
        logger.info(strings[43] + Boolean.toString(flagF));
        intI = StringUtil.parseInt((String) configData.getProperties().get(strings[41]), intI);
        logger.info(strings[20] + Integer.toString(intI));
        intJ = StringUtil.parseInt((String) configData.getProperties().get(strings[74]), intJ);
        logger.info(strings[34] + Integer.toString(intJ));
        flagK = StringUtil.parseBoolean((String) configData.getProperties().get(strings[70]), true);
        logger.info(strings[24] + flagK);
        flagL = StringUtil.parseBoolean((String) configData.getProperties().get(strings[73]), false);
        logger.info(strings[33] + flagL);
        intN = StringUtil.parseInt((String) configData.getProperties().get(strings[39]), intN);
        logger.info(strings[32] + Integer.toString(intN));
        intO = StringUtil.parseInt((String) configData.getProperties().get(strings[52]), intO);
        logger.info(strings[75] + Integer.toString(intO));
        intP = StringUtil.parseInt((String) configData.getProperties().get(strings[36]), intP);
        logger.info(strings[19] + Integer.toString(intP));
        intQ = StringUtil.parseInt((String) configData.getProperties().get(strings[42]), intQ);
        logger.info(strings[29] + Integer.toString(intQ));
        intR = StringUtil.parseInt((String) configData.getProperties().get(strings[37]), intR);
        logger.info(strings[40] + Integer.toString(intR));
        flagT = StringUtil.parseBoolean((String) configData.getProperties().get(strings[31]), false);
        logger.info(strings[48] + flagT);
        detailMode = StringUtil.parseBoolean((String) configData.getProperties().get(strings[67]), false);
        logger.info(strings[49] + detailMode);
        if (null != transactionCounter) {
            transactionCounter.setDetailMode(detailMode);
        }
        long seconds = StringUtil.parseLong((String) configData.getProperties().get(strings[50]), timeoutWindow.get());
        timeoutWindow.set(seconds);
        logger.info(strings[45] + Long.toString(seconds));
        seconds = StringUtil.parseLong((String) configData.getProperties().get(strings[54]), timeoutShort.get());
        timeoutShort.set(seconds);
        logger.info(strings[63] + Long.toString(seconds));
        flagY = StringUtil.parseBoolean((String) configData.getProperties().get(strings[46]), false);
        logger.info(strings[61] + Boolean.toString(flagY));

        initTransactionApi();

        serviceContext.getAgentCore().getConfigManager().
                registerConfigDataChangeListener(strings[4], this);

        ConfigSnapshotReporter transactionMonitorConfigSnapshotReporter = new ConfigSnapshotReporter(
                configData.getEnvironment());

        serviceContext.getAgentCore().getConfigManager().
                registerConfigPropertyChangeListener(getName(),
                    new String[]
                            {
                                    strings[58], strings[71], strings[62], strings[57], strings[56], strings[65],
                                    strings[47], strings[28], strings[23], strings[22], strings[72], strings[66],
                                    strings[26], strings[41], strings[55], strings[64], strings[35], strings[59],
                                    strings[68], strings[51], strings[74], strings[70], strings[38], strings[53],
                                    strings[39], strings[52], strings[69], strings[36], strings[42], strings[37],
                                    strings[50], strings[54]
            }, this);

        serviceContext.getAgentCore().getConfigManager().
                registerAgentXMLConfigChangeListener(getName(), transactionMonitorConfigSnapshotReporter);
        serviceContext.getAgentCore().getConfigManager().
                registerAgentXMLConfigChangeListener(getName(), this);

        this.eumService.configure(configData, serviceContext.getAgentCore().getConfigManager());
        this.configurator.onConfigChanged(configData);

        initComponents();

        if (mode != 0) {
            int counter = AgentFlags.counter;
            counter++;
            AgentFlags.counter = counter;
        }
    }

    /**
     * Creates the {@link TransactionApi} implementation selected by {@link #sharedFlagOne}.
     */
    private void initTransactionApi() {
        if (sharedFlagOne) {
            transactionApi = new TransactionApiImpl(
                    serviceContext.getAgentCore().getConfigManager(),
                    serviceContext.getScheduler(),
                    configData,
                    transactionMonitor);
            logger.info(strings[10]);
            if (AgentFlags.mode == 0) {
                discoverer.setTransactionApi(transactionApi);
                return;
            }
        }
        transactionApi = new SecondaryTransactionApi(
                serviceContext.getAgentCore().getConfigManager(),
                serviceContext.getScheduler(),
                configData,
                transactionMonitor);
        logger.info(strings[11]);
        discoverer.setTransactionApi(transactionApi);
    }

    private void initComponents() {
        int mode = AgentFlags.mode;
        IConfigManager configManager = serviceContext.getAgentCore().getConfigManager();
        for (EntryPointDef entryPointDef : entryPointDefs) {
            if (null != entryPointDef) {
                entryPointDef.init(configData, configManager);
            }
            if (mode != 0) {
                break;
            }
        }

        for (TransactionMonitorControl tmc : controls) {
            if (null != tmc) {
                tmc.init(configData, configManager);
            }
            if (mode != 0) {
                break;
            }
        }
        configureControl(TransactionExitPointType.JMS, ExitPointConfigs.getJmsDefinition());
        configureControl(TransactionExitPointType.JDBC, ExitPointConfigs.getJdbcDefinition());
        configureControl(TransactionExitPointType.HTTP, ExitPointConfigs.getHttpDefinition());
        configureControl(TransactionExitPointType.RMI, ExitPointConfigs.getRmiDefinition());
        configureControl(TransactionExitPointType.MQ, ExitPointConfigs.getJmsFullDefinition());
        configureControl(TransactionExitPointType.RABBITMQ, ExitPointConfigs.getRabbitMQConfig());
        eumService.init(configData, configManager);
        configurator.start();

        transactionApi.onConfigChanged(configData, configManager);
    }

    /** The exit point's control takes the exit point's built-in backend definition (the controller sends none of its own). */
    private static void configureControl(TransactionExitPointType type, BackendConfigWrapper definition) {
        TransactionMonitorControl control = controls[type.ordinal()];
        if (control != null) {
            control.configure(new com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionMonitorConfig(definition), control.isEnabled());
        }
    }

    @Override
    public void start() throws StartException {
        int mode = AgentFlags.mode;

        bciEngineContext = (BciEngineContext) serviceContext.getService(BciEngineContext.class);
        running = true;
        TransactionMonitorBootstrap.resolveJarPath(this);
        configHandler = new TransactionConfigHandler(this, bciEngineContext, entryPointDefs,
                new InfoPointGathererRegistrar(bciEngineContext),
                new ExitPointService(bciEngineContext, serviceContext));

        transactionMonitor.getBtRegistry().setTransactionRegistry(new BusinessTransactionRegistry(transactionMonitor.getConfigChannel(),
                new TransactionReporter(), serviceContext.getScheduler(), transactionMonitor.getExitCallManager(), transactionMonitor));
        SnapshotManagerApi snapshots = (SnapshotManagerApi) serviceContext.getService(SnapshotManagerApi.class);
        serviceContext.getScheduler().scheduleAtFixedRate(new StallDetector(transactionMonitor.getTimedContexts(), transactionMonitor.getConfigChannel(),
                transactionMonitor.getThresholdProvider(), snapshots), StallDetector.minStallCheckMs, StallDetector.minStallCheckMs, AgentTimeUnit.MILLISECONDS);
        serviceContext.getScheduler().scheduleAtFixedRate(new SlowTransactionChecker(
                transactionMonitor.getTimedContexts(), transactionMonitor.getConfigChannel(), snapshots),
                StallDetector.minStallCheckMs, StallDetector.minStallCheckMs, AgentTimeUnit.MILLISECONDS);
        ExitCallConfig exitCallConfig = getTransactionMonitor().getExitCallManager().getConfig();
        exitCallTracker = new ExitCallTracker(exitCallConfig);
        registerConfigListener(strings[77], configHandler);
        registerConfigListener(strings[76], exitCallTracker);

        if (crossAppEnabled) {
            bootstrap.initIoMonitoring();
        }
        transactionApi.onInstrumentationChanged(bciEngineContext);
        new com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor.GuidMonitorInstaller(bciEngineContext).install();
        if (AgentFlags.counter != 0) {
            mode++;
            AgentFlags.mode = mode;
        }
    }

    public void registerConfigListener(String componentName, ConfigChangeListener listener) {
        serviceContext.getAgentCore().getConfigManager().registerConfigDataChangeListener(componentName, listener);
    }

    public String getConfigPath() {
        return TransactionMonitorBootstrap.buildJarPath(this);
    }

    @Override
    public void stop() throws StopException {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the {@link EntryPointDef} for the given type.
     */
    public static EntryPointDef getEntryPointDef(TransactionEntryPointType type) {
        return entryPointDefs[EnumUtil.index(type)];
    }

    /** Returns the {@link TransactionMonitor} */
    public static TransactionMonitor getTransactionMonitor() {
        return transactionMonitor;
    }

    public static ITransactionDemarcator getTransactionDemarcator() {
        return transactionApi;
    }

    public static ContextStore getContextStore() {
        return transactionApi.getContextStore();
    }

    /** Returns the {@link TransactionMonitor} component id string. */
    public static String getComponentIdString() {
        return transactionMonitor.getConfigChannel().getComponentIDString();
    }

    /** Returns the {@link TransactionMonitor} server id string. */
    public static String getServerId() {
        return transactionMonitor.getConfigChannel().getServerID();
    }

    /** Returns the {@link TransactionMonitor} component id. */
    public static long getComponentId() {
        return transactionMonitor.getConfigChannel().getComponentID();
    }

    /** Returns the {@link TransactionMonitor} node id. */
    public static long getNodeId() {
        return transactionMonitor.getConfigChannel().getNodeID();
    }

    public static TransactionConfigHandler getConfigHandler() {
        return configHandler;
    }

    /** The settings a newly registered business transaction is tracked with. */
    public static com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TrackingConfig getRegistrationSettings() {
        return transactionMonitor.getTrackingConfig();
    }

    /** The handler of the controller's transaction config: it holds the data gatherer configs. */
    public static TransactionConfigHandler getConfigService() {
        return configHandler;
    }

    public void allServicesStarted() {

        if (!transactionMonitor.getConfigChannel().isInitialized()) {
            logger.info(strings[3]);
        }

        loadTransactionDefinitions();
        registerExitCallbacks();

        configHandler.start();

        reloadMonitor();

        serviceEndpointRegistry = new ConfigLoader(bciEngineContext, (AgentContext) serviceContext);
        serviceEndpointRegistry.onServiceInit(configData, serviceContext.getAgentCore().getConfigManager());
        serviceEndpointRegistry.start();

        if (!flagT) {
            transactionCounter = new TransactionMonitorInfoProvider(logger, transactionMonitor);
            transactionCounter.setDetailMode(detailMode);
        }

        serviceEndpointRegistry.forceReload();
    }

    void reloadMonitor() {
        logger.info(strings[81] + sharedFlagOne);

        initPendingMetrics();
        switchMonitor();
    }

    /** Replaces the transaction API when it no longer matches {@link #sharedFlagOne}, keeping its sizes. */
    void switchMonitor() {
        try {
        boolean monkey = sharedFlagOne;
        if ((monkey && transactionApi instanceof SecondaryTransactionApi) || (!monkey && transactionApi instanceof TransactionApiImpl)) {
            int cnrt = transactionApi.getActiveTransactionCount();
            int cbst = transactionApi.getCompletedTransactionCount();

            transactionApi.stop();

            if (monkey) {
                transactionApi = new TransactionApiImpl(
                        serviceContext.getAgentCore().getConfigManager(),
                        serviceContext.getScheduler(),
                        cnrt, cbst,
                        transactionMonitor);
                logger.info(strings[18]);
                if (AgentFlags.mode == 0) {
                    return;
                }
            }
            transactionApi = new SecondaryTransactionApi(
                    serviceContext.getAgentCore().getConfigManager(),
                    serviceContext.getScheduler(),
                    bciEngineContext,
                    cnrt, cbst,
                    transactionMonitor);
            logger.info(strings[16]);
        }
        } catch (Throwable th) {
            if (logger.isDebugEnabled()) {
                logger.error(strings[17], th);
            }
        }
    }

    void initPendingMetrics() {
        setup:
        {
            if (sharedFlagOne) {
                PendingMetricTask pendingMetricTask = new TransactionMonitorService5();
                pendingMetricTask.configure(configData, serviceContext.getAgentCore().getConfigManager());
                pendingMetricTask.onConfigUpdate(configData);
                pendingMetricTask.reload(bciEngineContext, true);
                TransactionMonitorService3.pendingMetricTask = pendingMetricTask;

                AsyncTransactionConfigManager asyncConfigManager = new AsyncTransactionConfigManager(TransactionMonitorService3.getTransactionMonitor().getConfigChannel());
                asyncConfigManager.initialize(configData, serviceContext.getAgentCore().getConfigManager(), bciEngineContext);
                TransactionMonitorService3.asyncConfigManager = asyncConfigManager;

                logger.info(strings[79]);

                if (AgentFlags.mode == 0) {
                    break setup;
                }
            }

            PendingMetricTask pendingMetricTask = new TransactionMonitorConfigService();
            pendingMetricTask.configure(configData, serviceContext.getAgentCore().getConfigManager());
            pendingMetricTask.onConfigUpdate(configData);
            pendingMetricTask.reload(bciEngineContext, false);
            TransactionMonitorService3.pendingMetricTask = pendingMetricTask;
            logger.info(strings[80]);
        }

        PendingMetricTask pending = TransactionMonitorService3.pendingMetricTask;

        if (null != pending) {
            if (StringUtil.isNotEmpty(configValueOne)) {
                pending.servicePropertyChanged(getName(), strings[65], configValueOne);
            }
            if (StringUtil.isNotEmpty(configValueTwo)) {
                pending.servicePropertyChanged(getName(), strings[47], configValueTwo);
            }
            pending.applyPendingConfig();
        }
    }

    @SuppressWarnings("unused")
    boolean isConfigFlagEnabled() {
        return Boolean.parseBoolean((String) configData.getProperties().get(strings[58]));
    }

    private Document loadConfigDocument() throws XmlParseException, IOException, SAXException, ParserConfigurationException {

        if (AgentKernel.getInstance().isEmbedded()) {
            return XmlUtil.parse(ConfigFileLocator.getConfig());
        }
        Document document = null;

        String configPath = getConfigPath();
        File configFile = new File(configPath);
        if (configFile.exists()) {
            logger.info(strings[13]);
            document = XmlUtil.parseFile(configPath,
                    strings[15],
                    new LoggerAdapter(logger));

            logger.info(strings[14] + configPath + "");
        } else {
            logger.info(strings[12]);
            document = XmlUtil.parseFile(fallbackConfigPath,
                    strings[15],
                    new LoggerAdapter(logger));
            logger.info(strings[14] + fallbackConfigPath + "");
        }
        return document;
    }

    private void loadTransactionDefinitions() {
        int mode = AgentFlags.mode;
        try {
            Document doc = loadConfigDocument();
            if (doc != null) {
                XmlConfigSource configSource =
                        new XmlConfigSource(doc.getDocumentElement());

                for (EntryPointDef entryPointDef : entryPointDefs) {
                    if (entryPointDef != null)
                        entryPointDef.loadConfig(configSource);
                    if (mode != 0) {
                        break;
                    }
                }
            }
        } catch (XmlParseException e) {
            throw new RuntimeException(strings[78], e);
        } catch (Exception e) {
            throw new RuntimeException(strings[78], e);
        }

        SnapshotManagerApi snapshotManager = (SnapshotManagerApi) serviceContext.getService(SnapshotManagerApi.class);
        for (EntryPointDef entryPointDef : entryPointDefs) {
            if (entryPointDef != null) {
                entryPointDef.start(bciEngineContext, snapshotManager);
            }
            if (mode != 0) {
                break;
            }
        }
        for (TransactionMonitorControl tmc : controls) {
            if (null != tmc) {
                tmc.start(bciEngineContext, snapshotManager);
            }
            if (mode != 0) {
                break;
            }
        }
        for (String key : (Collection<String>) (Collection) controlsByName.keys()) {
            TransactionMonitorControl tmc = (TransactionMonitorControl) controlsByName.get(key);
            tmc.start(bciEngineContext, snapshotManager);
            if (mode != 0) {
                break;
            }
        }
        eumService.start(bciEngineContext, snapshotManager);
        configurator.initialize(bciEngineContext);
        bootstrap.startMonitoring();
    }

    @Override
    public void hotDisable() {
        transactionMonitor.disable();
        discoverer.disable();
        PendingWorkRegistry.clear();
        TransactionMonitorBootstrap.cleanUp();
        ContextCleaner.clean();
        logger.info(strings[112]);
    }

    @Override
    public void hotEnable() {
        discoverer.enable();
        transactionMonitor.enable();
    }

    public void servicePropertyChanged(String app, String key, String value) {
        int mode = AgentFlags.mode;
        logger.info(strings[100] + key + strings[83] + value);
        ServiceEndpointCorrelator correlator = getTransactionMonitor().getServiceEndpointCorrelator();
        if (strings[58].equals(key)) {
            configData.getProperties().put(key, value);
            if (mode == 0) {
                return;
            }
        }
        if (strings[62].equals(key)) {
            configData.getProperties().put(key, value);
            if (AgentKernel.getInstance().isStandalone()) {
                return;
            }
            bootstrap.handleData(configData.getServiceConfigData());
            if (mode == 0) {
                return;
            }
        }
        if (strings[71].equals(key)) {
            List<String> tokens = StringUtil.splitToList(value);
            InstrumentationFilter.apply(bciEngineContext, tokens);
            if (mode == 0) {
                return;
            }
        }
        if (strings[57].equals(key) && !AgentKernel.getInstance().isEmbedded()) {
            if (StringUtil.isEmpty(value)) {
                logger.warn(strings[103]);
                if (mode == 0) {
                    return;
                }
            }
            logger.info(strings[96] + value + strings[85]);
            setEnabled(StringUtil.parseBoolean(value, sharedFlagOne));
            if (mode == 0) {
                return;
            }
        }
        if (strings[56].equals(key)) {
            applyExitPointTypes(value);
            if (mode == 0) {
                return;
            }
        }
        if (strings[65].equals(key)) {
            configValueOne = value;

            {
                PendingMetricTask pendingMetricTask = TransactionMonitorService3.pendingMetricTask;

                if (null != pendingMetricTask) {
                    pendingMetricTask.servicePropertyChanged(getName(),
                            strings[65],
                            value);
                }
            }
            if (mode == 0) {
                return;
            }
        }
        if (strings[47].equals(key)) {

            configValueTwo = value;

            {
                PendingMetricTask pendingMetricTask = TransactionMonitorService3.pendingMetricTask;
                if (null != pendingMetricTask) {
                    pendingMetricTask.servicePropertyChanged(getName(),
                            strings[47],
                            value);
                }
            }
            if (mode == 0) {
                return;
            }

        }
        if (strings[28].equals(key)) {
            flagB = StringUtil.parseBoolean(value, flagB);
            logger.info(strings[99] + flagB);
            if (mode == 0) {
                return;
            }
        }
        if (strings[23].equals(key)) {
            flagC = StringUtil.parseBoolean(value, flagC);
            logger.info(strings[97] + flagC);
            if (mode == 0) {
                return;
            }
        }
        if (strings[22].equals(key) && StringUtil.isNotEmpty(value)) {
            stringD = value;
            logger.info(strings[108] + stringD);
            if (mode == 0) {
                return;
            }
        }
        if (strings[72].equals(key) && StringUtil.isNotEmpty(value)) {
            boolean parsed = StringUtil.parseBoolean(value, flagE);
            flagE = parsed;
            logger.info(strings[102] + parsed);
            if (mode == 0) {
                return;
            }
        }
        if (strings[66].equals(key)) {
            boolean old = StringUtil.parseBoolean(value, flagF);
            flagF = old;
            logger.info(strings[90] + Boolean.toString(old));
            if (mode == 0) {
                return;
            }
        }
        if (strings[26].equals(key) && StringUtil.isNotEmpty(value)) {
            boolean old = StringUtil.parseBoolean(value, flagG);
            flagG = old;
            logger.info(strings[111] + old);
            updateMonitorState();
            if (mode == 0) {
                return;
            }
        }
        if (strings[41].equals(key) && StringUtil.isNotEmpty(value)) {
            int old = StringUtil.parseInt(value, intI);
            intI = old;
            logger.info(strings[88] + Integer.toString(old));
            if (mode == 0) {
                return;
            }
        }
        if (strings[55].equals(key)) {
            correlator.setMaxEndpoints(StringUtil.parseInt(value, correlator.getMaxEndpoints()));
            logger.info(strings[89] + correlator.getMaxEndpoints());
            if (mode == 0) {
                return;
            }
        }
        if (strings[64].equals(key)) {
            correlator.setMaxTotal(StringUtil.parseInt(value, correlator.getMaxTotal()));
            logger.info(strings[87] + correlator.getMaxTotal());
            getTransactionMonitor().getEndpointLimiter().set(correlator.getMaxTotal());
            if (mode == 0) {
                return;
            }
        }
        if (strings[35].equals(key)) {
            correlator.setMaxPerApplication(StringUtil.parseInt(value, correlator.getMaxPerApplication()));
            logger.info(strings[107] + correlator.getMaxPerApplication());
            if (mode == 0) {
                return;
            }
        }
        if (strings[59].equals(key)) {
            correlator.setEnabled(StringUtil.parseBoolean(value, true));
            logger.info(strings[94] + correlator.isEnabled());
            if (mode == 0) {
                return;
            }

        }
        if (strings[68].equals(key)) {
            correlator.setMaxPerType(StringUtil.parseInt(value, correlator.getMaxPerType()));
            logger.info(strings[84] + correlator.getMaxPerType());
            if (mode == 0) {
                return;
            }
        }
        if (strings[51].equals(key)) {
            KernelServices.getInstance().getTimer().setPeriod(StringUtil.parseInt(value, 2000));
            if (mode == 0) {
                return;
            }
        }
        if (strings[74].equals(key) && StringUtil.isNotEmpty(value)) {
            int oldJ = StringUtil.parseInt(value, intJ);
            intJ = oldJ;
            logger.info(strings[95] + Integer.toString(oldJ));
            if (mode == 0) {
                return;
            }
        }
        if (strings[70].equals(key)) {
            boolean old = StringUtil.parseBoolean(value, flagK);
            flagK = old;
            logger.info(strings[109] + old);
            if (mode == 0) {
                return;
            }
        }
        if (strings[38].equals(key)) {
            boolean old = StringUtil.parseBoolean(value, flagM);
            flagM = old;
            logger.info(strings[98] + old);
            if (mode == 0) {
                return;
            }
        }
        if (strings[73].equals(key)) {
            boolean old = StringUtil.parseBoolean(value, flagL);
            flagL = old;
            logger.info(strings[92] + old);
            if (mode == 0) {
                return;
            }
        }
        if (strings[53].equals(key)) {
            sharedFlagTwo = StringUtil.parseBoolean(value, sharedFlagTwo);
            logger.info(strings[91] + sharedFlagTwo);
            if (mode == 0) {
                return;
            }
        }
        if (strings[39].equals(key) && StringUtil.isNotEmpty(value)) {
            int old = StringUtil.parseInt(value, intN);
            intN = old;
            logger.info(strings[82] + Integer.toString(old));
            if (mode == 0) {
                return;
            }
        }
        if (strings[52].equals(key) && StringUtil.isNotEmpty(value)) {
            int old = StringUtil.parseInt(value, intO);
            intO = old;
            logger.info(strings[105] + Integer.toString(old));
            if (mode == 0) {
                return;
            }
        }
        if (strings[36].equals(key) && StringUtil.isNotEmpty(value)) {
            int old = StringUtil.parseInt(value, intP);
            intP = old;
            logger.info(strings[106] + Integer.toString(old));
            if (mode == 0) {
                return;
            }
        }
        if (strings[42].equals(key) && StringUtil.isNotEmpty(value)) {
            int old = StringUtil.parseInt(value, intQ);
            intQ = old;
            logger.info(strings[110] + Integer.toString(old));
            if (mode == 0) {
                return;
            }
        }
        if (strings[37].equals(key) && StringUtil.isNotEmpty(value)) {
            int old = StringUtil.parseInt(value, intR);
            intR = old;

            logger.info(strings[93] + Integer.toString(old));
            if (mode == 0) {
                return;
            }
        }
        if (strings[67].equals(key)) {
            detailMode = StringUtil.parseBoolean(value, detailMode);
            logger.info(strings[101] + detailMode);

            if (null == transactionCounter) {
                return;
            }
            transactionCounter.setDetailMode(detailMode);
            if (mode == 0) {
                return;
            }
        }
        if (strings[50].equals(key) && StringUtil.isNotEmpty(value)) {
            long seconds = StringUtil.parseLong(value, timeoutWindow.get());
            timeoutWindow.set(seconds);
            logger.info(strings[86] + Long.toString(seconds));
            if (mode == 0) {
                return;
            }
        }
        if (strings[54].equals(key) && StringUtil.isNotEmpty(value)) {
            long seconds = StringUtil.parseLong(value, timeoutShort.get());
            timeoutShort.set(seconds);
            logger.info(strings[104] + Long.toString(seconds));
        }
    }

    /**
     * Parses a list of {@link TransactionExitPointType} names and enables exactly those exit points.
     * An empty list disables all of them; a list with an unknown name leaves the current setting unchanged.
     */
    private void applyExitPointTypes(String types) {
        int mode = AgentFlags.mode;
        try {
            String[] typesArr = StringUtil.split(types).toArray(new String[0]);
            if (null != typesArr && typesArr.length > 0) {
                try {
                    boolean[] newConfiguration = new boolean[EnumUtil.count(TransactionExitPointType.class)];
                    for (String type : typesArr) {
                        TransactionExitPointType exitPointType = (TransactionExitPointType) EnumUtil.valueOf(TransactionExitPointType.class, type);

                        newConfiguration[EnumUtil.index(exitPointType)] = true;
                        logger.info(strings[8] + exitPointType + "");
                        if (mode != 0) {
                            break;
                        }
                    }
                    exitPointEnabled = newConfiguration;
                    return;
                } catch (Exception th) {
                    logger.error(strings[7] + th);
                    if (mode == 0) {
                        return;
                    }
                }
            }
            exitPointEnabled = new boolean[EnumUtil.count(TransactionExitPointType.class)];

            logger.info(strings[9]);
        } catch (Throwable th) {
            logger.error(strings[6] + types + strings[5], th);
        }
    }

    @Deprecated
    public void setEnabled(boolean enabled) {
        TransactionMonitorBootstrap.switchMonitor(this, enabled);
    }

    /** Returns the Vendor ID for this agent. */
    public static String getVendorId() {
        return transactionMonitor.getConfigChannel().getVendorID();
    }

    @Override
    public void onConfigData(final ServiceConfigData servicesConfigData) {
        bootstrap.handleData(servicesConfigData);
        transactionApi.onDataCollected(servicesConfigData);
        observable.markChanged();
        observable.notifyObservers(servicesConfigData);
    }

    public void applyLastModified(RestRequest request) {
        if (request.isConfigPushed()) {
            request.setLastModified(-1L);
            if (AgentFlags.mode == 0) {
                return;
            }
        }
        request.setLastModified(lastModifiedTimestamp);
    }

    public void handleConfiguration(RestRequest request) {
        ApplicationConfiguration appConfig = request.getApplicationConfiguration();
        if (null != appConfig) {

            lastModifiedTimestamp = appConfig.getLastModificationTimestamp();
            AppConfigApplier.getInstance().apply(appConfig, this, logger);

            boolean mode = InstrumentationLevel.DEVELOPMENT == appConfig.getInstrumentationLevel();
            if (mode != flagH) {
                flagH = mode;
                updateMonitorState();
            }

            ((AgentConfiguration) getTransactionMonitor().getConfigChannel()).update(request.getNodeConfig());
        }
    }


    public static boolean isDiagnosticsEnabled() {
        return flagC;
    }

    public static String getStringD() {
        return stringD;
    }

    public static boolean isFlagE() {
        return flagE;
    }

    public static boolean isFlagFDisabled() {
        return !flagF;
    }


    private void updateMonitorState() {
        TransactionMonitor transactionMonitor = getTransactionMonitor();
        transactionMonitor.setDevMode(flagH || flagG);
    }

    public static void resetMonitor()
    {
        getTransactionMonitor().setDevMode(false);
    }

    public static boolean isExitPointEnabled(int pointType) {
        return exitPointEnabled[pointType];
    }

    public static int getIntI() {
        return intI;
    }

    public static int getIntJ() {
        return intJ;
    }

    public static void addObserver(Observer observer) {
        observable.addObserver(observer);
    }

    /** Looked up lazily from the transaction monitor on first use. */
    private static volatile IConfigurationChannel configurationChannel;
    public static boolean isCrossAppCorrelationEnabled() {
        if (null == configurationChannel) {
            configurationChannel = getTransactionMonitor().getConfigChannel();
        }
        return flagK && configurationChannel.isSupportCrossAppCorrelation();
    }

    public static boolean isFlagM() {
        return flagM;
    }

    public static int getIntN() {
        return intN;
    }

    public static int getIntO() {
        return intO;
    }

    public static boolean isFlagL() {
        return flagL;
    }

    public static int getIntP() {
        return intP;
    }

    public static int getIntQ() {
        return intQ;
    }

    public static int getIntR() {
        return intR;
    }

    public static AsyncTransactionConfigManager getAsyncConfigManager() {
        return asyncConfigManager;
    }
    public static TransactionCounter getTransactionCounter() {
        return transactionCounter;
    }

    public static long getTimeoutShort() {
        return timeoutShort.get();
    }

    public static long getTimeoutWindow() {
        return timeoutWindow.get();
    }

    private void registerExitCallbacks() {
        KernelConfigWatcher kh = new KernelConfigWatcher(
                bciEngineContext,
                configData,
                (AgentContext) serviceContext);
        kh.register();
        bciEngineContext.commit();
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x3c;
        }
        return cs;
    }

    private static String xorDecode(char[] values) {
        for (int i = 0; i < values.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 60;
                    break;
            }
            values[i] = (char) (values[i] ^ key);
        }
        return new String(values).intern();
    }
}
