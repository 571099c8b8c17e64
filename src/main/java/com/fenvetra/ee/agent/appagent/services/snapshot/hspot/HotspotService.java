package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.HotspotInterceptorDelegatorBoot;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.IHotspotInterceptor;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AFastMethodInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.DefaultSnapshotStore;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCallGraphTask;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotStore;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.HotspotCallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.Scheduler;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import org.apache.log4j.Logger;

import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class HotspotService
  implements HotspotRegistry, Observer
{
  private static final Logger log = Logger.getLogger(xorDecode(toXorChars("")));
  static final int DEFAULT_CAPACITY = 80;
  static final int SCHEDULE_PERIOD_MS = 20000;
  private static final IHotspotInterceptor interceptor = new BoundHotspotInterceptor();

  private final LongIdSet idSet = new LongIdSet();

  private final HotspotTable hotspotMap = new HotspotTable(this);

  private final CallDepthCounter counter = new BoundedCounter(0);

  private final ServiceContext2 ctx;

  private final BciEngineContext bciConfig;

  private final Set<Long> blockedBtIds = CollectionUtil2.newSet(new Long[0]);

  private final SnapshotStore snapshotStore;

  private HotspotSnapshotManager snapshotRecorder;

  private volatile ScheduledTask scheduledTask = null;

  private volatile boolean initialized = false;

  private boolean previousEnabled = false;

  boolean shutdown = false;

  Scheduler scheduler = null;

  ScheduledTask monitorHandle = null;

  HotspotSyncTask monitorTask = null;

  private SnapshotCallGraphTask snapshotService = null;

  private volatile SnapshotManager snapshotManager = null;

  private static final String[] messages = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

  public HotspotService(BciEngineContext bciContext, ServiceContext2 ctx)
  {
    this.bciConfig = bciContext;
    this.ctx = ctx;

    this.scheduler = ConfigurationManager.getScheduler();

    this.snapshotStore = new DefaultSnapshotStore();

    refreshMonitor();
    SnapshotService.addSettingsObserver(this);
  }

  public void onDataReceived(ConfigData confData)
  {
  }

  public String getDataFilePath()
  {
    IConfigurationChannel ccm = TransactionMonitorService3.getInstance().getConfigurationChannel();

    if ((ccm != null) && (ccm.isInitializedAndAgentEnabled())) {
      return this.ctx.getDataDir() + File.separator + messages[11];
    }

    return null;
  }

  public String getComponentNodePath()
  {
    String componentPath = getComponentPath();

    IConfigurationChannel ccm = TransactionMonitorService3.getInstance().getConfigurationChannel();

    return componentPath == null ? null : componentPath + ccm.getComponentNodeName() + messages[8];
  }

  public String getComponentPath()
  {
    IConfigurationChannel ccm = TransactionMonitorService3.getInstance().getConfigurationChannel();
    if ((ccm != null) && (ccm.isInitializedAndAgentEnabled())) {
      return messages[17] + ccm.getComponentName() + "";
    }

    return null;
  }

  public void startIfEnabled() {
    if ((HotspotSettings.enabled) || (!this.bciConfig.isDeferredInitialization()))
      initializeOnce();
  }

  public void initialize(SnapshotManager snapshotManager)
  {
    this.snapshotManager = snapshotManager;
    this.snapshotService = new SnapshotCallGraphTask(snapshotManager, this, this.snapshotStore);

    bindInterceptors();

    this.snapshotRecorder = new HotspotSnapshotManager(this.bciConfig, this, this.ctx.getConfig());
  }

  public void start()
  {
    bindInterceptors();

    this.snapshotRecorder.startScheduler();

    if ((this.scheduledTask == null) && (!AgentKernel.getInstance().isSchedulingDisabled()))
    {
      this.scheduledTask = this.scheduler.scheduleWithFixedDelay(this.snapshotService, 20000L, 10000L, AgentTimeUnit.MILLISECONDS);
    }

    initializeOnce();

    log.info(messages[16]);
  }

  private void initializeOnce()
  {
    if (!this.initialized)
    {
      new InitializationTask(this).run();
      this.initialized = true;
    }
  }

  public void stop()
  {
    this.snapshotRecorder.setActive(false);
    this.snapshotRecorder.stopScheduler();

    if ((this.scheduledTask != null) && (!AgentKernel.getInstance().isSchedulingDisabled()))
    {
      this.scheduledTask.cancel(false);
      this.scheduledTask = null;

      this.scheduler.unschedule(this.snapshotService);
      this.snapshotStore.clear();
    }

    log.info(messages[0]);
  }

  public boolean isEnabled()
  {
    return HotspotSettings.enabled;
  }

  public Set<Long> getExcludedIds() {
    return this.idSet.snapshot();
  }

  public void setExcludedIds(Set<Long> excludedBtIds)
  {
    this.idSet.addAll(excludedBtIds);
  }

  public boolean isExcluded(long btId)
  {
    return (isEnabled()) && (this.idSet.contains(Long.valueOf(btId)));
  }

  public void recordCall(String className, String methodName, int idx)
  {
    if (idx < 0)
    {
      log.warn(messages[2] + className + "" + methodName + messages[4] + idx);

      return;
    }

    className = className.replace('/', '.');

    boolean known = this.hotspotMap.add(idx, className, methodName);
    if (log.isDebugEnabled())
    {
      if (known)
      {
        log.debug(messages[3] + className + "" + methodName + messages[1] + idx + messages[5]);

        if (AgentFlags.lc == 0) {
          return;
        }
      }
      log.debug(messages[7] + className + "" + methodName + messages[6]);
    }
  }

  public void onCallReturn(String className, String methodName, int idx)
  {
  }

  public CallGraph buildCallGraph(HotspotTracker hotspotWrapper, SnapshotExitCall[] exitCalls)
  {
    HotspotCallGraph hotspotCallGraph = hotspotWrapper.buildCallGraph(this.hotspotMap, exitCalls);
    if (hotspotCallGraph == null) {
      return null;
    }

    CallGraph callGraph = new CallGraph();
    callGraph.setHotspotCallGraph(hotspotCallGraph);
    return callGraph;
  }

  public HotspotSnapshotManager getSnapshotRecorder()
  {
    return this.snapshotRecorder;
  }

  public int getHotspotCount()
  {
    return this.hotspotMap.size();
  }

  public void recordHotspot(int idx)
  {
    HotspotEntry e = this.hotspotMap.get(idx);
    if (e != null)
    {
      this.snapshotRecorder.recordMethodName(e.className, e.methodName);

      if (AgentFlags.lc == 0)
        return;
    }
    log.warn(messages[15] + idx);
  }

  public void reportHotspotError(int idx, short value)
  {
    HotspotEntry e = this.hotspotMap.get(idx);
    if (e != null)
    {
      log.warn(messages[14] + e.className + "" + e.methodName + messages[13] + value);

      if (AgentFlags.lc == 0)
        return;
    }
    log.error(messages[12] + idx);
  }

  public boolean isHotspotCollectionEnabled(long btId)
  {
    return isEnabled() && !this.idSet.contains(Long.valueOf(btId));
  }

  public boolean isHotspot(long btId)
  {
    return isHotspotCollectionEnabled(btId);
  }

  public boolean isDiagSessionActive(long btId)
  {
    SnapshotManager manager = this.snapshotManager;
    return manager != null && manager.hasSnapshotFor(btId);
  }

  public boolean isTransactionTracked(long btId)
  {
    if (!isEnabled()) {
      return true;
    }
    return this.blockedBtIds.contains(Long.valueOf(btId));
  }

  public void blockTransaction(long btid, String className)
  {
    if (this.blockedBtIds.add(Long.valueOf(btid)))
    {
      log.warn(messages[10] + btid + messages[9] + className + "");
    }
  }

  public void shutdown()
  {
    this.previousEnabled = HotspotSettings.enabled;

    HotspotSettings.enabled = false;
    this.blockedBtIds.clear();

    this.snapshotRecorder.clearRegistry();
  }

  public void resume()
  {
    HotspotSettings.enabled = this.previousEnabled;
  }

  public HotspotEntry findHotspot(String className, String methodName)
  {
    return this.hotspotMap.find(className, methodName);
  }

  public HotspotEntry getHotspot(int idx)
  {
    return this.hotspotMap.get(idx);
  }

  public boolean isHotspotKnown(int idx, String className, String methodName)
  {
    return this.hotspotMap.add(idx, className, methodName);
  }

  boolean shouldSample()
  {
    int flag = AgentFlags.lc;

    boolean sample = false;
    int fixedCapacity = SnapshotService.hotspotBatchSize;
    int cnt = this.counter.incrementAndGet();

    if (fixedCapacity > 0)
    {
      if (cnt <= fixedCapacity)
      {
        sample = true;
        if (flag == 0)
          return sample;
      }
      // over the limit: reset the counter and skip this one
      this.counter.reset();
      if (flag == 0)
        return sample;
    }
    sample = true;
    return sample;
  }

  public synchronized void markStopped() {
    this.shutdown = true;
  }

  private void refreshMonitor()
  {
    boolean monitoringActive = SnapshotService.hotspotProfiling;

    synchronized (this) {
      if ((monitoringActive) && (this.monitorTask == null))
      {
        this.monitorTask = new HotspotSyncTask(this);

        this.monitorHandle = this.scheduler.scheduleAtFixedRate(this.monitorTask, 120L, 120L, AgentTimeUnit.SECONDS);

        if (AgentFlags.lc == 0)
          return;
      }

      if ((!monitoringActive) && (this.monitorTask != null) && (this.monitorHandle != null))
      {
        this.monitorHandle.cancel(false);

        this.monitorHandle = null;
        this.monitorTask = null;
      }
    }
  }

  boolean isMonitoringActive() {
    return SnapshotService.hotspotProfiling;
  }

  public void update(Observable o, Object arg)
  {
    refreshMonitor();
  }

  public static void bindInterceptors()
  {
    HotspotInterceptorDelegatorBoot.bindInterceptor(interceptor);
    FastInterceptorClassRegistryBoot.bindFastInterceptorInstance((AFastMethodInterceptor)interceptor);
  }

  public SnapshotStore getSnapshotStore()
  {
    return this.snapshotStore;
  }

  static HotspotTable hotspotMapOf(HotspotService service)
  {
    return service.hotspotMap;
  }

  static CallDepthCounter counterOf(HotspotService service)
  {
    return service.counter;
  }

  static HotspotSnapshotManager recorderOf(HotspotService service)
  {
    return service.snapshotRecorder;
  }

  static Logger getLogger()
  {
    return log;
  }

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x4A));
    }
    return chars;
  }

  private static String xorDecode(char[] encoded) {
    int i = 0; for (int len = encoded.length; len > i; i++) {
      int k = 0;
      switch (i % 5) {
      case 0:
        k = 124;
        break;
      case 1:
        k = 104;
        break;
      case 2:
        k = 117;
        break;
      case 3:
        k = 20;
        break;
      default:
        k = 74;
      }
      encoded[i] = ((char)(encoded[i] ^ k));
    }
    return new String(encoded).intern();
  }
}
