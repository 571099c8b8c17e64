package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.boot.hotspot.BootHotspotData;
import com.fenvetra.ee.agent.appagent.boot.hotspot.INonBootHotspotData;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallResolver;
import com.fenvetra.ee.agent.util.AgentFlagRegistry;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.HotspotCallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ResolvedCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.util.spi.Clock;
import org.apache.log4j.Logger;

public class HotspotTracker
  implements INonBootHotspotData
{
  private static final Logger log = Logger.getLogger(xorDecode(toXorChars("")));
  private final BootHotspotData hotspotData;
  private boolean traceEnabled = log.isTraceEnabled();

  private boolean captureArgs = false;
  private boolean captureReturn = false;
  private static final CallResolver callStackResolver = new CallResolver();
  private static Clock clock;
 
  private static final String[] messages = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

  public HotspotTracker(int maxDataSize)
  {
    if (maxDataSize >= 32767)
    {
      throw new IllegalArgumentException(messages[1] + maxDataSize + messages[2] + Short.MAX_VALUE + messages[0]);
    }

    this.hotspotData = new BootHotspotData(this, maxDataSize);
  }

  public void startTransaction(long btId, String txnName, long txnStartTime, boolean tolerateStackCorruption, boolean captureArgs, boolean captureReturn, boolean collectCPU)
  {
    resetState();

    this.captureArgs = captureArgs;
    this.captureReturn = captureReturn;

    if (collectCPU)
    {
      if (clock == null)
        initClock();

      this.hotspotData.setCollectCPU(true);

      this.hotspotData.txnStartTime = (clock != null ? clock.currentTime() : 0L);

      if (AgentFlags.lc != 0)
      {
        this.hotspotData.txnStartTime = txnStartTime;
      }
    }
    else {
      this.hotspotData.txnStartTime = txnStartTime;
    }

    this.hotspotData.mostRecentTime = this.hotspotData.txnStartTime;

    this.hotspotData.setTxnName(txnName);
    this.hotspotData.setBTid(btId);

    this.hotspotData.setTolerateStackCorruption(tolerateStackCorruption);

    this.traceEnabled = log.isTraceEnabled();
  }

  private static void initClock()
  {
    if (clock == null)
      clock = AgentFlagRegistry.getClock();
  }

  private void resetState()
  {
    this.hotspotData.resetData();

    this.captureArgs = false;
    this.captureReturn = false;
  }

  public int finishTransaction()
  {
    int callCount = this.hotspotData.getCallCount();

    if (callCount > 100000) {
      TransactionMonitorService3.getInstance().getSnapshotModule().blockTransaction(this.hotspotData.getBtId(), this.hotspotData.getTxnName());
    }

    resetState();

    return callCount;
  }

  public boolean isInitialized()
  {
    return this.hotspotData.isInitialized();
  }

  public boolean isLastHotspotExit()
  {
    return this.hotspotData.isLastHotspotAnExitPoint();
  }

  public void recordHotspotIndex(ExitCallContext exitCallContext)
  {
    if (!this.hotspotData.collectCPU)
    {
      exitCallContext.setHotspotIndex((short)(this.hotspotData.dataPtr - 3));
      markStackPointerAsExit();
    }
  }

  public void recordExitCallTiming(SnapshotExitCall exitCall, SnapshotExitCall exitCallTiming)
  {
    if (!this.hotspotData.collectCPU)
    {
      exitCall.addHotspotIndex((short)(this.hotspotData.dataPtr - 3), exitCallTiming.getTimeTakenInMillis(), exitCallTiming.getErrorDetails());

      markStackPointerAsExit();
    }
  }

  public void recordExitCall(SnapshotExitCall exitCall)
  {
    if (!this.hotspotData.collectCPU)
    {
      exitCall.addHotspotIndex((short)(this.hotspotData.dataPtr - 3), exitCall.getTimeTakenInMillis(), exitCall.getErrorDetails());

      markStackPointerAsExit();
    }
  }

  private void markStackPointerAsExit()
  {
    this.hotspotData.markStackPointerAsExit();
  }

  public int getHotspotCount()
  {
    return this.hotspotData.size();
  }

  public String toString()
  {
    return messages[12] + this.hotspotData.toString();
  }

  public HotspotCallGraph buildCallGraph(HotspotTable hotspotTable, SnapshotExitCall[] exitCalls)
  {
    int flag = AgentFlags.lc;

    HotspotEntry first = null;

    int ptr = this.hotspotData.getDataPtr() / 3;
    int[] snapshotIds = new int[ptr];
    int[] snapshotWallTime = new int[ptr];
    int[] snapshotCpuTime = new int[ptr];
    int cursor = 0;
    int[] hotspotData = this.hotspotData.getRunData();
    int i = 0;
    do { if (i >= ptr) break;
      snapshotIds[i] = hotspotData[(cursor++)];
      snapshotWallTime[i] = hotspotData[(cursor++)];
      snapshotCpuTime[i] = hotspotData[(cursor++)];

      if (this.hotspotData.collectCPU)
      {
        snapshotWallTime[i] /= 1000000;

        snapshotCpuTime[i] /= 1000000;
      }
      i++; } while (flag == 0);

    HotspotCallGraph callGraph = new HotspotCallGraph(snapshotIds, snapshotWallTime, snapshotCpuTime, ptr, exitCalls);

    i = 0;
    do { if (i >= ptr) break;
      int hotspotId = snapshotIds[i];
      // ids are recorded negated
      int hotspot = ~hotspotId + 1;

      HotspotEntry hotspotInfo = hotspotTable.get(hotspot);
      if (hotspotInfo != null)
      {
        ResolvedCall call = callStackResolver.resolve(hotspotInfo.className, hotspotInfo.methodName, null, this.captureArgs, this.captureReturn);

        callGraph.addTransformationIdInfo(hotspotId, hotspotInfo.className, hotspotInfo.methodName, call);

        if (i == 0)
        {
          first = hotspotInfo;

          if (this.traceEnabled) {
            log.trace(messages[8] + hotspotInfo.className + "" + hotspotInfo.methodName);
          }
        }
      }
      else
      {
        log.warn(messages[7] + hotspot + messages[10] + hotspotId + messages[11] + hotspotTable.toString());

        return null;
      }
      i++; } while (flag == 0);

    if ((this.traceEnabled & first != null)) {
      log.trace(messages[6] + first.className + "" + first.methodName);
    }

    if (log.isDebugEnabled())
    {
      int lastHotspotTimeInMicros = (int)((this.hotspotData.mostRecentTime - this.hotspotData.txnStartTime) / 1000000L);
      log.debug(messages[9] + Integer.toString(lastHotspotTimeInMicros));
    }

    if (AgentFlags.incrementFlag != 0)
      ++AgentFlags.lc;
    return callGraph;
  }

  public boolean isValid()
  {
    if (this.hotspotData.isCorrupted())
    {
      log.warn(messages[4] + this.hotspotData.getTxnName() + messages[3] + this.hotspotData.getTxnStartTime());

      return false;
    }

    if (this.hotspotData.getStackPtr() != 0)
    {
      log.warn(messages[5] + this.hotspotData.getTxnName() + messages[3] + this.hotspotData.getTxnStartTime());

      return false;
    }

    return this.hotspotData.getDataPtr() > 0;
  }

  public boolean isCorrupted()
  {
    return this.hotspotData.isCorrupted();
  }

  public int getCallCount()
  {
    return this.hotspotData.getCallCount();
  }

  public boolean isTracingEnabled()
  {
    return log.isTraceEnabled();
  }

  public void trace(Object message)
  {
    log.trace(message);
  }

  public void logError(Throwable t)
  {
    log.error(t.toString(), t);
  }

  public void info(Object message)
  {
    log.info(message);
  }

  public int getTrimThreshold()
  {
    return HotspotSettings.trimThreshold;
  }

  public BootHotspotData getBootHotspotData()
  {
    return this.hotspotData;
  }

  public boolean isDebugEnabled()
  {
    return HotspotSettings.isDebugEnabled();
  }

  public void updateHotspotStats()
  {
    int flag = AgentFlags.lc;

    HotspotService service = TransactionMonitorService3.getInstance().getSnapshotModule();

    if (!service.isMonitoringActive()) {
      return;
    }

    int[] runData = this.hotspotData.getRunData();
    int s = this.hotspotData.size();
    int i = 0;
    do { if (i >= s) break;
      int id = runData[(i++)];
      id = ~id + 1;

      int hotspotWt = runData[(i++)];
      int hotspotCt = runData[(i++)];

      if ((hotspotWt > 0) && (hotspotCt > 0))
      {
        HotspotEntry e = service.getHotspot(id);
        if (e != null)
        {
          e.addHits(1);
        }
      }
    }

    while (flag == 0);
  }

  public boolean isCollectingCpu()
  {
    return this.hotspotData != null ? this.hotspotData.collectCPU : false;
  }

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x76));
    }
    return chars;
  }

  private static String xorDecode(char[] encoded) {
    int i = 0; for (int len = encoded.length; len > i; i++) {
      int k = 0;
      switch (i % 5) {
      case 0:
        k = 15;
        break;
      case 1:
        k = 5;
        break;
      case 2:
        k = 30;
        break;
      case 3:
        k = 6;
        break;
      default:
        k = 118;
      }
      encoded[i] = ((char)(encoded[i] ^ k));
    }
    return new String(encoded).intern();
  }
}
