package com.fenvetra.ee.agent.appagent.services.objectmonitor;

import org.w3c.dom.Element;
import com.fenvetra.protocol.AbstractAgentService;
import com.fenvetra.protocol.ListConfigParser;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentStartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.StartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.StopException;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.logmonitoring.LogMonitorSettings;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.MemoryConfigListener;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.ObjectConfigListener;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.MonitorConfig;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryScanTask;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryStructureConfigurer;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryObjectMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MonitorState;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionMonitorConfig;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionSettings;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.InstanceTracker;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.MemoryMonitorController;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.TrackerOptions;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount.InstanceCountMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.operations.OperationRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionSettings;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.string.StringSplitter;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.lang.instrument.Instrumentation;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ObjectMonitorService
extends AbstractAgentService
implements ObjectMonitorHandler,
ServicePropertyListener {
    private static Logger logger;
    private BciEngineContext bciEngine;
    private AgentContext serviceContext;
    private static EventService eventService;
    private MemoryScanTask memoryListener;
    private ConfigData configuration;
    private ObjectConfigListener configDataListener;
    private MemoryConfigListener objectConfigListener;
    private Instrumentation instrumentation;
    private volatile boolean monitorEnabled;
    private String[] includeList;
    private String[] excludeList;
    private MemoryMonitor heapMonitor;
    private InstanceCountMonitor instanceCountMonitor;
    private volatile boolean ready;
    private static InstanceTracker instanceTracker;
    private static MemoryController memoryController;
    private static MemoryObjectMonitor collectionsMonitor;
    private static final String collectionsConfigKey;
    private static final String secondaryConfigKey;
    private static final String instanceCountConfigKey;
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[88];
        collectionsConfigKey = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        secondaryConfigKey = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        instanceCountConfigKey = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[0] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[1] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[2] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[3] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[4] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[5] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[6] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[7] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[8] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[9] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[10] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[11] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[12] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[13] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[14] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[15] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[16] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[17] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[18] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[19] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[20] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[21] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[22] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[23] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[24] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[25] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[26] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[27] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[28] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[29] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[30] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[31] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[32] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[33] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[34] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[35] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[36] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[37] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[38] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[39] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[40] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[41] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[42] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[43] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[44] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[45] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[46] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[47] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[48] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[49] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[50] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[51] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[52] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[53] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[54] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[55] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[56] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[57] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[58] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[59] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[60] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[61] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[62] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[63] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[64] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[65] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[66] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[67] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[68] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[69] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[70] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[71] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[72] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[73] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[74] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[75] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[76] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[77] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[78] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[79] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[80] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[81] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[82] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[83] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[84] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[85] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[86] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        strings[87] = ObjectMonitorService.decode(ObjectMonitorService.encode(""));
        decodedStrings = strings;
        logger = Logger.getLogger(ObjectMonitorService.decode(ObjectMonitorService.encode("")));
    }

    @Override
    public String getName() {
        return ObjectMonitorService.decodedStrings[20];
    }

    @Override
    public void setServiceContext(ServiceContext2 aContext) {
        this.serviceContext = (AgentContext)aContext;
        this.instrumentation = this.serviceContext.getInstrumentation();
    }

    @Override
    public void configure(ConfigData configData) throws AgentStartException {
        boolean bl = AgentFlags.flag != 0;
        this.configuration = configData;
        this.memoryListener = new MemoryScanTask(this.serviceContext, configData.getProperties());
        ServiceConfigData serviceConfigData = configData.getServiceConfig();
        if (null != serviceConfigData) {
            Element element = (Element)serviceConfigData.getConfigElement();
            Element element2 = XmlUtil.getChildElement(element, ObjectMonitorService.decodedStrings[39]);
            if (element2 != null) {
                ListConfigParser listConfigParser = ListConfigParser.parse(element2);
                this.includeList = listConfigParser.getInList();
            }
            Element element3 = XmlUtil.getChildElement(element, ObjectMonitorService.decodedStrings[27]);
            if (element3 != null) {
                ListConfigParser listConfigParser = ListConfigParser.parse(element3);
                this.excludeList = listConfigParser.getInList();
            }
        }
        String[] stringArray = new String[]{ObjectMonitorService.decodedStrings[56], ObjectMonitorService.decodedStrings[50], ObjectMonitorService.decodedStrings[64], ObjectMonitorService.decodedStrings[21], ObjectMonitorService.decodedStrings[31], ObjectMonitorService.decodedStrings[67], ObjectMonitorService.decodedStrings[68], ObjectMonitorService.decodedStrings[60], ObjectMonitorService.decodedStrings[35], ObjectMonitorService.decodedStrings[43], ObjectMonitorService.decodedStrings[65], ObjectMonitorService.decodedStrings[66], ObjectMonitorService.decodedStrings[53], ObjectMonitorService.decodedStrings[62], ObjectMonitorService.decodedStrings[45], ObjectMonitorService.decodedStrings[49], ObjectMonitorService.decodedStrings[37], ObjectMonitorService.decodedStrings[23], ObjectMonitorService.decodedStrings[51], ObjectMonitorService.decodedStrings[36], ObjectMonitorService.decodedStrings[40], ObjectMonitorService.decodedStrings[44], ObjectMonitorService.decodedStrings[70], ObjectMonitorService.decodedStrings[42], ObjectMonitorService.decodedStrings[42], ObjectMonitorService.decodedStrings[48], ObjectMonitorService.decodedStrings[59], ObjectMonitorService.decodedStrings[63], ObjectMonitorService.decodedStrings[51], ObjectMonitorService.decodedStrings[38], ObjectMonitorService.decodedStrings[58], ObjectMonitorService.decodedStrings[46], ObjectMonitorService.decodedStrings[26], ObjectMonitorService.decodedStrings[55], ObjectMonitorService.decodedStrings[52], ObjectMonitorService.decodedStrings[47], ObjectMonitorService.decodedStrings[25], ObjectMonitorService.decodedStrings[28], ObjectMonitorService.decodedStrings[69], ObjectMonitorService.decodedStrings[57], ObjectMonitorService.decodedStrings[22], ObjectMonitorService.decodedStrings[54], ObjectMonitorService.decodedStrings[59], ObjectMonitorService.decodedStrings[29], ObjectMonitorService.decodedStrings[30], ObjectMonitorService.decodedStrings[32], ObjectMonitorService.decodedStrings[61], ObjectMonitorService.decodedStrings[24], ObjectMonitorService.decodedStrings[41], ObjectMonitorService.decodedStrings[33], ObjectMonitorService.decodedStrings[34]};
        this.serviceContext.getKernel().getConfigManager().registerConfigPropertyChangeListener(ObjectMonitorService.decodedStrings[20], stringArray, this);
        if (bl) {
            int n = AgentFlags.counter;
            ++n;
            AgentFlags.counter = n;
        }
    }

    @Override
    public void start() throws StartException {
        boolean bl = AgentFlags.flag != 0;
        this.bciEngine = (BciEngineContext)this.serviceContext.getService(BciEngineContext.class);
        eventService = this.serviceContext.getCommonServices().getEventService();
        TaskScheduler taskScheduler = this.serviceContext.getTaskScheduler();
        collectionsMonitor = new MemoryObjectMonitor(this.serviceContext.getKernel().getConfigManager().getIConfigChannel(), taskScheduler, this.bciEngine.getTransformService(), this.serviceContext, this.memoryListener);
        memoryController = new MemoryController(collectionsMonitor, this.serviceContext.getTaskScheduler(), eventService, this.bciEngine, this.serviceContext);
        this.memoryListener.setMonitorSink(memoryController);
        this.configDataListener = new ObjectConfigListener(memoryController);
        this.serviceContext.getKernel().getConfigManager().registerConfigDataChangeListener(collectionsConfigKey, this.configDataListener);
        this.instanceCountMonitor = new InstanceCountMonitor(this.serviceContext.getKernel().getConfigManager().getIConfigChannel(), taskScheduler, collectionsMonitor, eventService);
        MemoryStructureConfigurer memoryStructureConfigurer = new MemoryStructureConfigurer(logger, this.bciEngine, taskScheduler);
        this.heapMonitor = new MemoryMonitor(memoryStructureConfigurer, eventService);
        this.objectConfigListener = new MemoryConfigListener(memoryStructureConfigurer, this.instanceCountMonitor, collectionsMonitor);
        this.serviceContext.getKernel().getConfigManager().registerConfigDataChangeListener(instanceCountConfigKey, this.objectConfigListener);
        instanceTracker = new InstanceTracker(eventService);
        Map<String, String> map = this.configuration.getProperties();
        Iterator<String> iterator = map.keySet().iterator();
        // Replay the initial service properties through the change handler
        while (iterator.hasNext()) {
            String string = iterator.next();
            this.servicePropertyChanged(ObjectMonitorService.decodedStrings[20], string, map.get(string));
            if (bl) break;
        }
        if (AgentFlags.counter != 0) {
            AgentFlags.flag = bl ? 0 : 1;
        }
    }

    @Override
    public void allServicesStarted() {
        this.applyMonitoringState();
    }

    private void applyMonitoringState() {
        boolean bl = AgentFlags.flag != 0;
        MemoryMonitorController.start(this.instrumentation, eventService, this.bciEngine, this.includeList, this.excludeList);
        if (MonitorConfig.isCollectionMonitoringEnabled()) {
            if (this.monitorEnabled) {
                MemoryMonitorController.enable();
                if (!bl) return;
            }
            MemoryMonitorController.activate();
        }
    }

    @Override
    public void stop() throws StopException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void hotDisable() {
        MemoryMonitorController.stop();
        memoryController.disable();
        this.instanceCountMonitor.pause();
        collectionsMonitor.pauseAndClear();
        this.heapMonitor.shutDown();
    }

    @Override
    public void hotEnable() {
        MemoryMonitorController.enableIfConfigured();
        collectionsMonitor.resume();
        memoryController.enable();
        this.instanceCountMonitor.resume();
        this.heapMonitor.startIfConfigured();
    }

    public static MemoryObjectMonitor getCollectionsMonitor() {
        return collectionsMonitor;
    }

    @Override
    public void servicePropertyChanged(String serviceName, String name, String value) {
        boolean bl = AgentFlags.flag != 0;
        logger.info(serviceName + ObjectMonitorService.decodedStrings[87] + name + ObjectMonitorService.decodedStrings[85] + value);
        if (ObjectMonitorService.decodedStrings[50].equals(name)) {
            MonitorConfig.setInstanceCountEnabled(StringUtil.parse(value, false));
            if (MonitorConfig.isInstanceCountEnabled()) {
                this.instanceCountMonitor.start();
                if (!bl) return;
            }
            this.instanceCountMonitor.stop();
            memoryController.getObjectTracker().reset();
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[56].equals(name)) {
            MonitorConfig.setCollectionMonitoringEnabled(StringUtil.parse(value, false));
            if (!MonitorConfig.isCollectionMonitoringEnabled()) {
                MemoryMonitorController.disable();
                collectionsMonitor.flushCollectionRecords();
                if (!bl) return;
            }
            if (AgentKernel.getInstance().isRestricted()) return;
            if (!MonitorConfig.isCollectionMonitoringEnabled()) return;
            MemoryMonitorController.activate();
            if (MonitorState.suppressEvents) return;
            String string = ObjectMonitorService.decodedStrings[84];
            logger.info(string);
            this.sendMemoryEvent(string, ObjectMonitorService.decodedStrings[80]);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[64].equals(name)) {
            MonitorConfig.setHeapMonitoringEnabled(StringUtil.parse(value, false));
            if (MonitorConfig.isHeapMonitoringEnabled()) {
                this.heapMonitor.start();
                if (!bl) return;
            }
            this.heapMonitor.stop();
            collectionsMonitor.flushMemoryRecords();
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[60].equals(name)) {
            MemoryMonitorController.depth = StringUtil.parse(value, MemoryMonitorController.defaultDepth);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[65].equals(name)) {
            MemoryMonitorController.maxSizeBytes = StringUtil.parse(value, MemoryMonitorController.defaultSizeMb) * 1024 * 1024;
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[31].equals(name)) {
            MemoryMonitorController.enabled = StringUtil.parse(value, false);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[67].equals(name)) {
            MemoryMonitorController.paused = StringUtil.parse(value, false);
            if (!MemoryMonitorController.paused) return;
            MemoryMonitorController.shutdownTrackers();
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[66].equals(name)) {
            if (StringUtil.isEmpty(value)) return;
            this.instanceCountMonitor.applyConfig(value);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[53].equals(name)) {
            MonitorConfig.setTrackingEnabled(StringUtil.parse(value, false));
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[45].equals(name)) {
            int n = StringUtil.parse(value, 500000);
            MemoryMonitorController.setWidth(n);
            collectionsMonitor.setWidth(n);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[62].equals(name)) {
            int n = StringUtil.parse(value, 500000);
            MemoryMonitorController.setDepth(n);
            collectionsMonitor.setDepth(n);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[81].equals(name)) {
            MemoryMonitorController.width = StringUtil.parse(value, MemoryMonitorController.defaultWidth);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[49].equals(name)) {
            MonitorConfig.setReportingEnabled(StringUtil.parse(value, false));
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[37].equals(name)) {
            this.startObjectTracking(value);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[23].equals(name)) {
            this.stopObjectTracking(value);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[42].equals(name)) {
            this.dumpObjectsById(value);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[63].equals(name)) {
            MemoryMonitorController.sampleLimit = StringUtil.parse(value, MemoryMonitorController.sampleLimit);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[36].equals(name)) {
            CollectionSettings.lowerSizeLimit = StringUtil.parse(value, CollectionSettings.lowerSizeLimit);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[40].equals(name)) {
            CollectionSettings.upperSizeLimit = StringUtil.parse(value, CollectionSettings.upperSizeLimit);
            if (!bl) return;
        }
        if (!AgentKernel.getInstance().isRestricted()) {
            if (ObjectMonitorService.decodedStrings[51].equals(name)) {
                this.setSizeLimits(value);
                if (!bl) return;
            }
        }
        if (ObjectMonitorService.decodedStrings[44].equals(name)) {
            OperationRegistry.limit = StringUtil.parse(value, OperationRegistry.limit);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[70].equals(name)) {
            TransactionSettings.limit = StringUtil.parse(value, TransactionSettings.limit);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[48].equals(name)) {
            TransactionSettings.maxCount = StringUtil.parse(value, TransactionSettings.maxCount);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[83].equals(name)) {
            this.applyClassSet(value, false);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[86].equals(name)) {
            this.applyClassSet(value, true);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[22].equals(name)) {
            this.monitorEnabled = StringUtil.parse(value, false);
            if (!bl) return;
        }
        if (!AgentKernel.getInstance().isRestricted()) {
            if (ObjectMonitorService.decodedStrings[38].equals(name)) {
                this.addClassCountRule(value);
                if (!bl) return;
            }
        }
        if (ObjectMonitorService.decodedStrings[82].equals(name)) {
            this.registerCollectionNames(value);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[52].equals(name)) {
            TransactionSettings.enabled = StringUtil.parse(value, false);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[47].equals(name)) {
            collectionsMonitor.setFlushMode(StringUtil.parse(value, 1));
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[54].equals(name)) {
            collectionsMonitor.setMaxEntries(StringUtil.parse(value, 200));
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[59].equals(name)) {
            collectionsMonitor.setMaxObjectCount(StringUtil.parse(value, MemoryObjectMonitor.defaultObjectLimit));
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[41].equals(name)) {
            LogMonitorSettings.maxEntries = StringUtil.parse(value, 20);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[33].equals(name)) {
            int n = StringUtil.parse(value, this.instanceCountMonitor.maxCount);
            this.instanceCountMonitor.setMaxCount(n);
            if (!bl) return;
        }
        if (ObjectMonitorService.decodedStrings[34].equals(name)) {
            this.instanceCountMonitor.threshold = StringUtil.parse(value, this.instanceCountMonitor.threshold);
            if (!bl) return;
        }
        if (!AgentKernel.getInstance().isRestricted()) {
            if (ObjectMonitorService.decodedStrings[61].equals(name)) {
                this.addThresholdRule(value);
                if (!bl) return;
            }
        }
        if (!AgentKernel.getInstance().isRestricted()) {
            if (ObjectMonitorService.decodedStrings[24].equals(name)) {
                this.addNamePair(value);
                if (!bl) return;
            }
        }
        // Remaining properties are list-valued collection settings
        this.applyCollectionProperty(value, name);
    }

    public static void activateMonitoring() {
        MonitorConfig.setCollectionMonitoringEnabled(true);
        MemoryMonitorController.activate();
    }

    private void addNamePair(String keyPairs) {
        if (StringUtil.isEmpty(keyPairs)) {
            return;
        }
        try {
            String[] stringArray = StringSplitter.split(keyPairs, "");
            if (null != stringArray && stringArray.length > 0) {
                memoryController.getNamePairs().add(stringArray[0], stringArray[1]);
            }
        }
        catch (Exception exception) {
            logger.error(ObjectMonitorService.decodedStrings[0] + keyPairs + ObjectMonitorService.decodedStrings[1]);
        }
    }

    private void addThresholdRule(String ruleSpec) {
        if (StringUtil.isEmpty(ruleSpec)) {
            return;
        }
        try {
            String[] stringArray = StringSplitter.split(ruleSpec, "");
            if (null != stringArray && stringArray.length > 0) {
                String string = stringArray[0];
                String string2 = stringArray[1];
                int n = StringUtil.toInt(stringArray[2]);
                memoryController.getThresholdRules().add(string, string2, n);
            }
        }
        catch (Exception exception) {
            logger.error(ObjectMonitorService.decodedStrings[0] + ruleSpec + ObjectMonitorService.decodedStrings[1]);
        }
    }

    private void registerCollectionNames(String collNames) {
        String[] stringArray;
        if (StringUtil.isEmpty(collNames)) {
            return;
        }
        try {
            stringArray = StringSplitter.split(collNames, "");
            if (null == stringArray) return;
            if (stringArray.length <= 0) return;
            HashSet<String> hashSet = new HashSet<String>(stringArray.length);
            hashSet.addAll(CollectionUtil2.asList(stringArray));
            TrackerOptions.setCollectionNames(hashSet);
            return;
        }
        catch (Throwable throwable) {
            logger.error(ObjectMonitorService.decodedStrings[0] + collNames + ObjectMonitorService.decodedStrings[73]);
        }
    }

    private void applyCollectionProperty(String values, String name) {
        boolean bl = AgentFlags.flag != 0;
        if (StringUtil.isEmpty(values)) {
            return;
        }
        try {
            String[] stringArray = StringSplitter.split(values, "");
            if (ObjectMonitorService.decodedStrings[58].equals(name)) {
                CollectionMonitorConfig.setPrimaryIncludes(stringArray);
                if (!bl) return;
            }
            if (ObjectMonitorService.decodedStrings[46].equals(name)) {
                CollectionMonitorConfig.setPrimaryExcludes(stringArray);
                if (!bl) return;
            }
            if (ObjectMonitorService.decodedStrings[26].equals(name)) {
                CollectionMonitorConfig.setPrimaryExtras(stringArray);
                if (!bl) return;
            }
            if (ObjectMonitorService.decodedStrings[55].equals(name)) {
                CollectionMonitorConfig.setPrimaryOverrides(stringArray);
                if (!bl) return;
            }
            if (ObjectMonitorService.decodedStrings[25].equals(name)) {
                CollectionMonitorConfig.setSecondaryIncludes(stringArray);
                if (!bl) return;
            }
            if (ObjectMonitorService.decodedStrings[28].equals(name)) {
                CollectionMonitorConfig.setSecondaryExcludes(stringArray);
                if (!bl) return;
            }
            if (ObjectMonitorService.decodedStrings[69].equals(name)) {
                CollectionMonitorConfig.setSecondaryExtras(stringArray);
                if (!bl) return;
            }
            if (ObjectMonitorService.decodedStrings[57].equals(name)) {
                CollectionMonitorConfig.setSecondaryOverrides(stringArray);
                if (!bl) return;
            }
            if (ObjectMonitorService.decodedStrings[22].equals(name)) {
                this.monitorEnabled = StringUtil.parse(values, false);
                if (!bl) return;
            }
            if (ObjectMonitorService.decodedStrings[32].equals(name)) {
                MonitorState monitorState = MemoryMonitorController.getRegistry();
                if (monitorState != null) {
                    monitorState.setProperty(name, values);
                    if (bl) {
                        MonitorState.suppressEvents = StringUtil.parse(values, false);
                    }
                } else {
                    MonitorState.suppressEvents = StringUtil.parse(values, false);
                }
                if (!bl) return;
            }
            if (ObjectMonitorService.decodedStrings[29].equals(name)) {
                MonitorState monitorState = MemoryMonitorController.getRegistry();
                if (monitorState != null) {
                    monitorState.setProperty(name, values);
                    if (bl) {
                        MonitorState.threshold = StringUtil.parse(values, MonitorState.threshold);
                    }
                } else {
                    MonitorState.threshold = StringUtil.parse(values, MonitorState.threshold);
                }
                if (!bl) return;
            }
            if (ObjectMonitorService.decodedStrings[30].equals(name)) {
                MonitorState monitorState = MemoryMonitorController.getRegistry();
                if (monitorState != null) {
                    monitorState.setProperty(name, values);
                    if (!bl) return;
                }
                MonitorState.limit = StringUtil.parse(values, MonitorState.limit);
            }
            return;
        }
        catch (Throwable throwable) {
            logger.error(ObjectMonitorService.decodedStrings[0] + values + ObjectMonitorService.decodedStrings[71] + name + ObjectMonitorService.decodedStrings[72]);
        }
    }

    private void addClassCountRule(String ruleSpec) {
        boolean bl = AgentFlags.flag != 0;
        if (StringUtil.isEmpty(ruleSpec)) {
            return;
        }
        try {
            String[] stringArray = StringSplitter.split(ruleSpec, "");
            if (null != stringArray && stringArray.length == 3) {
                String string = stringArray[0];
                String string2 = stringArray[1];
                if (StringUtil.isEmpty(string) || StringUtil.isEmpty(string2)) {
                    logger.info(ObjectMonitorService.decodedStrings[11] + string + ObjectMonitorService.decodedStrings[15] + string2 + ObjectMonitorService.decodedStrings[12]);
                    return;
                }
                if (string.startsWith(ObjectMonitorService.decodedStrings[7])) {
                    logger.info(ObjectMonitorService.decodedStrings[8]);
                    return;
                }
                if (ObjectMonitorService.decodedStrings[14].equals(string2)) {
                    string2 = ObjectMonitorService.decodedStrings[9];
                }
                int n = Integer.parseInt(stringArray[2]);
                logger.info(ObjectMonitorService.decodedStrings[5] + string + ObjectMonitorService.decodedStrings[15] + string2 + ObjectMonitorService.decodedStrings[4] + n + ObjectMonitorService.decodedStrings[16]);
                memoryController.getObjectTracker().scheduleTimedTarget(string, string2, n);
                if (!bl) return;
            }
            logger.warn(ObjectMonitorService.decodedStrings[13] + ruleSpec + ObjectMonitorService.decodedStrings[6]);
            return;
        }
        catch (Throwable throwable) {
            logger.error(ObjectMonitorService.decodedStrings[0] + ruleSpec + ObjectMonitorService.decodedStrings[10]);
        }
    }

    private void sendMemoryEvent(String msg, String subtype) {
        AgentEventData agentEventData = new AgentEventData(Clock.now(), NotificationSeverity.INFO, EventType.MEMORY, CollectionUtil2.newMap(), msg);
        agentEventData.setSubType(subtype);
        eventService.publish(agentEventData);
    }

    private void applyClassSet(String values, boolean addClasses) {
        boolean bl = AgentFlags.flag != 0;
        if (StringUtil.isEmpty(values)) {
            return;
        }
        try {
            String[] stringArray = StringSplitter.split(values, "");
            HashSet<String> hashSet = new HashSet<String>(stringArray.length);
            String[] stringArray2 = stringArray;
            int n = stringArray2.length;
            int n2 = 0;
            while (n2 < n) {
                String string = stringArray2[n2];
                hashSet.add(string);
                if (bl) break;
                ++n2;
            }
            if (addClasses) {
                collectionsMonitor.includeNames(hashSet);
                if (!bl) return;
            }
            collectionsMonitor.excludeNames(hashSet);
            return;
        }
        catch (Exception exception) {
            logger.error(ObjectMonitorService.decodedStrings[17], exception);
        }
    }

    private void dumpObjectsById(String ids) {
        boolean bl = AgentFlags.flag != 0;
        if (StringUtil.isEmpty(ids)) {
            return;
        }
        try {
            String[] stringArray = StringSplitter.split(ids, "");
            String[] stringArray2 = stringArray;
            int n = stringArray2.length;
            int n2 = 0;
            while (n2 < n) {
                String string = stringArray2[n2];
                memoryController.getObjectTracker().requestObjectDump(Long.parseLong(string), ObjectMonitorService.decodedStrings[3], 0L, -1L);
                if (bl) break;
                ++n2;
            }
            return;
        }
        catch (Exception exception) {
            logger.error(ObjectMonitorService.decodedStrings[2], exception);
        }
    }

    private void setSizeLimits(String values) {
        if (StringUtil.isEmpty(values)) {
            return;
        }
        try {
            String[] stringArray = StringSplitter.split(values, "");
            if (null != stringArray && stringArray.length > 0) {
                int n = StringUtil.parse(stringArray[0], CollectionSettings.lowerSizeLimit);
                int n2 = StringUtil.parse(stringArray[1], CollectionSettings.upperSizeLimit);
                memoryController.getObjectTracker().applyThresholds(n, n2);
                if (AgentFlags.flag == 0) return;
            }
            logger.warn(ObjectMonitorService.decodedStrings[77] + values + ObjectMonitorService.decodedStrings[76] + ObjectMonitorService.decodedStrings[75]);
            return;
        }
        catch (Throwable throwable) {
            logger.error(ObjectMonitorService.decodedStrings[74], throwable);
        }
    }

    public void startObjectTracking(String params) {
        boolean bl = AgentFlags.flag != 0;
        if (StringUtil.isEmpty(params)) {
            return;
        }
        try {
            String[] stringArray = StringSplitter.split(params.trim(), "");
            String[] stringArray2 = stringArray;
            int n = stringArray2.length;
            int n2 = 0;
            while (n2 < n) {
                String string = stringArray2[n2];
                String[] stringArray3 = StringSplitter.split(string.trim(), "");
                memoryController.getObjectTracker().requestAccessorScan(Long.parseLong(stringArray3[0].trim()), ObjectMonitorService.decodedStrings[19], Integer.parseInt(stringArray3[1].trim()) * 1000, -1L);
                if (bl) break;
                ++n2;
            }
            return;
        }
        catch (Throwable throwable) {
            logger.error(ObjectMonitorService.decodedStrings[18], throwable);
        }
    }

    public void stopObjectTracking(String params) {
        boolean bl = AgentFlags.flag != 0;
        if (StringUtil.isEmpty(params)) {
            return;
        }
        try {
            String[] stringArray = StringSplitter.split(params.trim(), "");
            String[] stringArray2 = stringArray;
            int n = stringArray2.length;
            int n2 = 0;
            while (n2 < n) {
                String string = stringArray2[n2];
                String[] stringArray3 = StringSplitter.split(string.trim(), "");
                memoryController.getObjectTracker().stopTracking(java.util.Collections.singletonList(Long.parseLong(stringArray3[0].trim())));
                if (bl) break;
                ++n2;
            }
            return;
        }
        catch (Throwable throwable) {
            logger.error(ObjectMonitorService.decodedStrings[78], throwable);
        }
    }

    public static InstanceTracker getInstanceTracker() {
        return instanceTracker;
    }

    public static MemoryController getMemoryController() {
        return memoryController;
    }

    public static EventService getEventService() {
        return eventService;
    }

    // Flips the low bits of a single-character entry before the table XOR
    private static char[] encode(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 108);
        }
        return cArray;
    }

    // XORs each character with a key that cycles every five positions
    private static String decode(char[] cArray) {
        int n;
        int n2 = cArray.length;
        int n3 = 0;
        while ((n = n2) > n3) {
            int n4 = n3;
            cArray[n4] = (char)(cArray[n4] ^ (switch (n3 % 5) {
                case 0 -> 29;
                case 1 -> 81;
                case 2 -> 8;
                case 3 -> 90;
                default -> 108;
            }));
            ++n3;
        }
        return new String(cArray).intern();
    }
}
