package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What requests coming from other applications' tiers told the monitor: the backends they were correlated
 * through, and the component chains of the correlations that agents resolved themselves.
 */
public class CrossAppRegistry {
    private final Set<Long> backendIds = ConcurrentHashMap.newKeySet();
    private final Set<String> chains = ConcurrentHashMap.newKeySet();

    public void register(long backendId) {
        backendIds.add(backendId);
    }

    public void registerChain(List<CallChainElement> chain) {
        StringBuilder names = new StringBuilder();
        for (CallChainElement element : chain) {
            names.append(element.getName()).append('|');
        }
        chains.add(names.toString());
    }
}
