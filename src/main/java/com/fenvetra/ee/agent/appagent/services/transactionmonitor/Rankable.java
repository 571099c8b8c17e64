package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * An entry of the {@link TransactionEntryTable}: one context root and path with the call statistics
 * gathered for it; ranked by how often it was seen (lowest first under {@link #FACTORY}).
 */
public class Rankable {
    /** Orders entries by rank, the entry seen least often first. */
    public static final Comparator<Rankable> FACTORY = new ValueComparator();

    Rankable next;
    final int hash;
    final String urlContextRoot;
    final String urlContextPath;
    int type;
    private String urlQuery;
    private String query;
    private int count;
    private long totalTime;
    private long minTime = Long.MAX_VALUE;
    private long maxTime;
    private final List<String> snapshotIds = new ArrayList<String>();

    public Rankable(Rankable next, int hash, String urlContextRoot, String urlContextPath, int setPos, int getPos,
                    int insertPos, int selectPos, String urlQuery, String query, int type) {
        this.next = next;
        this.hash = hash;
        this.urlContextRoot = urlContextRoot;
        this.urlContextPath = urlContextPath;
        this.type = type;
        record(urlQuery, query, setPos, getPos, insertPos, selectPos);
    }

    boolean matches(String root, String path) {
        return urlContextRoot.equals(root) && urlContextPath.equals(path);
    }

    void update(String root, String path, String urlQuery, String query, int setPos, int getPos, int insertPos,
                int selectPos, EntryOrder order) {
        record(urlQuery, query, setPos, getPos, insertPos, selectPos);
        order.reorder(this);
    }

    private void record(String urlQuery, String query, int setPos, int getPos, int insertPos, int selectPos) {
        this.urlQuery = urlQuery;
        this.query = query;
        long time = (long) setPos + getPos + insertPos + selectPos;
        count++;
        totalTime += time;
        if (time < minTime) {
            minTime = time;
        }
        if (time > maxTime) {
            maxTime = time;
        }
    }

    public int getRank() {
        return count;
    }

    public String getDetail() {
        return query != null ? query : urlQuery;
    }

    public String getIdentifier() {
        return urlContextPath;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public long getMinTime() {
        return count == 0 ? 0 : minTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getCount() {
        return count;
    }

    public List<String> getSnapshotIds() {
        return snapshotIds;
    }
}
