package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records the business transactions the discovery registered, and those it could not register because
 * the registration limit was reached (logged once a name until the name is registered).
 */
public class DiscoveryRecorder
{
    private static final Logger LOG = Logger.getLogger(DiscoveryRecorder.class);

    private final Set<String> overflowed = ConcurrentHashMap.newKeySet();

    public void recordRegistration(String name, TransactionEntryPointType entryPointType, boolean automaticallyDiscovered)
    {
        overflowed.remove(entryPointType + "/" + name);
        if (LOG.isDebugEnabled()) {
            LOG.debug("registered " + (automaticallyDiscovered ? "discovered" : "configured") + " transaction " + name + " (" + entryPointType + ")");
        }
    }

    public void recordOverflow(String name, TransactionEntryPointType entryPointType, boolean automaticallyDiscovered)
    {
        if (overflowed.add(entryPointType + "/" + name)) {
            LOG.info("transaction " + name + " (" + entryPointType + ") not registered: registration limit reached");
        }
    }
}
