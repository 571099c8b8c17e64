package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import java.util.Comparator;

/**
 * Orders the header names of a Synapse message as HTTP does: without regard to case.
 */
class CorrelationKeyComparator implements Comparator<String> {

    CorrelationKeyComparator(SynapseHttpCorrelationInterceptor owner) {
    }

    public int compare(String first, String second) {
        return first.compareToIgnoreCase(second);
    }
}
