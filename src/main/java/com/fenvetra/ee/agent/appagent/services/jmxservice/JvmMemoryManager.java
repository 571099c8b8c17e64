package com.fenvetra.ee.agent.appagent.services.jmxservice;

import java.lang.management.MemoryPoolMXBean;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;

/**
 * Watches the JVM's class-metadata memory pools (perm gen and its successors): a pool under watch
 * gets a usage threshold, and the pools have room for retransformed classes while none is past it.
 */
public class JvmMemoryManager
{
    /** The share of a pool's maximum past which it has no room for retransformed classes. */
    private static final double THRESHOLD_RATIO = 0.9;

    private static final JvmMemoryManager INSTANCE = new JvmMemoryManager();

    private final List<MemoryPoolMXBean> pools = new CopyOnWriteArrayList<MemoryPoolMXBean>();

    public static JvmMemoryManager getInstance()
    {
        return INSTANCE;
    }

    public void monitorPool(MemoryPoolMXBean pool, AgentContext agentContext)
    {
        long max = pool.getUsage() != null ? pool.getUsage().getMax() : -1L;
        if (pool.isUsageThresholdSupported() && max > 0)
        {
            pool.setUsageThreshold((long) (max * THRESHOLD_RATIO));
        }
        pools.add(pool);
    }

    public boolean isPermGenAvailable()
    {
        for (MemoryPoolMXBean pool : pools)
        {
            if (pool.isUsageThresholdSupported() && pool.getUsageThreshold() > 0 && pool.isUsageThresholdExceeded())
            {
                return false;
            }
        }
        return true;
    }
}
