package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.boot.hotspot.BootHotspotData;
import com.fenvetra.ee.agent.appagent.boot.hotspot.HotspotDirectory;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.HotspotInterceptorDelegatorBoot;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.IHotspotInterceptor;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.spi.DoNotObfuscate;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AFastMethodInterceptor;
import com.fenvetra.ee.agent.util.AgentFlags;

public class BoundHotspotInterceptor extends AFastMethodInterceptor
    implements MethodBinding,
               IHotspotInterceptor,
               DoNotObfuscate {
    private static final String NAME;
    private static final String DESCRIPTION;
    private static final FastInterceptorClassRegistry.Id ID;
    private static final String[] encodedStrings;

    static {
        int clen;
        char[] cArray;
        int index;
        String localObject0;
        String[] nArray = new String[2];
        cArray = "".toCharArray();
        clen = cArray.length;
        for (index = 0; clen > index; ++index) {
            cArray[index] = (char)(cArray[index] ^ (index % 5 == 0 ? 125 : (index % 5 == 1 ? 2 : (index % 5 == 2 ? 14 : (index % 5 == 3 ? 121 : 102)))));
        }
        localObject0 = new String(cArray).intern();
        NAME = localObject0;
        cArray = "".toCharArray();
        clen = cArray.length;
        for (index = 0; clen > index; ++index) {
            cArray[index] = (char)(cArray[index] ^ (index % 5 == 0 ? 125 : (index % 5 == 1 ? 2 : (index % 5 == 2 ? 14 : (index % 5 == 3 ? 121 : 102)))));
        }
        localObject0 = new String(cArray).intern();
        DESCRIPTION = localObject0;
        cArray = "".toCharArray();
        clen = cArray.length;
        for (index = 0; clen > index; ++index) {
            cArray[index] = (char)(cArray[index] ^ (index % 5 == 0 ? 125 : (index % 5 == 1 ? 2 : (index % 5 == 2 ? 14 : (index % 5 == 3 ? 121 : 102)))));
        }
        localObject0 = new String(cArray).intern();
        nArray[0] = localObject0;
        cArray = "".toCharArray();
        clen = cArray.length;
        for (index = 0; clen > index; ++index) {
            cArray[index] = (char)(cArray[index] ^ (index % 5 == 0 ? 125 : (index % 5 == 1 ? 2 : (index % 5 == 2 ? 14 : (index % 5 == 3 ? 121 : 102)))));
        }
        localObject0 = new String(cArray).intern();
        nArray[1] = localObject0;
        encodedStrings = nArray;
        ID = FastInterceptorClassRegistry.Id.BoundHotspotInterceptor;
    }

    @Override
    public int methodStart(int index, int isExit, BootHotspotData hd) {
        try {
            long now = BootHotspotData.currentTime;
            if (hd.collectCPU) {
                now = BootHotspotData.threadCPUGetter.getCPUTimeForCurrentThread();
            }
            int useIdx = hd.stackPtr;
            hd.startTime[useIdx] = (int)(now - hd.txnStartTime);
            hd.stack[useIdx] = (short)hd.dataPtr;
            hd.isExitPoint[useIdx] = HotspotDirectory.isExitArray[isExit];
            ++hd.callCount;
            hd.dataPtr += 3;
            ++hd.stackPtr;
            return 1;
        }
        catch (Throwable throwable) {
            hd.corrupted = true;
            BootHotspotData.gotException(throwable, encodedStrings[1]);
            return 0;
        }
    }

    @Override
    public void methodEnd(int methodId, int isExit, BootHotspotData hd) {
        try {
            long now = BootHotspotData.currentTime;
            if (hd.collectCPU) {
                now = BootHotspotData.threadCPUGetter.getCPUTimeForCurrentThread();
            }
            int stackEnd = hd.stackPtr - 1;
            int dataPtr = hd.stack[stackEnd] & 32767;
            hd.stackPtr = stackEnd;
            int startTime = hd.startTime[stackEnd];
            int endTime = (int)(now - hd.txnStartTime);
            int timeElapsed = endTime - startTime;
            hd.runData[dataPtr + 0] = methodId;
            hd.runData[dataPtr + 1] = startTime;
            hd.runData[dataPtr + 2] = endTime;
            if (timeElapsed < hd.HOTSPOT_TRIM_THRESHOLD_MS) {
                hd.corrupted |= timeElapsed < 0;
                // A short call is kept when its high bit is set; the mark is passed on to the caller
                if (hd.stack[stackEnd] < 0 && stackEnd > 0) {
                    hd.stack[stackEnd - 1] = (short)(hd.stack[stackEnd - 1] | 32768);
                    if (AgentFlags.traceLevel == 0) {
                        return;
                    }
                }
                hd.dataPtr -= 3;
            }
        }
        catch (IndexOutOfBoundsException e) {
            if (!hd.tolerateStackCorruption) {
                hd.corrupted = true;
                BootHotspotData.gotException(e, encodedStrings[0]);
            }
        }
        catch (Throwable e) {
            hd.corrupted = true;
            BootHotspotData.gotException(e, encodedStrings[0]);
        }
    }

    @Override
    public Class getDelegator() {
        return HotspotInterceptorDelegatorBoot.class;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public int getInterceptorId() {
        return ID.ordinal();
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public int getPriority() {
        return 2000;
    }

    @Override
    public Object onMethodBegin(Object object, String className, String methodName, Object[] params, int isReporter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onMethodEnd(Object object, Object returnVal, String className, String methodName, Object[] params, Throwable thrown, Object state, int isReporter) {
        throw new UnsupportedOperationException();
    }
}
