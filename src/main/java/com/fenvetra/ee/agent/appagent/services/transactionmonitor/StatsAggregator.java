package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects exit call latencies per exit point type until flushed.
 */
public class StatsAggregator {

    private Map<String, TopSummaryStatsBuilder> stats = new HashMap<String, TopSummaryStatsBuilder>();

    public void add(String toComponentId, String type, String parent, int count, int timeTakenInMillis,
                    int maxTimeTakenInMs, int minTimeTakenInMs, String detailString) {
        if (toComponentId == null) {
            return; // a call whose target is not identified has no row in the summary
        }
        TopSummaryStatsBuilder builder = stats.get(type);
        if (builder == null) {
            builder = new TopSummaryStatsBuilder();
            stats.put(type, builder);
        }
        builder.getStats().put(detailString, toComponentId, parent, detailString, timeTakenInMillis, 0, 0, 0);
    }

    /** Returns the stats collected so far and starts a new collection. */
    public Map<String, TopSummaryStatsBuilder> flush() {
        Map<String, TopSummaryStatsBuilder> flushed = stats;
        stats = new HashMap<String, TopSummaryStatsBuilder>();
        return flushed;
    }

}
