package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Comparator;

public class ValueComparator implements Comparator<Rankable> {
    public int compare(Rankable o1, Rankable o2) {
        int v1 = o1.getRank();
        int v2 = o2.getRank();
        return v1 < v2 ? -1 : (v1 == v2 ? 0 : 1);
    }
}
