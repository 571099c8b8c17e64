package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.BaseMethodInterceptorDelegatorBoot;
import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.AgentEventSender;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentLifecycleListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.SpiComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.AgentTaskScheduler;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.lang.management.MemoryUsage;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Monitor JVM heap utilization and take recovery actions when thresholds are approached.
 */
public class MemoryOverloadMonitor implements TaskRunnable, ServicePropertyListener, Observer {
    private static final String[] propertyNames;
    private static final Logger logger;
    private static final long defaultSamplePeriod = 30000L;
    private static final long defaultCheckPeriod = 5L;
    private static final boolean enabledByDefault = true;
    private static final boolean reportByDefault = true;
    private static final float defaultCriticalRatio = 0.95f;
    private static final float defaultHighRatio = 0.9f;
    private static final float defaultWarnRatio = 0.8f;
    private static final int defaultMaxSamples = 500;
    private int maxSamples = defaultMaxSamples;
    private final SpiComponent memorySource;
    private final ServiceContext2 context;
    private long checkInterval = defaultSamplePeriod;
    private long sampleInterval = defaultCheckPeriod;
    private volatile boolean highHeapEnabled = enabledByDefault;
    private volatile boolean restarting;
    private boolean restartOnExhaustion = reportByDefault;
    private volatile float criticalHeapRatio = defaultCriticalRatio;
    private volatile float warnHeapRatio = defaultHighRatio;
    private volatile float alertHeapRatio = defaultWarnRatio;
    private TaskScheduler scheduler;
    private boolean highHeapTaskScheduled;
    private volatile int checkCount;
    long[] baselineCounters;
    ScheduledTask samplerTask;
    private volatile boolean overloadActive;
    private ScheduledTask highHeapTask;
    boolean samplerActive;
    static final byte WARN_FLAG = 0x1;
    static final byte CRITICAL_FLAG = 0x2;
    private volatile boolean lifeCycleHooked;
    private RecoveryThread recoveryThread;

    private static final String[] encodedStrings = {
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")) };

    static {
        propertyNames = new String[]{encodedStrings[7], encodedStrings[14], encodedStrings[12], encodedStrings[6], encodedStrings[10], encodedStrings[9], encodedStrings[13], encodedStrings[8]};
        logger = Logger.getLogger(decodeToString(decodeToChars("")));
    }

    public MemoryOverloadMonitor(ServiceContext2 context, SpiComponent memorySource) {
        this.context = context;
        this.memorySource = memorySource;
    }

    /**
     * Register the service to monitor memory.
     */
    public void start() {
        this.setHeapMonitoring(this.highHeapEnabled);
        this.applyServiceConfig();
        this.context.getKernel().getConfigManager().registerConfigPropertyChangeListener(encodedStrings[11], propertyNames, this);

        TransactionMonitor tm = TransactionMonitorService3.getTransactionMonitor();
        tm.addOverloadObserver(this);

        // alert watcher if it is supposed to be active
        if (tm.isOverloaded()) {
            update(null, true);
        }
    }

    private void applyServiceConfig() {
        boolean fallThrough = AgentFlags.fallThrough;
        ServiceConfigEntry entry = JavaAgent.getInstance().getKernel().getConfigManager().getServiceConfig(encodedStrings[11]);
        if (entry != null) {
            ConfigData cd = entry.getConfigData();
            if (cd != null) {
                Map properties = cd.getProperties();
                if (properties != null) {
                    for (String name : MemoryOverloadMonitor.propertyNames) {
                        String value = (String) properties.get(name);
                        if (value != null) {
                            this.servicePropertyChanged(encodedStrings[11], name, value);
                        }
                        if (fallThrough) {
                            break;
                        }
                    }
                }
            }
        }
    }

    public synchronized void servicePropertyChanged(String serviceId, String propertyName, String propertyValue) {
        boolean fallThrough = AgentFlags.fallThrough;
        if (!(serviceId.equals(encodedStrings[11]))) {
            return;
        }

        if (propertyName.equals(encodedStrings[10])) {
            boolean enabled = StringUtil.parseBoolean(propertyValue, this.highHeapEnabled);
            if (this.highHeapEnabled != enabled) {
                this.setHeapMonitoring(enabled);
            }
            if (!fallThrough) {
                return;
            }
        }

        if (propertyName.equals(encodedStrings[7])) {
            this.restartOnExhaustion = StringUtil.parseBoolean(propertyValue, this.restartOnExhaustion);
            if (!fallThrough) {
                return;
            }
        }

        if (propertyName.equals(encodedStrings[14])) {
            this.checkInterval = StringUtil.parseLong(propertyValue, this.checkInterval);
            if (!fallThrough) {
                return;
            }
        }

        if (propertyName.equals(encodedStrings[12])) {
            this.sampleInterval = StringUtil.parseLong(propertyValue, this.sampleInterval);
            if (!fallThrough) {
                return;
            }
        }

        if (propertyName.equals(encodedStrings[6])) {
            int percent = StringUtil.parseInt(propertyValue);
            if (percent >= 0) {
                this.criticalHeapRatio = percent / 100.0f;
            }
            if (!fallThrough) {
                return;
            }
        }

        if (propertyName.equals(encodedStrings[9])) {
            int percent = StringUtil.parseInt(propertyValue);
            if (percent >= 0) {
                this.warnHeapRatio = percent / 100.0f;
            }
            if (!fallThrough) {
                return;
            }
        }

        if (propertyName.equals(encodedStrings[13])) {
            int samples = StringUtil.parseInt(propertyValue);
            if (samples >= 0) {
                this.maxSamples = samples;
            }
            if (!fallThrough) {
                return;
            }
        }

        // alert warning threshold percentage
        if (!propertyName.equals(encodedStrings[8])){
            return;
        }
        int percent = StringUtil.parseInt(propertyValue);
        if (percent >= 0) {
            this.alertHeapRatio = percent / 100.0f;
        }
    }

    synchronized void setHeapMonitoring(boolean value) {
        this.highHeapEnabled = value;
        if (value || this.overloadActive) {
            this.startHighHeapTask(false);
            if (!AgentFlags.fallThrough) {
                return;
            }
        }
        this.stopHighHeapTask(false);
    }

    synchronized void startHighHeapTask(boolean quiet) {
        if (this.highHeapTaskScheduled || this.samplerActive || this.restarting) {
            return;
        }
        if (this.scheduler == null) {
            this.getScheduler();
        }

        this.highHeapTask = this.scheduler.scheduleAtFixedRate(this, this.checkInterval, this.checkInterval, AgentTimeUnit.MILLISECONDS);
        this.highHeapTaskScheduled = true;
        if (!quiet) {
            logger.info(encodedStrings[17]);
            if (!AgentFlags.fallThrough) {
                return;
            }
        }
        if (logger.isDebugEnabled()){
            logger.debug(encodedStrings[18]);
        }
    }

    private synchronized void stopHighHeapTask(boolean quiet) {
        if (!this.highHeapTaskScheduled) {
            return;
        }

        if (this.highHeapTask != null) {
            this.highHeapTask.cancel(false);
            this.highHeapTask = null;
        }
        this.highHeapTaskScheduled = false;
        if (!quiet) {
            logger.info(encodedStrings[1]);
            if (!AgentFlags.fallThrough) {
                return;
            }
        }
        if (logger.isDebugEnabled()){
            logger.debug(encodedStrings[0]);
        }
    }

    private synchronized TaskScheduler getScheduler() {
        if (this.scheduler == null) {
            this.scheduler = ConfigurationManager.getScheduler();
        }
        return this.scheduler;
    }

    private byte computeHeapState() {
        byte flags = 0;
        MemoryUsage heapUsage = this.memorySource.getHeapUsage();
        if (heapUsage != null) {
            if (logger.isTraceEnabled()){
                logger.trace(encodedStrings[3] + Long.toString(heapUsage.getUsed()) + encodedStrings[4] + Long.toString(heapUsage.getMax()));
            }
            long max = heapUsage.getMax();
            long used = heapUsage.getUsed();
            if (this.highHeapEnabled && used >= (long)(max * this.criticalHeapRatio)) {
                if (logger.isDebugEnabled()){
                    logger.debug(encodedStrings[5]);
                }
                flags = 2;
            }
            if (this.overloadActive && used >= (long)(max * this.warnHeapRatio)) {
                if (logger.isDebugEnabled()){
                    logger.debug(encodedStrings[2]);
                }
                flags |= 1;
            }
        }
        return flags;
    }

    private long[] snapshotCounters() {
        return new long[]{this.memorySource.getPrimaryCount(), this.memorySource.getSecondaryCount()};
    }

    public synchronized void run() {
        if (!this.highHeapEnabled && !this.overloadActive) {
            return;
        }

        byte state = this.computeHeapState();
        if (state != 0) {
            this.baselineCounters = this.snapshotCounters();
            if (logger.isDebugEnabled()){
                logger.debug(encodedStrings[25]);
            }

            if (this.scheduler == null) {
                this.getScheduler();
            }

            this.checkCount = 0;
            this.samplerTask = this.scheduler.scheduleAtFixedRate(new SamplerTask(this), this.sampleInterval, this.sampleInterval, AgentTimeUnit.MILLISECONDS);
            this.samplerActive = true;

            // turn off background monitoring, use sampler instead
            this.stopHighHeapTask(true);
        }
    }

    synchronized void checkHeap() {
        boolean fallThrough = AgentFlags.fallThrough;
        ++this.checkCount;

        long[] current = this.snapshotCounters();
        if (current[0] > this.baselineCounters[0] || current[1] > this.baselineCounters[1]) {
            // something is happening so start measuring the heap
            byte state = this.computeHeapState();
            if ((state & 2) > 0) {
                // heap usage has reached critical stage
                if (this.restartOnExhaustion) {
                    logger.error(encodedStrings[20]);
                    AgentEventData eventData = new AgentEventData(Clock.now(), NotificationSeverity.ERROR, EventType.AGENT_EVENT, null, encodedStrings[19]);
                    this.postEvent(eventData);

                    // restart the agent after a delay
                    if (this.scheduler == null) {
                        this.getScheduler();
                    }
                    this.scheduler.schedule(new RestartTask(this), 60L, AgentTimeUnit.SECONDS);
                    this.restarting = true;
                    if (fallThrough) {
                        this.warnOverload();
                    }
                } else {
                    this.warnOverload();
                }
            }

            if ((state & 1) > 0) {
                // heap usage hit the high water mark
                if (!this.restarting) {
                    this.applyWarnAction();
                    this.overloadActive = false;
                }
            }

            // no need to sample any more
            this.stopSampler();
            // now use less aggressive background task to watch memory
            if (this.highHeapEnabled || this.overloadActive) {
                if (!this.restarting) {
                    this.startHighHeapTask(true);
                }
            }
            if (!fallThrough) {
                return;
            }
        }

        // sample limit reached
        if (this.checkCount >= this.maxSamples) {
            logger.info(encodedStrings[21]);
            this.stopSampler();
            // now use less aggressive background task to watch memory
            if (this.highHeapEnabled || this.overloadActive) {
                this.startHighHeapTask(true);
            }
        }
    }

    private void stopSampler() {
        if (this.samplerTask != null) {
            this.samplerTask.cancel(false);
        }
        this.samplerTask = null;
        this.samplerActive = false;
    }

    synchronized void startRecovery() {
        IKernel kernel = JavaAgent.getInstance().getKernel();
        if (kernel != null) {
            AgentLifecycleListener lifecycleManager = kernel.getLifeCycleManager();
            if (lifecycleManager != null) {
                if (!this.lifeCycleHooked) {
                    lifecycleManager.addObserver(new LifecycleHook(this));
                    this.lifeCycleHooked = true;
                }
                lifecycleManager.stop();
                this.recoveryThread = new RecoveryThread(this, lifecycleManager, this.memorySource);
                this.recoveryThread.start();
            }
        }

        // disable agent
        BaseMethodInterceptorDelegatorBoot.setAgentDisabled(true);
    }

    private void warnOverload() {
        logger.warn(encodedStrings[24]);
        AgentEventData eventData = new AgentEventData(Clock.now(), NotificationSeverity.WARN, EventType.AGENT_EVENT, null, encodedStrings[23]);
        this.postEvent(eventData);
    }

    void postEvent(AgentEventData eventData) {
        AgentTaskScheduler scheduler = ConfigurationManager.getScheduler();
        new AgentEventSender(eventData, (AgentContext)this.context, scheduler).send();
        if (logger.isDebugEnabled()) {
            logger.debug(encodedStrings[16]);
        }
    }

    public synchronized void update(Observable o, Object overload) {
        if (overload instanceof Boolean) {
            this.overloadActive = (Boolean)overload;
            logger.info(String.format(encodedStrings[22], Boolean.toString(this.overloadActive)));
            this.setHeapMonitoring(this.highHeapEnabled);
        }
    }

    private void applyWarnAction() {
        this.sendWarnEvent();
        TransactionMonitorService3.onHeapWarning();
    }

    private void sendWarnEvent() {
        AgentEventData eventData = new AgentEventData(Clock.now(), NotificationSeverity.WARN, EventType.AGENT_EVENT, null, String.format(encodedStrings[15], (int)(this.warnHeapRatio * 100.0f)));
        this.postEvent(eventData);
    }

    public float getAlertHeapRatio() {
        return this.alertHeapRatio;
    }

    synchronized void clearRecovery(RecoveryThread thread) {
        if (this.recoveryThread == thread) {
            this.recoveryThread = null;
        }
    }

    static boolean isRestarting(MemoryOverloadMonitor monitor) {
        return monitor.restarting;
    }

    static boolean setRestarting(MemoryOverloadMonitor monitor, boolean restarting) {
        monitor.restarting = restarting;
        return restarting;
    }

    static boolean isHighHeapEnabled(MemoryOverloadMonitor monitor) {
        return monitor.highHeapEnabled;
    }

    static RecoveryThread getRecoveryThread(MemoryOverloadMonitor monitor) {
        return monitor.recoveryThread;
    }

    static RecoveryThread setRecoveryThread(MemoryOverloadMonitor monitor, RecoveryThread recoveryThread) {
        monitor.recoveryThread = recoveryThread;
        return recoveryThread;
    }

    private static char[] decodeToChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    private static String decodeToString(char[] decodedChars) {
        int length = decodedChars.length;
        for (int index = 0; index < length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 82;
                    break;
            }
            decodedChars[index] = (char) (decodedChars[index] ^ key);
        }
        return new String(decodedChars).intern();
    }
}
