package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.AgentKernel2;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentService;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.IKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentStartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.StartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.StopException;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciInstrumentationConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodCallKey;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackConfig;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackSampler2;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.RootNodeDescriptor;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.AHotspotInterceptor;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotService;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSettings;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotTracker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentFlagRegistry;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.AgentRegistry;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElementFactory;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ResolvedCallUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.ConfigLookup;
import com.fenvetra.ee.util.ConfigReader;
import com.fenvetra.ee.util.ConfigUtil;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.string.StringUtil;
import com.fenvetra.ee.util.collections.bounded.BoundsPolicy;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class SnapshotService
        implements AgentService, SnapshotManagerApi, ServicePropertyListener, Observer {

    private static final Logger logger;

    private ServiceContext2 serviceContext;

    public static volatile int entryCacheSize;
    private static final String entryCacheSizeProperty;

    public static volatile CallDepthCounter callCache;
    public static final String callCacheSizeProperty;
    public static volatile CallDepthCounter methodCache;
    public static final String methodCacheSizeProperty;

    public static volatile CallDepthCounter threadCache;
    private static final String threadCacheSizeProperty;

    public static volatile CallDepthCounter classCache;
    private static final String classCacheSizeProperty;

    public static volatile int maxDepth;
    private static final String maxDepthProperty;

    public static volatile int maxFrames;
    private static final String maxFramesProperty;

    public static volatile int flushInterval;
    private static final String flushIntervalProperty;

    public static int minSnapshotDuration;
    public static final String minSnapshotDurationProperty;

    public static volatile int maxHotspotHits;
    static final String maxHotspotHitsProperty;

    public static volatile int minExecutionCount;
    static final String minExecutionCountProperty;

    public static volatile int maxChainLength;
    private static final String maxChainLengthProperty;

    public static final String exitCallTimeoutProperty;
    public static final String exitCallLimitProperty;
    public static volatile int maxExitCalls;
    private static final String maxExitCallsProperty;

    public static volatile int maxSnapshotBuffer;
    private static final String maxSnapshotBufferProperty;

    public static volatile int callBoundWarnCount;
    private static final String callBoundWarnCountProperty;
    public static volatile int callBoundDropCount;
    private static final String callBoundDropCountProperty;

    public static volatile int maxCallsPerSnapshot;
    private static final String maxCallsPerSnapshotProperty;

    public static volatile boolean snapshotEnabled;
    private static final String snapshotEnabledProperty;

    public static volatile boolean callStackEnabled;
    private static final String callStackEnabledProperty;

    public static volatile int maxSnapshotSize;
    private static final String maxSnapshotSizeProperty;

    public static final String exitCallThresholdProperty;
    public static final String snapshotLimitProperty;
    public static final String snapshotWindowProperty;
    public static final String snapshotSamplingProperty;
    public static final String snapshotFlagProperty;

    public static volatile boolean asyncCallsEnabled;
    public static final String asyncCallsEnabledProperty;

    public static volatile int minSnapshotDelay;
    public static final String minSnapshotDelayProperty;

    public static volatile int sizeThreshold;
    public static final String sizeThresholdProperty;

    public static volatile boolean hotspotEnabled;
    public static final String hotspotEnabledProperty;

    public static volatile int hotspotWindow;
    public static final String hotspotWindowProperty;

    public static volatile int snapshotTimeoutMs;
    public static final String snapshotTimeoutProperty;

    public static volatile int idleTimeoutMs;
    public static final String idleTimeoutProperty;

    public static volatile int maxRetries;
    public static final String maxRetriesProperty;

    public static volatile boolean debugTracing;
    public static final String debugTracingProperty;

    public static int minCallsPerStack;
    public static final String minCallsPerStackProperty;

    public static int maxLogMessageSize;
    public static final String maxLogMessageSizeProperty;

    public static boolean verboseLogging;
    public static final String verboseLoggingProperty;

    public static final String ignoreStackTracesProperty;
    public static volatile boolean ignoreStackTraces;

    public static final String snapshotErrorProperty;

    public static final CallDepthCounter payloadBuffer;
    public static final String payloadBufferProperty;

    public static volatile int hotspotSampleInterval;
    private static final String hotspotSampleIntervalProperty;

    public static volatile int hotspotBatchSize;
    private static final String hotspotBatchSizeProperty;

    public static volatile int snapshotQueueLimit;
    private static final String snapshotQueueLimitProperty;

    public static volatile int snapshotPeriodMs;
    private static final String snapshotPeriodProperty;

    public static volatile boolean hotspotProfiling;
    public static final String hotspotProfilingProperty;

    public static volatile boolean nestedCallTracking;
    public static final String nestedCallTrackingProperty;

    public static volatile boolean flushPending;
    public static final String flushPendingProperty;

    public static volatile int maxCallDurationMs;
    public static final String maxCallDurationProperty;

    public static volatile boolean errorTracking;
    public static final String errorTrackingProperty;

    public static volatile boolean exitCallMonitoring;
    public static final String exitCallMonitoringProperty;

    public static volatile boolean threadMonitoring;
    public static final String threadMonitoringProperty;

    public static volatile int minPayloadSize;
    public static final String minPayloadSizeProperty;

    public static volatile int maxPayloadSize;
    public static final String maxPayloadSizeProperty;

    public static volatile int payloadSampleRate;
    public static final String payloadSampleRateProperty;

    public static volatile int payloadLimit;
    public static final String payloadLimitProperty;

    public static volatile boolean snapshotCollection;
    public static final String snapshotCollectionProperty;

    private static final Observable configObservable;
    private static volatile boolean snapshotGate;
    public static final String snapshotGateProperty;
    public static final String serviceEnabledProperty;
    private static volatile boolean serviceEnabled;
    private static volatile int pollIntervalMs;
    public static final String pollIntervalProperty;
    private static volatile int snapshotCountLimit;
    public static final String snapshotCountProperty;
    private static volatile boolean sanitizeStrings;
    public static final String sanitizeStringsProperty;
    private static volatile boolean callStackCapture;
    public static final String callStackCaptureProperty;

    private static volatile boolean logDetails;
    public static final String logDetailsProperty;
    private static volatile boolean detailMode;
    public static final String detailModeProperty;

    private static final String devModeProperty;

    private static ExitCallRegistry exitCallTracker;

    private SnapshotManager snapshotEngine;
    private Map<String, String> configValues;
    private HotspotService hotspotController;
    private static SnapshotDetailProvider detailControl;

    private static final Set<String> knownPropertyNames;

    // holds the values replaced while the limits are lifted
    private volatile ThresholdOverride propertyOverrides;

    public static volatile int snapshotTimeout;

    // limits of the call stack monitors (also read by the agent proxy's snapshot filter)
    public static volatile CallDepthCounter pendingCache = new BoundedCounter(5);
    public static volatile int slowPathThreshold = 20;
    public static volatile int fastPathThreshold = 20;

    // limits and switches read by the transaction monitors
    public static final int MAX_EXIT_CALL_COUNT = 1000;
    public static final long MAX_EXIT_CALL_TIME_MILLIS = Integer.MAX_VALUE;
    public static volatile int maxRetainedSnapshots = 100;
    public static volatile boolean sqlNormalizationEnabled;
    public static volatile boolean verboseEnabled;
    private static volatile boolean creationStackEnabled;
    private static volatile boolean queryCaptureEnabled;
    private static volatile boolean beanNamesUsed;

    private static final String[] stringTable;

    static {
        String[] arrayOfString = new String[30];
        minExecutionCountProperty = decode(toChars(""));
        errorTrackingProperty = decode(toChars(""));
        sizeThresholdProperty = decode(toChars(""));
        maxRetriesProperty = decode(toChars(""));
        hotspotProfilingProperty = decode(toChars(""));
        pollIntervalProperty = decode(toChars(""));
        hotspotBatchSizeProperty = decode(toChars(""));
        snapshotPeriodProperty = decode(toChars(""));
        detailModeProperty = decode(toChars(""));
        exitCallMonitoringProperty = decode(toChars(""));
        verboseLoggingProperty = decode(toChars(""));
        threadCacheSizeProperty = decode(toChars(""));
        minCallsPerStackProperty = decode(toChars(""));
        idleTimeoutProperty = decode(toChars(""));
        minSnapshotDurationProperty = decode(toChars(""));
        debugTracingProperty = decode(toChars(""));
        callCacheSizeProperty = decode(toChars(""));
        logDetailsProperty = decode(toChars(""));
        serviceEnabledProperty = decode(toChars(""));
        hotspotWindowProperty = decode(toChars(""));
        classCacheSizeProperty = decode(toChars(""));
        flushPendingProperty = decode(toChars(""));
        maxFramesProperty = decode(toChars(""));
        snapshotErrorProperty = decode(toChars(""));
        exitCallTimeoutProperty = decode(toChars(""));
        maxSnapshotBufferProperty = decode(toChars(""));
        maxDepthProperty = decode(toChars(""));
        snapshotGateProperty = decode(toChars(""));
        snapshotFlagProperty = decode(toChars(""));
        ignoreStackTracesProperty = decode(toChars(""));
        maxExitCallsProperty = decode(toChars(""));
        snapshotSamplingProperty = decode(toChars(""));
        maxLogMessageSizeProperty = decode(toChars(""));
        methodCacheSizeProperty = decode(toChars(""));
        maxChainLengthProperty = decode(toChars(""));
        flushIntervalProperty = decode(toChars(""));
        entryCacheSizeProperty = decode(toChars(""));
        snapshotWindowProperty = decode(toChars(""));
        snapshotLimitProperty = decode(toChars(""));
        snapshotQueueLimitProperty = decode(toChars(""));
        minPayloadSizeProperty = decode(toChars(""));
        payloadSampleRateProperty = decode(toChars(""));
        callStackCaptureProperty = decode(toChars(""));
        callBoundDropCountProperty = decode(toChars(""));
        callBoundWarnCountProperty = decode(toChars(""));
        maxCallDurationProperty = decode(toChars(""));
        snapshotEnabledProperty = decode(toChars(""));
        exitCallLimitProperty = decode(toChars(""));
        minSnapshotDelayProperty = decode(toChars(""));
        snapshotCollectionProperty = decode(toChars(""));
        maxHotspotHitsProperty = decode(toChars(""));
        asyncCallsEnabledProperty = decode(toChars(""));
        nestedCallTrackingProperty = decode(toChars(""));
        threadMonitoringProperty = decode(toChars(""));
        payloadBufferProperty = decode(toChars(""));
        maxSnapshotSizeProperty = decode(toChars(""));
        hotspotSampleIntervalProperty = decode(toChars(""));
        callStackEnabledProperty = decode(toChars(""));
        payloadLimitProperty = decode(toChars(""));
        snapshotTimeoutProperty = decode(toChars(""));
        maxCallsPerSnapshotProperty = decode(toChars(""));
        devModeProperty = decode(toChars(""));
        sanitizeStringsProperty = decode(toChars(""));
        snapshotCountProperty = decode(toChars(""));
        hotspotEnabledProperty = decode(toChars(""));
        exitCallThresholdProperty = decode(toChars(""));
        maxPayloadSizeProperty = decode(toChars(""));
        arrayOfString[0] = decode(toChars(""));
        arrayOfString[1] = decode(toChars(""));
        arrayOfString[2] = decode(toChars(""));
        arrayOfString[3] = decode(toChars(""));
        arrayOfString[4] = decode(toChars(""));
        arrayOfString[5] = decode(toChars(""));
        arrayOfString[6] = decode(toChars(""));
        arrayOfString[7] = decode(toChars(""));
        arrayOfString[8] = decode(toChars(""));
        arrayOfString[9] = decode(toChars(""));
        arrayOfString[10] = decode(toChars(""));
        arrayOfString[11] = decode(toChars(""));
        arrayOfString[12] = decode(toChars(""));
        arrayOfString[13] = decode(toChars(""));
        arrayOfString[14] = decode(toChars(""));
        arrayOfString[15] = decode(toChars(""));
        arrayOfString[16] = decode(toChars(""));
        arrayOfString[17] = decode(toChars(""));
        arrayOfString[18] = decode(toChars(""));
        arrayOfString[19] = decode(toChars(""));
        arrayOfString[20] = decode(toChars(""));
        arrayOfString[21] = decode(toChars(""));
        arrayOfString[22] = decode(toChars(""));
        arrayOfString[23] = decode(toChars(""));
        arrayOfString[24] = decode(toChars(""));
        arrayOfString[25] = decode(toChars(""));
        arrayOfString[26] = decode(toChars(""));
        arrayOfString[27] = decode(toChars(""));
        arrayOfString[28] = decode(toChars(""));
        arrayOfString[29] = decode(toChars(""));
        stringTable = arrayOfString;
        logger = Logger.getLogger(decode(toChars("")));
        entryCacheSize = 20;
        callCache = new BoundedCounter(20);
        methodCache = new BoundedCounter(20);
        threadCache = new BoundedCounter(5);
        classCache = new BoundedCounter(50);
        maxDepth = 5;
        maxFrames = 20;
        flushInterval = 100;
        minSnapshotDuration = 50;
        maxHotspotHits = 500;
        minExecutionCount = 100;
        maxChainLength = 100;
        maxExitCalls = 1000;
        maxSnapshotBuffer = 1000;
        callBoundWarnCount = 2;
        callBoundDropCount = 1;
        maxCallsPerSnapshot = 20;
        snapshotEnabled = false;
        callStackEnabled = true;
        maxSnapshotSize = 10000;
        asyncCallsEnabled = false;
        minSnapshotDelay = 0;
        sizeThreshold = 10;
        hotspotEnabled = false;
        hotspotWindow = 200;
        snapshotTimeoutMs = 5000;
        idleTimeoutMs = 1800000;
        maxRetries = 2;
        debugTracing = false;
        minCallsPerStack = 50;
        maxLogMessageSize = 999;
        verboseLogging = false;
        ignoreStackTraces = ConfigUtil.getBooleanProperty(ignoreStackTracesProperty, false);
        payloadBuffer = new BoundedCounter(0);
        hotspotSampleInterval = 200;
        hotspotBatchSize = 100;
        snapshotQueueLimit = 100;
        snapshotPeriodMs = 6000;
        hotspotProfiling = false;
        nestedCallTracking = false;
        flushPending = false;
        maxCallDurationMs = Integer.MAX_VALUE;
        errorTracking = false;
        exitCallMonitoring = false;
        threadMonitoring = false;
        minPayloadSize = 0;
        maxPayloadSize = 5;
        payloadSampleRate = 5;
        payloadLimit = 5;
        snapshotCollection = true;
        configObservable = new SettingsNotifier();
        serviceEnabled = ConfigUtil.getBooleanProperty(serviceEnabledProperty, true);
        pollIntervalMs = 500;
        snapshotCountLimit = 100;
        sanitizeStrings = true;
        callStackCapture = true;
        logDetails = false;
        detailMode = false;
        knownPropertyNames = new HashSet<>(16);
        snapshotTimeout = 500;
        knownPropertyNames.add(entryCacheSizeProperty);
        knownPropertyNames.add(callCacheSizeProperty);
        knownPropertyNames.add(methodCacheSizeProperty);
        knownPropertyNames.add(threadCacheSizeProperty);
        knownPropertyNames.add(classCacheSizeProperty);
        knownPropertyNames.add(maxDepthProperty);
        knownPropertyNames.add(maxFramesProperty);
        knownPropertyNames.add(flushIntervalProperty);
        knownPropertyNames.add(minSnapshotDurationProperty);
        knownPropertyNames.add(maxHotspotHitsProperty);
        knownPropertyNames.add(minExecutionCountProperty);
        knownPropertyNames.add(maxChainLengthProperty);
        knownPropertyNames.add(exitCallTimeoutProperty);
        knownPropertyNames.add(maxExitCallsProperty);
        knownPropertyNames.add(callBoundWarnCountProperty);
        knownPropertyNames.add(callBoundDropCountProperty);
        knownPropertyNames.add(maxCallsPerSnapshotProperty);
        knownPropertyNames.add(snapshotEnabledProperty);
        knownPropertyNames.add(exitCallLimitProperty);
        knownPropertyNames.add(exitCallThresholdProperty);
        knownPropertyNames.add(asyncCallsEnabledProperty);
        knownPropertyNames.add(minSnapshotDelayProperty);
        knownPropertyNames.add(sizeThresholdProperty);
        knownPropertyNames.add(hotspotEnabledProperty);
        knownPropertyNames.add(hotspotWindowProperty);
        knownPropertyNames.add(snapshotTimeoutProperty);
        knownPropertyNames.add(idleTimeoutProperty);
        knownPropertyNames.add(maxRetriesProperty);
        knownPropertyNames.add(debugTracingProperty);
        knownPropertyNames.add(minCallsPerStackProperty);
        knownPropertyNames.add(maxLogMessageSizeProperty);
        knownPropertyNames.add(verboseLoggingProperty);
        knownPropertyNames.add(ignoreStackTracesProperty);
        knownPropertyNames.add(snapshotErrorProperty);
        knownPropertyNames.add(callStackEnabledProperty);
        knownPropertyNames.add(payloadBufferProperty);
        knownPropertyNames.add(hotspotBatchSizeProperty);
        knownPropertyNames.add(hotspotSampleIntervalProperty);
        knownPropertyNames.add(snapshotQueueLimitProperty);
        knownPropertyNames.add(snapshotPeriodProperty);
        knownPropertyNames.add(snapshotLimitProperty);
        knownPropertyNames.add(devModeProperty);
        knownPropertyNames.add(hotspotProfilingProperty);
        knownPropertyNames.add(nestedCallTrackingProperty);
        knownPropertyNames.add(flushPendingProperty);
        knownPropertyNames.add(maxCallDurationProperty);
        knownPropertyNames.add(errorTrackingProperty);
        knownPropertyNames.add(exitCallMonitoringProperty);
        knownPropertyNames.add(threadMonitoringProperty);
        knownPropertyNames.add(snapshotCollectionProperty);
        knownPropertyNames.add(minPayloadSizeProperty);
        knownPropertyNames.add(maxPayloadSizeProperty);
        knownPropertyNames.add(payloadSampleRateProperty);
        knownPropertyNames.add(payloadLimitProperty);
        knownPropertyNames.add(snapshotFlagProperty);
        knownPropertyNames.add(snapshotGateProperty);
        knownPropertyNames.add(snapshotCountProperty);
        knownPropertyNames.add(sanitizeStringsProperty);
        knownPropertyNames.add(serviceEnabledProperty);
        knownPropertyNames.add(pollIntervalProperty);
        knownPropertyNames.add(callStackCaptureProperty);
        knownPropertyNames.add(detailModeProperty);
        knownPropertyNames.add(stringTable[17]);
    }

    public String getName() {
        return stringTable[1];
    }

    public SnapshotService() {
    }

    public void setServiceContext(ServiceContext2 serviceContext) {
        this.serviceContext = serviceContext;
        serviceContext.getKernel().getConfigManager().registerConfigPropertyChangeListener(stringTable[1], knownPropertyNames, this);
        BciEngineContext bciCtx = (BciEngineContext) serviceContext.getService(BciEngineContext.class);
        hotspotController = new HotspotService(bciCtx, serviceContext);
    }

    public void configure(ConfigData configData)
            throws AgentStartException {
        boolean dbg = AgentFlags.flowFlag;
        configValues = configData.getProperties();
        ConfigReader configReader = new ConfigReader(configValues);
        LoggerAdapter la = new LoggerAdapter(logger);
        entryCacheSize = configReader.getInt(entryCacheSizeProperty, entryCacheSize, la);
        callCache.setValue(configReader.getInt(callCacheSizeProperty, callCache.getValue(), la));
        methodCache.setValue(configReader.getInt(methodCacheSizeProperty, methodCache.getValue(), la));
        threadCache.setValue(configReader.getInt(threadCacheSizeProperty, threadCache.getValue(), la));
        classCache.setValue(configReader.getInt(classCacheSizeProperty, classCache.getValue(), la));
        maxDepth = configReader.getInt(maxDepthProperty, maxDepth, la);
        hotspotBatchSize = configReader.getInt(hotspotBatchSizeProperty, hotspotBatchSize, la);
        hotspotSampleInterval = configReader.getInt(hotspotSampleIntervalProperty, hotspotSampleInterval, la);
        maxFrames = configReader.getInt(maxFramesProperty, maxFrames, la);
        flushInterval = configReader.getInt(flushIntervalProperty, flushInterval, la);
        minSnapshotDuration = configReader.getInt(minSnapshotDurationProperty, minSnapshotDuration, la);
        snapshotQueueLimit = configReader.getInt(snapshotQueueLimitProperty, snapshotQueueLimit, la);
        snapshotPeriodMs = configReader.getInt(snapshotPeriodProperty, snapshotPeriodMs, la);
        maxHotspotHits = configReader.getInt(maxHotspotHitsProperty, maxHotspotHits, la);
        minExecutionCount = configReader.getInt(minExecutionCountProperty, minExecutionCount, la);
        maxChainLength = configReader.getInt(maxChainLengthProperty, maxChainLength, la);
        SnapshotThresholds.exitCallTimeout = configReader.getInt(exitCallTimeoutProperty, SnapshotThresholds.exitCallTimeout, la);
        SnapshotThresholds.exitCallLimit = configReader.getInt(exitCallLimitProperty, SnapshotThresholds.exitCallLimit, la);
        SnapshotThresholds.exitCallThreshold = configReader.getInt(exitCallThresholdProperty, SnapshotThresholds.exitCallThreshold, la);
        SnapshotSettings.exitCallThresholdMs = SnapshotThresholds.exitCallThreshold;
        SnapshotThresholds.snapshotLimit = configReader.getInt(snapshotLimitProperty, SnapshotThresholds.snapshotLimit, la);
        SnapshotThresholds.snapshotWindow = configReader.getInt(snapshotWindowProperty, SnapshotThresholds.snapshotWindow, la);
        SnapshotThresholds.samplingEnabled = configReader.getBoolean(snapshotSamplingProperty, SnapshotThresholds.samplingEnabled, la);
        SnapshotThresholds.samplingIntervalSeconds = configReader.getIntSetting(stringTable[20], 120, la);
        SnapshotThresholds.samplingIntervalMillis = 1000 * SnapshotThresholds.samplingIntervalSeconds;
        asyncCallsEnabled = configReader.getBoolean(asyncCallsEnabledProperty, asyncCallsEnabled, la);
        maxExitCalls = configReader.getInt(maxExitCallsProperty, maxExitCalls, la);
        callBoundWarnCount = configReader.getInt(callBoundWarnCountProperty, callBoundWarnCount, la);
        callBoundDropCount = configReader.getInt(callBoundDropCountProperty, callBoundDropCount, la);
        maxCallsPerSnapshot = configReader.getInt(maxCallsPerSnapshotProperty, maxCallsPerSnapshot, la);
        snapshotEnabled = configReader.getBoolean(snapshotEnabledProperty, snapshotEnabled, la);
        hotspotProfiling = configReader.getBoolean(hotspotProfilingProperty, hotspotProfiling, la);
        callStackEnabled = configReader.getBoolean(callStackEnabledProperty, callStackEnabled, la);
        maxSnapshotSize = configReader.getInt(maxSnapshotSizeProperty, maxSnapshotSize, la);
        minSnapshotDelay = configReader.getInt(minSnapshotDelayProperty, minSnapshotDelay, la);
        sizeThreshold = configReader.getInt(sizeThresholdProperty, sizeThreshold, la);
        hotspotEnabled = configReader.getBoolean(hotspotEnabledProperty, hotspotEnabled, la);
        hotspotWindow = configReader.getInt(hotspotWindowProperty, hotspotWindow, la);
        HotspotSettings.setHotspotsEnabled(hotspotEnabled);
        HotspotSettings.maxRegistrations = maxHotspotHits;
        snapshotTimeoutMs = configReader.getInt(snapshotTimeoutProperty, snapshotTimeoutMs, la);
        idleTimeoutMs = configReader.getInt(idleTimeoutProperty, idleTimeoutMs, la);
        maxRetries = configReader.getInt(maxRetriesProperty, maxRetries, la);
        debugTracing = configReader.getBoolean(debugTracingProperty, debugTracing, la);
        minCallsPerStack = configReader.getInt(minCallsPerStackProperty, minCallsPerStack, la);
        maxLogMessageSize = configReader.getInt(maxLogMessageSizeProperty, maxLogMessageSize, la);
        verboseLogging = configReader.getBoolean(verboseLoggingProperty, verboseLogging, la);
        verboseEnabled = verboseLogging;
        ignoreStackTraces = configReader.getBoolean(ignoreStackTracesProperty, ignoreStackTraces, la);
        nestedCallTracking = configReader.getBoolean(nestedCallTrackingProperty, nestedCallTracking, la);
        flushPending = configReader.getBoolean(flushPendingProperty, flushPending, la);
        maxCallDurationMs = configReader.getInt(maxCallDurationProperty, maxCallDurationMs, la);
        exitCallMonitoring = configReader.getBoolean(exitCallMonitoringProperty, exitCallMonitoring, la);
        snapshotCollection = configReader.getBoolean(snapshotCollectionProperty, snapshotCollection, la);
        errorTracking = configReader.getBoolean(errorTrackingProperty, errorTracking, la);
        threadMonitoring = configReader.getBoolean(threadMonitoringProperty, threadMonitoring, la);
        minPayloadSize = configReader.getInt(minPayloadSizeProperty, minPayloadSize, la);
        maxPayloadSize = configReader.getInt(maxPayloadSizeProperty, maxPayloadSize, la);
        payloadSampleRate = configReader.getInt(payloadSampleRateProperty, payloadSampleRate, la);
        payloadLimit = configReader.getInt(payloadLimitProperty, payloadLimit, la);
        applyErrorSwitch(configReader.getString(snapshotErrorProperty, null, la));
        payloadBuffer.setValue(configReader.getInt(payloadBufferProperty, payloadBuffer.getValue(), la));
        snapshotCountLimit = configReader.getInt(snapshotCountProperty, snapshotCountLimit, la);
        sanitizeStrings = configReader.getBoolean(sanitizeStringsProperty, sanitizeStrings, la);
        snapshotGate = configReader.getBoolean(snapshotGateProperty, snapshotGate, la);
        logger.info(String.format(stringTable[16], snapshotGate ? stringTable[22] : stringTable[19]));
        serviceEnabled = configReader.getBoolean(serviceEnabledProperty, serviceEnabled, la);
        logger.info(String.format(stringTable[21], serviceEnabled ? stringTable[22] : stringTable[19]));
        pollIntervalMs = configReader.getInt(pollIntervalProperty, pollIntervalMs, la);
        logger.info(String.format(stringTable[18], Integer.valueOf(pollIntervalMs)));
        logDetails = configReader.getBoolean(logDetailsProperty, logDetails, la);
        detailMode = configReader.getBoolean(detailModeProperty, detailMode, la);
        SnapshotThresholds.overflowEnabled = configReader.getBoolean(stringTable[15], SnapshotThresholds.overflowEnabled, la);
        snapshotTimeout = configReader.getInt(stringTable[17], snapshotCountLimit, la);
        if (snapshotGate) {
            AgentRegistry.getInstance().enable();
        }
        hotspotController.onDataReceived(configData);
        configObservable.notifyObservers();
        if (dbg) {
            int counter = AgentFlags.flowCounter;
            counter++;
            AgentFlags.flowCounter = counter;
        }
    }

    private void applyErrorSwitch(String switchSetting) {
        if (StringUtil.isNotEmpty(switchSetting)) {
            boolean throttledEnabled = StringUtil.parseBoolean(switchSetting, false);
            if (AgentFlagRegistry.getInstance().isEnabled() != throttledEnabled) {
                logger.info(stringTable[9] + throttledEnabled);
                AgentFlagRegistry.getInstance().setEnabled(throttledEnabled);
                if (!AgentFlags.flowFlag) return;
            }
            logger.info(stringTable[8] + throttledEnabled + stringTable[7]);
        }
    }

    public void start()
            throws StartException {
        boolean dbg = AgentFlags.flowFlag;
        String logLevelProperty = ConfigLookup.getProperty(
                stringTable[10]);
        int cacheSize = StringUtil.parseInt(logLevelProperty,
                (int) (1.2D * (hotspotBatchSize + maxDepth)));

        String msg;
        if (logger.isDebugEnabled()) {
            msg = logLevelProperty != null
                    ? stringTable[14] + cacheSize
                    : stringTable[13] + cacheSize;
            logger.debug(msg);
        }
        IKernel ctx = serviceContext.getKernel();

        EventService eventService = ctx.getLifeCycleManager().getCommonServices().getEventService();
        SnapshotQueueMonitor threadCacheBound = new SnapshotQueueMonitor(stringTable[11], serviceContext
                .getAgentRuntime(), eventService, ctx.getConfigManager(), this);

        SnapshotQueueMonitor methodCacheBound = new SnapshotQueueMonitor(stringTable[12], serviceContext
                .getAgentRuntime(), eventService, ctx.getConfigManager(), this);

        ConfigurationManager.configureThreadBound(
                callBoundWarnCount, cacheSize,
                BoundsPolicy.CALL_ACTION_IF_BOUND_EXCEEDED, threadCacheBound, new LoggerAdapter(logger));

        ConfigurationManager.configureMethodBound(
                callBoundDropCount, cacheSize,
                BoundsPolicy.CALL_ACTION_IF_BOUND_EXCEEDED, methodCacheBound, new LoggerAdapter(logger));

        boolean devMode = StringUtil.parseBoolean(configValues
                .get(devModeProperty), false);

        this.snapshotEngine = new SnapshotManager(ctx.getConfigManager().getIConfigChannel(), ctx
                .getLifeCycleManager().getCommonServices(), this.configValues, this.hotspotController, ctx
                .getLogsDir(), ctx.getInstrumentation(), this.serviceContext
                .getAgentRuntime(), ctx.getConfigManager(), devMode, serviceEnabled);

        BciEngineContext bec = (BciEngineContext) this.serviceContext.getService(BciEngineContext.class);
        BciInstrumentationConfig instrumentationConfig = bec.getInstrumentationConfig();
        exitCallTracker = new ExitCallRegistry(instrumentationConfig, ((AgentKernel2) this.serviceContext).getAgentProperties());
        SnapshotBootstrap snapshotBootstrap = new SnapshotBootstrap();
        snapshotBootstrap.install(bec, this.configValues);

        boolean devModeActive = TransactionMonitorService3.getInstance().isDevModeActive();
        if (devModeActive) {
            update(null, Boolean.valueOf(devModeActive));
        }
        TransactionMonitorService3.getInstance().addDevModeObserver(this);
        this.hotspotController.initialize(this.snapshotEngine);
        if (AgentFlags.flowCounter != 0) {
            AgentFlags.flowFlag = !dbg;
        }
    }

    public void allServicesStarted() {
        this.hotspotController.start();
        if (!logDetails) {
            detailControl = new SnapshotInfoProvider(this, logger);
            detailControl.setDetailMode(detailMode);
        }
    }

    public void stop()
            throws StopException {

    }

    public boolean isCallStackEnabled() {
        CallStackConfig csCfg = this.snapshotEngine.getCallStackConfig();
        return csCfg.isEnabled();
    }

    public static CallRecord getCallRecord(String serviceName) {
        return exitCallTracker.getCallRecord(serviceName);
    }

    public void beginTransaction(TransactionContext2 transactionContext) {
        this.snapshotEngine.applySnapshotState(transactionContext);
    }

    public SnapshotSettings getSnapshotSettings(TransactionContext2 tc) {
        return this.snapshotEngine.decideSnapshot(tc);
    }

    public void processSnapshot(ProcessSnapshotData snapshotRequest) {
        this.snapshotEngine.sendProcessSnapshot(snapshotRequest);
    }

    public void startSnapshot(TransactionContext2 tCtx, RootNodeDescriptor rootNodeDescriptor) {
        try {
            this.snapshotEngine.captureSnapshot(tCtx, rootNodeDescriptor);
        } catch (Throwable e) {
            logger.error(stringTable[5] + tCtx.getRequestGuid() + "", e);
        }
    }

    public void startSnapshotWithState(TransactionContext2 txc, TransactionState state, RootNodeDescriptor rootNode) {
        try {
            this.snapshotEngine.captureRequestSnapshot(txc, state, rootNode);
        } catch (Throwable e) {
            logger.error(stringTable[5] + txc.getRequestGuid() + "", e);
        }
    }

    public void endSnapshot(TransactionContext2 trc, long configVersion) {
        try {
            this.snapshotEngine.completeSnapshot(trc);
        } catch (Throwable e) {
            logger.error(stringTable[3], e);
        }
    }

    public void addHotspot(TransactionContext2 tc, HotspotTracker htracker) {
        this.snapshotEngine.captureHotspotSnapshot(tc, htracker);
    }

    public void recordSnapshot(TransactionContext2 tc, TransactionState state, IConfigurationChannel configCh, Thread thread, String dataKey, int adaptiveRate, boolean enabled2, long len, int timestampMsec) {
        this.snapshotEngine.reportStallSnapshot(tc, state, configCh, thread, dataKey, adaptiveRate, enabled2, len, timestampMsec);
    }

    public void discardSnapshot(TransactionContext2 tc) {
        try {
            this.snapshotEngine.releaseSnapshot(tc);
        } catch (Throwable e) {
            logger.error(stringTable[6] + tc.getRequestGuid() + "", e);
        }
    }

    public void registerExitCall(ExitCallRequest exitCallKey, CallType exitCallRecord) {
        exitCallTracker.register(exitCallKey, exitCallRecord);
    }

    public void registerExitCallByName(String cfgName, CallType cfg) {
        MethodCallKey exitCallKey = new MethodCallKey(cfgName);
        exitCallTracker.register(exitCallKey, cfg);
    }

    public boolean isExitCallRegistered(String id) {
        return exitCallTracker.isRegistered(id);
    }

    public void registerExitCallAlias(String origCfgName, CallType newCfgName, String recordElement) {
        exitCallTracker.registerAlias(origCfgName, newCfgName, recordElement);
    }

    public void register(String className, CallType callType, String methodName) {
        registerExitCallAlias(className, callType, methodName);
    }

    public void recordCall(String className, CallType callType, String displayName) {
        registerExitCallAlias(className, callType, displayName);
    }

    public void takeSnapshot(TransactionContext2 tc, TransactionState state, IConfigurationChannel configCh, Thread thread, String message, int elapsedMs, boolean inProgress, long startTime, int timeTakenMs) {
        recordSnapshot(tc, state, configCh, thread, message, elapsedMs, inProgress, startTime, timeTakenMs);
    }

    public void setThrottled(boolean throttled) {
        if (throttled) {
            hotDisable();
        } else {
            hotEnable();
        }
    }

    public boolean isSnapshotActive(TransactionContext2 snapshotTriggerTime) {
        return this.snapshotEngine.canSnapshot(snapshotTriggerTime);
    }

    public void recordExitTime(TransactionContext2 snapshotTriggerTC, long transactionTimeout) {
        SnapshotCollector collector = snapshotTriggerTC.getSnapshotCollector();
        if (collector == null) {
            return;
        }
        collector.recordExitTime(transactionTimeout);
    }

    public void handleExitPoint(TransactionContext2 snapshotId, TransactionExitPointType txState, ExitCallContext exitCallKey) {
        boolean dbg = AgentFlags.flowFlag;
        SnapshotCollector sc = snapshotId.getSnapshotCollector();

        if (sc == null) {
            return;
        }

        if (!isTrackedExitType(txState)) {
            sc.discardExitCall();
            if (!dbg) {
                return;
            }
        }

        if (sc.getExecutionCount() < minExecutionCount) {
            sc.discardExitCall();
            if (!dbg) {
                return;
            }
        }

        sc.keepExitCall();
    }

    private boolean isTrackedExitType(TransactionExitPointType txSlowState) {
        return AgentFlags.isTrackedExitType(txSlowState);
    }

    public void handleExitCall(TransactionContext2 snapshotId, SnapshotExitCall stackInfo, TransactionExitPointType reason, ExitCallContext callerInfo) {
        boolean dbg = AgentFlags.flowFlag;
        SnapshotCollector sc = snapshotId.getSnapshotCollector();
        if (sc == null) {
            logger.warn(stringTable[4] + snapshotId);
            return;
        }

        handled:
        {
            if (!isTrackedExitType(reason) || stackInfo.hasNestedAsyncCalls()) {
                sc.addExitCall(stackInfo, callerInfo);
                if (!dbg) break handled;
            }

            if (sc.getExecutionCount() < minExecutionCount || stackInfo.hasNestedAsyncCalls()) {
                if (sc.addExitCall(stackInfo, callerInfo)) {
                    sc.markExitCallAdded();
                }
                if (dbg) {
                    sc.getExitCallTracker().setOverflow(true);
                    sc.getExitCallTracker().flush();
                }
            } else {
                sc.getExitCallTracker().setOverflow(true);
                sc.getExitCallTracker().flush();
            }
        }

        if (!AgentFlags.isTrackedExitType(reason)) sc.getExitCallTracker().track(stackInfo);
    }

    public void addExitCallContext(TransactionContext2 tc, TransactionExitPointType type, ExitCallContext context) {
        handleExitPoint(tc, type, context);
    }

    public void addSnapshotExitCall(TransactionContext2 tc, SnapshotExitCall exitCall, TransactionExitPointType type,
                                    ExitCallContext context) {
        handleExitCall(tc, exitCall, type, context);
    }

    /** The exit call could not be correlated downstream: the snapshot does not keep it. */
    public void markUncorrelated(TransactionContext2 tc) {
        SnapshotCollector sc = tc.getSnapshotCollector();
        if (sc != null) {
            sc.discardExitCall();
        }
    }

    public void onExitCallStart(TransactionContext2 tc, TransactionExitPointType type, ExitCallContext context) {
        handleExitPoint(tc, type, context);
    }

    public void addExitCall(TransactionContext2 tc, SnapshotExitCall exitCall, TransactionExitPointType type,
                            ExitCallContext context) {
        handleExitCall(tc, exitCall, type, context);
    }

    public void completeExitCall(TransactionContext2 tc) {
        recordExitTime(tc, System.currentTimeMillis());
    }

    public long getSlowCallThreshold() {
        return SnapshotThresholds.slowCallThreshold;
    }

    public SnapshotCollector getCurrentCollector() {
        TransactionContext2 tc = TransactionMonitorService3.getInstance().getCurrentContext();
        return tc != null ? tc.getSnapshotCollector() : null;
    }

    public int getExitCallThresholdMillis() {
        return SnapshotThresholds.exitCallThreshold;
    }

    public void trackExitCall(TransactionContext2 snapshotId, SnapshotExitCall stackInfo) {
        SnapshotCollector sc = snapshotId.getSnapshotCollector();
        if (sc == null) {
            logger.warn(stringTable[0] + snapshotId);
            return;
        }
        sc.getExitCallTracker().track(stackInfo);
    }

    public void trackExitCallWithCount(TransactionContext2 snapshotId, SnapshotExitCall lastCall, int recentCalls) {
        SnapshotCollector sc = snapshotId.getSnapshotCollector();
        if (sc == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(stringTable[0] + snapshotId);
            }
            return;
        }
        sc.getExitCallTracker().trackWithCount(lastCall, recentCalls);
    }

    public void trackExitCalls(TransactionContext2 snapshotId, Map<String, Map<String, SnapshotExitCall>> map) {
        SnapshotCollector sc = snapshotId.getSnapshotCollector();
        if (sc == null) {
            logger.warn(stringTable[0] + snapshotId);
            return;
        }
        sc.getExitCallTracker().trackAll(map);
    }

    public void pauseSnapshot(TransactionContext2 snapshotId) {
        SnapshotCollector sc = snapshotId.getSnapshotCollector();
        if (sc != null) {
            sc.pause();
        }
    }

    public void resumeSnapshot(TransactionContext2 snapshotId) {
        SnapshotCollector sc = snapshotId.getSnapshotCollector();
        if (sc != null) {
            sc.resume();
        }
    }

    public synchronized void servicePropertyChanged(String serviceName, String key, String value) {
        boolean dbg = AgentFlags.flowFlag;
        logger.info(stringTable[25] + key + stringTable[29] + value);
        handled:
        {
            if (key.equals(snapshotEnabledProperty)) {
                snapshotEnabled = Boolean.parseBoolean(value);
                if (!dbg) break handled;
            }
            if (key.equals(asyncCallsEnabledProperty)) {
                asyncCallsEnabled = Boolean.parseBoolean(value);
                if (!dbg) break handled;
            }
            if (key.equals(hotspotEnabledProperty)) {
                hotspotEnabled = Boolean.parseBoolean(value);
                HotspotSettings.setHotspotsEnabled(hotspotEnabled);
                if (!dbg) break handled;
            }
            if (key.equals(debugTracingProperty)) {
                debugTracing = StringUtil.parseBoolean(value, debugTracing);
                if (!dbg) break handled;
            }
            if (key.equals(verboseLoggingProperty)) {
                verboseLogging = StringUtil.parseBoolean(value, verboseLogging);
                verboseEnabled = verboseLogging;
                if (!dbg) break handled;
            }
            if (key.equals(ignoreStackTracesProperty)) {
                ignoreStackTraces = StringUtil.parseBoolean(value, false);
                if (!dbg) break handled;
            }
            if (key.equals(snapshotErrorProperty)) {
                applyErrorSwitch(value);
                if (!dbg) break handled;
            }
            if (key.equals(callStackEnabledProperty)) {
                callStackEnabled = StringUtil.parseBoolean(value, callStackEnabled);
                if (!dbg) break handled;
            }
            if (key.equals(snapshotSamplingProperty)) {
                SnapshotThresholds.samplingEnabled = StringUtil.parseBoolean(value, SnapshotThresholds.samplingEnabled);
                if (!dbg) break handled;
            }
            if (key.equals(devModeProperty)) {
                boolean flag = StringUtil.parseBoolean(value, false);
                this.snapshotEngine.setFullCapture(flag);
                if (!dbg) break handled;
            }
            if (key.equals(hotspotProfilingProperty)) {
                hotspotProfiling = StringUtil.parseBoolean(value, hotspotProfiling);
                if (!dbg) break handled;
            }
            if (key.equals(flushPendingProperty)) {
                flushPending = StringUtil.parseBoolean(value, flushPending);
                if (!dbg) break handled;
            }
            if (key.equals(maxCallDurationProperty)) {
                maxCallDurationMs = StringUtil.parseInt(value, maxCallDurationMs);
                if (!dbg) break handled;
            }
            if (key.equals(errorTrackingProperty)) {
                errorTracking = StringUtil.parseBoolean(value, errorTracking);
                if (!dbg) break handled;
            }
            if (key.equals(exitCallMonitoringProperty)) {
                exitCallMonitoring = StringUtil.parseBoolean(value, exitCallMonitoring);
                if (!dbg) break handled;
            }
            if (key.equals(threadMonitoringProperty)) {
                threadMonitoring = StringUtil.parseBoolean(value, threadMonitoring);
                if (!dbg) break handled;
            }
            if (key.equals(snapshotCollectionProperty)) {
                snapshotCollection = StringUtil.parseBoolean(value, snapshotCollection);
                if (!dbg) break handled;
            }
            if (key.equals(sanitizeStringsProperty)) {
                sanitizeStrings = StringUtil.parseBoolean(value, sanitizeStrings);
                if (!dbg) break handled;
            }
            if (key.equals(callStackCaptureProperty)) {
                callStackCapture = StringUtil.parseBoolean(value, callStackCapture);
                CallStackSampler2.setEnabled(callStackCapture);
                if (!dbg) break handled;
            }
            if (key.equals(snapshotGateProperty)) {
                boolean throttledEnabled = StringUtil.parseBoolean(value, snapshotGate);
                if (snapshotGate != throttledEnabled) {
                    snapshotGate = throttledEnabled;
                    if (snapshotGate) {
                        AgentRegistry.getInstance().enable();
                        if (dbg) {
                            AgentRegistry.getInstance().disable();
                        }
                    } else {
                        AgentRegistry.getInstance().disable();
                    }
                    logger.info(String.format(stringTable[24], snapshotGate ? stringTable[22] : stringTable[19]));
                }
                if (!dbg) break handled;
            }
            if (key.equals(serviceEnabledProperty)) {
                boolean flag = StringUtil.parseBoolean(value, serviceEnabled);
                if (serviceEnabled != flag) {
                    serviceEnabled = flag;
                    logger.info(String.format(stringTable[21], serviceEnabled ? stringTable[22] : stringTable[19]));
                    if (snapshotEngine != null) {
                        snapshotEngine.setSnapshotEnabled(serviceEnabled);
                    }
                }
                if (!dbg) break handled;
            }
            if (key.equals(pollIntervalProperty)) {
                int poll = StringUtil.parseInt(value, pollIntervalMs);
                if (pollIntervalMs != poll) {
                    pollIntervalMs = poll;
                    logger.info(String.format(stringTable[18], Integer.valueOf(pollIntervalMs)));
                }
                if (!dbg) break handled;
            }
            if (key.equals(detailModeProperty)) {
                detailMode = StringUtil.parseBoolean(value, detailMode);
                if (detailControl == null) {
                    break handled;
                }
                detailControl.setDetailMode(detailMode);
                if (!dbg) break handled;
            }
            if (key.equals(stringTable[17])) {
                snapshotTimeout = StringUtil.parseInt(value, snapshotTimeout);
                if (!dbg) break handled;
            }
            int numericValue = StringUtil.toIntOrNegative(value);
            if (numericValue < 0) {
                logger.warn(stringTable[23] + key + stringTable[27] + value);
                return;
            }
            if (key.equals(entryCacheSizeProperty)) {
                if (propertyOverrides != null) {
                    propertyOverrides.entryCacheSize = numericValue;
                    if (!dbg) break handled;
                }
                entryCacheSize = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(callCacheSizeProperty)) {
                if (propertyOverrides != null) {
                    propertyOverrides.callCacheSize = numericValue;
                    if (!dbg) break handled;
                }
                callCache.setValue(numericValue);
                if (!dbg) break handled;
            }
            if (key.equals(methodCacheSizeProperty)) {
                if (propertyOverrides != null) {
                    propertyOverrides.methodCacheSize = numericValue;
                    if (!dbg) break handled;
                }
                methodCache.setValue(numericValue);
                if (!dbg) break handled;
            }
            if (key.equals(threadCacheSizeProperty)) {
                if (propertyOverrides != null) {
                    propertyOverrides.threadCacheSize = numericValue;
                    if (!dbg) break handled;
                }
                threadCache.setValue(numericValue);
                if (!dbg) break handled;
            }
            if (key.equals(classCacheSizeProperty)) {
                classCache.setValue(numericValue);
                if (!dbg) break handled;
            }
            if (key.equals(maxDepthProperty)) {
                if (propertyOverrides != null) {
                    propertyOverrides.maxDepth = numericValue;
                    if (!dbg) break handled;
                }
                maxDepth = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(hotspotBatchSizeProperty)) {
                if (propertyOverrides != null) {
                    propertyOverrides.hotspotBatchSize = numericValue;
                    if (!dbg) break handled;
                }
                hotspotBatchSize = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(hotspotSampleIntervalProperty)) {
                if (propertyOverrides != null) {
                    propertyOverrides.hotspotSampleInterval = numericValue;
                    if (!dbg) break handled;
                }
                hotspotSampleInterval = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(maxFramesProperty)) {
                if (propertyOverrides != null) {
                    propertyOverrides.maxFrames = numericValue;
                    if (!dbg) break handled;
                }
                maxFrames = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(flushIntervalProperty)) {
                if (propertyOverrides != null) {
                    propertyOverrides.flushInterval = numericValue;
                    if (!dbg) break handled;
                }
                flushInterval = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(minSnapshotDurationProperty)) {
                minSnapshotDuration = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(snapshotQueueLimitProperty)) {
                if (propertyOverrides != null) {
                    propertyOverrides.snapshotQueueLimit = numericValue;
                    if (!dbg) break handled;
                }
                snapshotQueueLimit = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(snapshotPeriodProperty)) {
                if (propertyOverrides != null) {
                    propertyOverrides.snapshotPeriodMs = numericValue;
                    if (!dbg) break handled;
                }
                snapshotPeriodMs = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(maxHotspotHitsProperty)) {
                maxHotspotHits = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(minExecutionCountProperty)) {
                minExecutionCount = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(maxChainLengthProperty)) {
                maxChainLength = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(exitCallTimeoutProperty)) {
                if (propertyOverrides != null) {
                    propertyOverrides.exitCallTimeout = numericValue;
                    if (!dbg) break handled;
                }
                SnapshotThresholds.exitCallTimeout = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(maxExitCallsProperty)) {
                maxExitCalls = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(callBoundWarnCountProperty)) {
                callBoundWarnCount = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(callBoundDropCountProperty)) {
                callBoundDropCount = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(maxCallsPerSnapshotProperty)) {
                maxCallsPerSnapshot = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(exitCallLimitProperty)) {
                SnapshotThresholds.exitCallLimit = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(exitCallThresholdProperty)) {
                SnapshotThresholds.exitCallThreshold = numericValue;
                SnapshotSettings.exitCallThresholdMs = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(snapshotLimitProperty)) {
                SnapshotThresholds.snapshotLimit = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(snapshotWindowProperty)) {
                SnapshotThresholds.snapshotWindow = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(stringTable[20])) {
                SnapshotThresholds.samplingIntervalSeconds = Math.max(numericValue, 120);
                SnapshotThresholds.samplingIntervalMillis = 1000 * SnapshotThresholds.samplingIntervalSeconds;
                if (!dbg) break handled;
            }
            if (key.equals(minSnapshotDelayProperty)) {
                minSnapshotDelay = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(sizeThresholdProperty)) {
                sizeThreshold = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(hotspotWindowProperty)) {
                hotspotWindow = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(snapshotTimeoutProperty)) {
                snapshotTimeoutMs = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(idleTimeoutProperty)) {
                idleTimeoutMs = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(maxRetriesProperty)) {
                maxRetries = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(minCallsPerStackProperty)) {
                minCallsPerStack = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(maxLogMessageSizeProperty)) {
                maxLogMessageSize = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(payloadBufferProperty)) {
                payloadBuffer.setValue(numericValue);
                if (!dbg) break handled;
            }
            if (key.equals(minPayloadSizeProperty)) {
                minPayloadSize = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(maxPayloadSizeProperty)) {
                maxPayloadSize = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(payloadSampleRateProperty)) {
                payloadSampleRate = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(payloadLimitProperty)) {
                payloadLimit = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(snapshotFlagProperty)) {
                SnapshotThresholds.snapshotFlag = numericValue;
                if (!dbg) break handled;
            }
            if (key.equals(snapshotCountProperty)) {
                snapshotCountLimit = numericValue;
                if (!dbg) break handled;
            }
            logger.info(stringTable[28] + key + stringTable[26]);
        }
        configObservable.notifyObservers();
    }

    public void hotDisable() {
        this.snapshotEngine.stopSnapshots();
        AHotspotInterceptor.resetAllThreadData();
        ResolvedCallUtil.reset();
        CallElementFactory.clearCache();
        this.hotspotController.shutdown();
    }

    public void hotEnable() {
        this.snapshotEngine.startSnapshots();
        this.hotspotController.resume();
    }

    public int getExitCallTimeout() {
        CallStackConfig csCfg;
        if (SnapshotThresholds.exitCallTimeout != 10) {
            return SnapshotThresholds.exitCallTimeout;
        }
        csCfg = this.snapshotEngine.getCallStackConfig();
        return SnapshotThresholds.exitCallTimeout;
    }

    public int getSnapshotWindow() {
        return SnapshotThresholds.snapshotWindow;
    }

    public void setCallStackEnabled(boolean snapshotEnabled) {
        this.snapshotEngine.getCallStackConfig().setEnabled(snapshotEnabled);
    }

    public void setThresholdDevMode(boolean thresholdDevMode) {
        this.snapshotEngine.switchCallStackMode(thresholdDevMode);
    }

    public int getCurrentExitCallTimeout() {
        return getExitCallTimeout();
    }

    public boolean isSamplingEnabled() {
        return SnapshotThresholds.samplingEnabled;
    }

    public void refresh() {
    }

    public CallStackConfig getCallStackConfig() {
        return this.snapshotEngine.getCallStackConfig();
    }

    public HotspotService getHotspotService() {
        return this.hotspotController;
    }

    public void flushSnapshots() {
        this.snapshotEngine.flushSnapshots();
    }

    public boolean isWithinWindow(long checkDuration) {
        return checkDuration <= getSnapshotWindow();
    }

    public void clearSnapshots() {
        this.snapshotEngine.stopSnapshots();
    }

    public static boolean isNestedCallTracking() {
        return nestedCallTracking;
    }

    public static boolean isFlushPending() {
        return flushPending;
    }

    public static int getMaxCallDurationMs() {
        return maxCallDurationMs;
    }

    public static boolean isErrorTracking() {
        return errorTracking;
    }

    public static boolean isExitCallMonitoring() {
        return exitCallMonitoring;
    }

    public static boolean isThreadMonitoring() {
        return threadMonitoring;
    }

    public static boolean isSnapshotCollection() {
        return snapshotCollection;
    }

    public static int getMinPayloadSize() {
        return minPayloadSize;
    }

    public static void registerObserver(Observer obs) {
        addSettingsObserver(obs);
    }

    public static boolean isCreationStackEnabled() {
        return creationStackEnabled;
    }

    public static boolean isQueryCaptureEnabled() {
        return queryCaptureEnabled;
    }

    public static boolean useBeanNames() {
        return beanNamesUsed;
    }

    public static void addSettingsObserver(Observer obs) {
        configObservable.addObserver(obs);
    }

    public static void removeSettingsObserver(Observer obs) {
        configObservable.deleteObserver(obs);
    }

    public void addListener(SnapshotListener scd) {
        this.snapshotEngine.addListener(scd);
    }

    public void removeListener(SnapshotListener scd) {
        this.snapshotEngine.removeListener(scd);
    }

    public static int getMaxPayloadSize() {
        return maxPayloadSize;
    }

    public static int getPayloadSampleRate() {
        return payloadSampleRate;
    }

    public static int getPayloadLimit() {
        return payloadLimit;
    }

    public synchronized void update(Observable o, Object arg) {
        if (arg instanceof Boolean) {
            boolean disabled = (Boolean) arg;
            logger.info(String.format(stringTable[2], Boolean.toString(disabled)));
            if (disabled) {
                applyDisabledDefaults();
                if (!AgentFlags.flowFlag) return;
            }
            clearOverrides();
        }
    }

    private void createOverrides() {
        propertyOverrides = new ThresholdOverride();
    }

    private void applyDisabledDefaults() {
        createOverrides();
        entryCacheSize = Integer.MAX_VALUE;
        callCache = new BoundedCounter(Integer.MAX_VALUE);
        threadCache = new BoundedCounter(Integer.MAX_VALUE);
        maxDepth = Integer.MAX_VALUE;
        maxFrames = Integer.MAX_VALUE;
        flushInterval = Integer.MAX_VALUE;
        SnapshotThresholds.exitCallTimeout = Integer.MIN_VALUE;
        hotspotSampleInterval = Integer.MAX_VALUE;
        snapshotQueueLimit = Integer.MAX_VALUE;
        hotspotBatchSize = Integer.MAX_VALUE;
        snapshotPeriodMs = Integer.MAX_VALUE;
        hotspotProfiling = true;
    }

    private void clearOverrides() {
        if (propertyOverrides != null) {
            propertyOverrides.restore();
            propertyOverrides = null;
        }
    }

    public static boolean isSnapshotGateEnabled() {
        return snapshotGate;
    }

    public static int getSnapshotCountLimit() {
        return snapshotCountLimit;
    }

    public static boolean isSanitizeStrings() {
        return sanitizeStrings;
    }

    public static boolean isServiceEnabled() {
        return serviceEnabled;
    }

    public static int getPollIntervalMs() {
        return pollIntervalMs;
    }

    public static SnapshotDetailProvider getSnapshotDetailProvider() {
        return detailControl;
    }

    public static long getSnapshotTimeout() {
        return snapshotTimeout;
    }

    private static char[] toChars(String src) {
        char[] result = src.toCharArray();
        if (result.length == 1) {
            result[0] ^= 0x68;
        }
        return result;
    }

    // XOR-decodes the string constants with a five-character key
    private static String decode(char[] chars) {
        for (int i = 0, k = chars.length; i < k; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
