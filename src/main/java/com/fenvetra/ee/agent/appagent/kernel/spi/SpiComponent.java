package com.fenvetra.ee.agent.appagent.kernel.spi;

import java.lang.management.MemoryUsage;

/**
 * A source of the JVM's memory figures: heap usage and the collectors' counts.
 */
public interface SpiComponent
{
    MemoryUsage getHeapUsage();

    long getPrimaryCount();

    long getSecondaryCount();
}
