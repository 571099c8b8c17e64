package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import java.util.concurrent.atomic.AtomicLong;

/** Counts the backend names asked for while backend name resolution is off. */
final class BackendNameResolution
{
    private static final AtomicLong disabledLookups = new AtomicLong();

    private BackendNameResolution()
    {
    }

    static void noteDisabled()
    {
        disabledLookups.incrementAndGet();
    }
}
