package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.UUID;

/**
 * Makes the keys under which transaction contexts are registered.
 */
public final class UniqueIdGenerator
{
    private UniqueIdGenerator()
    {
    }

    public static String generate()
    {
        return UUID.randomUUID().toString();
    }
}
