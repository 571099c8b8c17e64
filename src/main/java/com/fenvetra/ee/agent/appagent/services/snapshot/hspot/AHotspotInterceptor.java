package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.boot.hotspot.BootHotspotData;
import com.fenvetra.ee.agent.appagent.boot.hotspot.INonBootHotspotData;
import com.fenvetra.ee.agent.appagent.kernel.spi.DoNotObfuscate;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractMethodInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.InlineTransformer;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorTransformers;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackUtil;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.ThreadLocalHolder;
import com.fenvetra.ee.agent.util.HotspotArrayRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

public abstract class AHotspotInterceptor extends AbstractMethodInterceptor
    implements DoNotObfuscate {
    private static final Logger logger;
    private static volatile BootHotspotData[] hotspots;
    private static final ThreadLocalHolder<BootHotspotData> hotspotThreadLocal;
    private static final boolean isDevDebug = false;
    private static final String[] encodedStrings = new String[]{
        AHotspotInterceptor.decodeChars(AHotspotInterceptor.toObfuscatedChars("")),
        AHotspotInterceptor.decodeChars(AHotspotInterceptor.toObfuscatedChars("")),
        AHotspotInterceptor.decodeChars(AHotspotInterceptor.toObfuscatedChars("")),
        AHotspotInterceptor.decodeChars(AHotspotInterceptor.toObfuscatedChars("")),
        AHotspotInterceptor.decodeChars(AHotspotInterceptor.toObfuscatedChars("")),
        AHotspotInterceptor.decodeChars(AHotspotInterceptor.toObfuscatedChars("")),
        AHotspotInterceptor.decodeChars(AHotspotInterceptor.toObfuscatedChars("")),
        AHotspotInterceptor.decodeChars(AHotspotInterceptor.toObfuscatedChars("")),
        AHotspotInterceptor.decodeChars(AHotspotInterceptor.toObfuscatedChars("")),
        AHotspotInterceptor.decodeChars(AHotspotInterceptor.toObfuscatedChars("")),
        AHotspotInterceptor.decodeChars(AHotspotInterceptor.toObfuscatedChars("")),
        AHotspotInterceptor.decodeChars(AHotspotInterceptor.toObfuscatedChars("")),
        AHotspotInterceptor.decodeChars(AHotspotInterceptor.toObfuscatedChars("")),
        AHotspotInterceptor.decodeChars(AHotspotInterceptor.toObfuscatedChars(""))};

    static {
        logger = Logger.getLogger(AHotspotInterceptor.decodeChars(AHotspotInterceptor.toObfuscatedChars("")));
        hotspots = new BootHotspotData[500];
        hotspotThreadLocal = new ThreadLocalHolder<BootHotspotData>();
        BootHotspotData.setHotspotArray(hotspots);
        HotspotArrayRegistry.getInstance().register(hotspots);
        BootHotspotData.setHotspotThreadLocal(hotspotThreadLocal);
    }

    @Override
    public Object onMethodBeginTracked(Object object, String className, String methodName, Object[] params, int isReporter) {
        return null;
    }

    @Override
    public void onMethodEndTracked(Object object, Object returnVal, String className, String methodName, Object[] params, Throwable thrown, Object state, int isReporter) {
    }

    public static void startTransaction(TransactionContext2 tc) {
        AHotspotInterceptor.startTransaction(tc, false);
    }

    public static void startTransaction(TransactionContext2 tc, boolean markAsSnapshotOnly) {
        int traceLevel = AgentFlags.traceLevel;
        long btId = tc.getTransaction();
        HotspotService hotspotService = TransactionMonitorService3.getTransactionMonitor().getSnapshotCollector().getHotspotService();
        if (!hotspotService.isTransactionTracked(btId) && hotspotService.isHotspotCollectionEnabled(btId)
                || tc.isForced() || HotspotSettings.alwaysSnapshot) {
            TransactionContext txnContext = tc.getTransactionContext();
            boolean isExitPoint = CallStackUtil.isExitPoint(txnContext);
            boolean isAsynch = CallStackUtil.isAsynch(txnContext);
            boolean traceParams = tc.isCaptureParams();
            AHotspotInterceptor.startTransaction(btId, (String) tc.getBtName(), HighResTimer.now(),
                markAsSnapshotOnly, isExitPoint, isAsynch, traceParams);
            if (logger.isDebugEnabled()) {
                logger.debug(AHotspotInterceptor.encodedStrings[6] + btId + AHotspotInterceptor.encodedStrings[7]);
            }
            if (traceLevel == 0) {
                return;
            }
        }
        if (logger.isDebugEnabled() && hotspotService.isTransactionTracked(btId)) {
            logger.debug(AHotspotInterceptor.encodedStrings[5] + btId + AHotspotInterceptor.encodedStrings[3]);
            if (traceLevel == 0) {
                return;
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(AHotspotInterceptor.encodedStrings[5] + btId + AHotspotInterceptor.encodedStrings[4]);
        }
    }

    public static boolean isDiagSessionActiveForBT(long btId) {
        if (HotspotSettings.enabled) {
            return TransactionMonitorService3.getInstance().getTransactionMonitor().isDiagSessionActive(btId);
        }
        return false;
    }

    private static BootHotspotData getHotspotDataForCurrentThread() {
        long threadId = Thread.currentThread().getId();
        // Threads with small ids use the shared array, the others a thread local
        if (threadId < (long)hotspots.length) {
            return hotspots[(int)threadId];
        }
        return hotspotThreadLocal.get();
    }

    private static void setHotspotDataForCurrentThread(BootHotspotData data) {
        long threadId = Thread.currentThread().getId();
        if (threadId < (long)hotspots.length) {
            int usedIndex = (int)threadId;
            if (hotspots[usedIndex] != null && data == null) {
                hotspots[usedIndex].getNonBootHotspotData().updateHotspotStats();
            }
            hotspots[usedIndex] = data;
            if (AgentFlags.traceLevel == 0) {
                return;
            }
        }
        BootHotspotData oldData = hotspotThreadLocal.get();
        if (oldData != null && data == null) {
            oldData.getNonBootHotspotData().updateHotspotStats();
        }
        hotspotThreadLocal.set(data);
    }

    public static void startTransaction(long btId, String btName, long t) {
        AHotspotInterceptor.startTransaction(btId, btName, t, false, false, false, false);
    }

    public static void startTransaction(long txnId, String btName, long startCPUTime, boolean startAsSnapshotOnly, boolean isExitPoint, boolean isAsynch, boolean doCaptureParameters) {
        BootHotspotData hotspot = AHotspotInterceptor.getHotspotDataForCurrentThread();
        INonBootHotspotData agentHotspot = hotspot != null ? hotspot.getNonBootHotspotData() : null;
        if (agentHotspot == null) {
            agentHotspot = new HotspotTracker(SnapshotService.maxSnapshotSize);
            AHotspotInterceptor.setHotspotDataForCurrentThread(agentHotspot.getBootHotspotData());
            if (logger.isDebugEnabled()) {
                logger.debug(AHotspotInterceptor.encodedStrings[10] + txnId + AHotspotInterceptor.encodedStrings[12] + btName + AHotspotInterceptor.encodedStrings[9] + SnapshotService.maxSnapshotSize + AHotspotInterceptor.encodedStrings[11] + startAsSnapshotOnly + AHotspotInterceptor.encodedStrings[13] + doCaptureParameters);
            }
        }
        agentHotspot.startTransaction(txnId, btName, startCPUTime, startAsSnapshotOnly, isExitPoint, isAsynch, doCaptureParameters);
    }

    public static HotspotTracker getAndClearCurrentThreadData() {
        BootHotspotData hotspot = AHotspotInterceptor.getHotspotDataForCurrentThread();
        HotspotTracker retVal = (HotspotTracker)(hotspot != null ? hotspot.getNonBootHotspotData() : null);
        AHotspotInterceptor.setHotspotDataForCurrentThread(null);
        return retVal;
    }

    public static int resetCurrentThreadData() {
        BootHotspotData hotspot = AHotspotInterceptor.getHotspotDataForCurrentThread();
        HotspotTracker thisThreadData = (HotspotTracker)(hotspot != null ? hotspot.getNonBootHotspotData() : null);
        if (thisThreadData != null) {
            return thisThreadData.finishTransaction();
        }
        return -1;
    }

    public static void setHotspotIndex(ExitCallContext ec) {
        if (!BootHotspotData.isGlobalCollectCPU()) {
            BootHotspotData hotspot = AHotspotInterceptor.getHotspotDataForCurrentThread();
            HotspotTracker thisThreadData = (HotspotTracker)(hotspot != null ? hotspot.getNonBootHotspotData() : null);
            if (thisThreadData != null && thisThreadData.isInitialized()) {
                thisThreadData.recordHotspotIndex(ec);
            }
        }
    }

    public static void setHotspotIndex(SnapshotExitCall syncExitCall, SnapshotExitCall asyncExitCall) {
        if (!BootHotspotData.isGlobalCollectCPU()) {
            BootHotspotData hotspot = AHotspotInterceptor.getHotspotDataForCurrentThread();
            HotspotTracker thisThreadData = (HotspotTracker)(hotspot != null ? hotspot.getNonBootHotspotData() : null);
            if (thisThreadData != null && thisThreadData.isInitialized()) {
                thisThreadData.recordExitCallTiming(syncExitCall, asyncExitCall);
            }
        }
    }

    public static void setHotspotIndexForCustomActivity(SnapshotExitCall customEC) {
        if (!BootHotspotData.isGlobalCollectCPU()) {
            BootHotspotData hotspot = AHotspotInterceptor.getHotspotDataForCurrentThread();
            HotspotTracker thisThreadData = (HotspotTracker)(hotspot != null ? hotspot.getNonBootHotspotData() : null);
            if (thisThreadData != null && thisThreadData.isInitialized()) {
                thisThreadData.recordExitCall(customEC);
            }
        }
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return false;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return false;
    }

    public static void removeThreadData(Thread thread) {
        AHotspotInterceptor.setHotspotDataForCurrentThread(null);
    }

    public static void resetAllThreadData() {
        try {
            hotspotThreadLocal.clear();
            HotspotArrayRegistry.getInstance().unregister(hotspots);
            hotspots = new BootHotspotData[5000];
            BootHotspotData.setHotspotArray(hotspots);
            HotspotArrayRegistry.getInstance().register(hotspots);
        }
        catch (Exception e) {
            logger.warn(encodedStrings[8], e);
        }
    }

    public static boolean isLastHotspotOnCurrentThreadAnExitPoint() {
        BootHotspotData hotspot = AHotspotInterceptor.getHotspotDataForCurrentThread();
        HotspotTracker thisThreadData = (HotspotTracker)(hotspot != null ? hotspot.getNonBootHotspotData() : null);
        if (thisThreadData != null && thisThreadData.isInitialized()) {
            return thisThreadData.isLastHotspotExit();
        }
        return true;
    }

    @Override
    public int getPriority() {
        return 2000;
    }

    @Override
    public InlineTransformer getInlineTransformer() {
        return InterceptorTransformers.create(this);
    }

    @Override
    public boolean shouldTransformationOccur(int methodIndex, int exitCallType, long classLoaderID, long methodHash, String className, String methodName, String methodSignature) {
        boolean shouldInstrument = true;
        HotspotService hotspotService = TransactionMonitorService3.getTransactionMonitor().getSnapshotCollector().getHotspotService();
        HotspotEntry hotspotEntry = hotspotService.findHotspot(className, methodName);
        if (hotspotEntry == null) {
            hotspotService.isHotspotKnown(methodIndex, className, methodName);
            hotspotEntry = hotspotService.findHotspot(className, methodName);
        }
        if (hotspotEntry != null) {
            if (methodIndex < 0) {
                methodIndex = (methodIndex ^ -1) + 1;
            }
            hotspotEntry.setHotspotIndex(methodIndex);
            shouldInstrument = hotspotEntry.shouldRecord(classLoaderID, methodHash);
            if (shouldInstrument && !hotspotService.shouldSample()) {
                shouldInstrument = false;
                logger.info(AHotspotInterceptor.encodedStrings[2] + className + AHotspotInterceptor.encodedStrings[1] + methodName + AHotspotInterceptor.encodedStrings[0]);
            }
        }
        return shouldInstrument;
    }

    public static boolean isGlobalCollectCPU() {
        return BootHotspotData.isGlobalCollectCPU();
    }

    private static char[] toObfuscatedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 74);
        }
        return chars;
    }

    // Strings are stored XOR-encoded with a five-character key
    private static String decodeChars(char[] charArray) {
        int charArrayLength = charArray.length;
        for (int idx = 0; charArrayLength > idx; ++idx) {
            int key;
            switch (idx % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 74;
                    break;
            }
            charArray[idx] = (char)(charArray[idx] ^ key);
        }
        return new String(charArray).intern();
    }
}
