package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The entries of a {@link TransactionEntryTable} in rank order; the lowest ranked entry is the one to evict.
 */
public class EntryOrder {
    private final List<Rankable> entries;
    private final Comparator<Rankable> comparator;

    public EntryOrder(int initialCapacity, Comparator<Rankable> comparator) {
        this.entries = new ArrayList<Rankable>(initialCapacity);
        this.comparator = comparator;
    }

    public void add(Rankable value) {
        entries.add(value);
        reorder(value);
    }

    /** Moves an entry whose rank changed to its place. */
    void reorder(Rankable value) {
        int i = entries.indexOf(value);
        if (i < 0) {
            return;
        }
        entries.remove(i);
        int pos = 0;
        while (pos < entries.size() && comparator.compare(entries.get(pos), value) <= 0) {
            pos++;
        }
        entries.add(pos, value);
    }

    /** Removes and returns the lowest ranked entry. */
    public Rankable evictionCandidate() {
        return entries.isEmpty() ? null : entries.remove(0);
    }

    public Rankable[] entryArray() {
        return entries.toArray(new Rankable[0]);
    }

    public int size() {
        return entries.size();
    }
}
