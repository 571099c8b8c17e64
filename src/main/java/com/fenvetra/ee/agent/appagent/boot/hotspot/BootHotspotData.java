package com.fenvetra.ee.agent.appagent.boot.hotspot;

import com.fenvetra.ee.agent.util.ThreadLocalHolder;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

/**
 * A thread's hotspot call data, kept where the hotspot interceptors reach it cheaply: a stack of the
 * open calls (index into the run data, start time, exit flag) and the run data of the finished calls
 * (method id, start and end time: three ints a call). Times are nanoseconds since the transaction's start.
 */
public class BootHotspotData
{
    /** Reads the current thread's CPU time. */
    public interface ThreadCPUGetter
    {
        long getCPUTimeForCurrentThread();
    }

    /** Calls that took less than this are dropped from the run data. */
    public static final int HOTSPOT_TRIM_THRESHOLD_MS = 1;

    private static final int STACK_DEPTH = 512;

    private static final ThreadMXBean threads = ManagementFactory.getThreadMXBean();

    public static final ThreadCPUGetter threadCPUGetter = new ThreadCPUGetter()
    {
        public long getCPUTimeForCurrentThread()
        {
            return threads.getCurrentThreadCpuTime();
        }
    };

    /** The hotspot clock (nanoseconds), kept current by a daemon thread. */
    public static volatile long currentTime = System.nanoTime();

    private static volatile BootHotspotData[] hotspotArray;
    private static volatile ThreadLocalHolder<BootHotspotData> hotspotThreadLocal;
    private static volatile int exceptionCount;

    static
    {
        Thread ticker = new Thread("hotspot-clock")
        {
            public void run()
            {
                while (true)
                {
                    currentTime = System.nanoTime();
                    try
                    {
                        Thread.sleep(1L);
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
            }
        };
        ticker.setDaemon(true);
        ticker.start();
    }

    private final INonBootHotspotData owner;

    public final int[] runData;
    public final short[] stack = new short[STACK_DEPTH];
    public final int[] startTime = new int[STACK_DEPTH];
    public final boolean[] isExitPoint = new boolean[STACK_DEPTH];
    public int stackPtr;
    public int dataPtr;
    public int callCount;
    public boolean corrupted;
    public boolean collectCPU;
    public boolean tolerateStackCorruption;
    public long txnStartTime;
    public long mostRecentTime;
    private long btId;
    private String txnName;

    public BootHotspotData(INonBootHotspotData owner, int maxDataSize)
    {
        this.owner = owner;
        this.runData = new int[maxDataSize * 3];
    }

    public static void setHotspotArray(BootHotspotData[] array)
    {
        hotspotArray = array;
    }

    public static void setHotspotThreadLocal(ThreadLocalHolder<BootHotspotData> threadLocal)
    {
        hotspotThreadLocal = threadLocal;
    }

    /** True when the JVM measures threads' CPU time. */
    public static boolean isGlobalCollectCPU()
    {
        return threads.isCurrentThreadCpuTimeSupported() && threads.isThreadCpuTimeEnabled();
    }

    public static void gotException(Throwable t, String where)
    {
        if (exceptionCount++ < 10)
        {
            System.err.println("hotspot data error " + where + ": " + t);
        }
    }

    public INonBootHotspotData getNonBootHotspotData()
    {
        return owner;
    }

    public void resetData()
    {
        stackPtr = 0;
        dataPtr = 0;
        callCount = 0;
        corrupted = false;
    }

    public int size()
    {
        return dataPtr / 3;
    }

    public long getBtId()
    {
        return btId;
    }

    public void setBTid(long btId)
    {
        this.btId = btId;
    }

    public String getTxnName()
    {
        return txnName;
    }

    public void setTxnName(String txnName)
    {
        this.txnName = txnName;
    }

    public long getTxnStartTime()
    {
        return txnStartTime;
    }

    public int getCallCount()
    {
        return callCount;
    }

    public int getDataPtr()
    {
        return dataPtr;
    }

    public int[] getRunData()
    {
        return runData;
    }

    public int getStackPtr()
    {
        return stackPtr;
    }

    public boolean isCorrupted()
    {
        return corrupted;
    }

    public boolean isInitialized()
    {
        return txnName != null;
    }

    public void setCollectCPU(boolean collectCPU)
    {
        this.collectCPU = collectCPU;
    }

    public void setTolerateStackCorruption(boolean tolerateStackCorruption)
    {
        this.tolerateStackCorruption = tolerateStackCorruption;
    }

    /** True when the innermost open call is an exit point. */
    public boolean isLastHotspotAnExitPoint()
    {
        return stackPtr > 0 && isExitPoint[stackPtr - 1];
    }

    /** Flags the innermost open call as having made an exit call. */
    public void markStackPointerAsExit()
    {
        if (stackPtr > 0)
        {
            stack[stackPtr - 1] = (short) (stack[stackPtr - 1] | 0x8000);
        }
    }
}
