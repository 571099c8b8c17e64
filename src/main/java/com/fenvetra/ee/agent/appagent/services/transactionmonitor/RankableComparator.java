package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Comparator;

/** Orders entries for the top list: highest rank first. */
public class RankableComparator implements Comparator<Rankable> {
    public int compare(Rankable o1, Rankable o2) {
        return Rankable.FACTORY.compare(o2, o1);
    }
}
