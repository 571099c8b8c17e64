package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Comparator;

public class EntryOrder {
    private int intValue;
    private Comparator<Rankable> comparator;

    public EntryOrder(int intValue, Comparator<Rankable> comparator) {
        this.intValue = intValue;
        this.comparator = comparator;
    }

    public void add(Rankable value) {
    }

    public Object entryArray() {
        return null;
    }

    public Rankable evictionCandidate() {
        return null;
    }

    public int size() {
        return null;
    }

}
