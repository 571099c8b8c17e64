package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.protocol.AgentStringUtils;
import com.fenvetra.ee.agent.util.ControlFlags;
import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.ee.controller.api.dto.EntityDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TopSummaryStatsItem;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionFlowItemIdentifier;
import com.fenvetra.ee.util.collections.CollectionUtil2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds the top {@link TopSummaryStatsItem} objects from the collected entries.
 */
public class TopSummaryStatsBuilder {


    TransactionEntryTable stats = new TransactionEntryTable(Rankable.FACTORY);

    public TopSummaryStatsBuilder() {
    }

    public TransactionEntryTable getStats() {
        return stats;
    }

    public Collection<TopSummaryStatsItem> buildTopItems(long startTime) {
        int loopFlag = ControlFlags.statsFlag;
        // Sort entries
        Rankable[] entries = stats.entries();
        CollectionUtil2.sort(entries, new RankableComparator());

        // Copy the top 10 entries
        int top10 = stats.getSize() < 10 ? stats.getSize() : 10;
        List<TopSummaryStatsItem> items = new ArrayList<TopSummaryStatsItem>(top10);
        for (int i = 0; i < top10; i++) {
            items.add(toSummaryItem(entries[i], startTime));
            if (loopFlag != 0) {
                return items;
            }
        }
        return items;
    }

    private TopSummaryStatsItem toSummaryItem(Rankable entry, long startTime) {
        int flag = ControlFlags.statsFlag;
        TopSummaryStatsItem item = new TopSummaryStatsItem();
        item.setDetailString(entry.getDetail());
        item.setType(entry.type);

        item.setRollupType(0);
        item.setStartTime(startTime);

        item.setMaxTime(entry.getMaxTime());
        item.setMinTime(entry.getMinTime());
        item.setTotalTime(entry.getTotalTime());
        item.setCount(entry.getCount());
        TransactionFlowItemIdentifier rc;
        String ident = entry.getIdentifier();
        resolve:
        {
            if (ident.startsWith(applicationPrefix)) {
                long appId = Long.parseLong(ident
                        .substring(applicationPrefix
                        .length() + 1));
                rc = new TransactionFlowItemIdentifier(new EntityDefinition(EntityType.APPLICATION, appId));
                if (flag == 0) {
                    break resolve;
                }
            }
            rc = new TransactionFlowItemIdentifier();
            // Check if this is a backend call
            if (ident.startsWith("{")) {
                ident = AgentStringUtils.extractId(ident);
                rc.setUnresolvedBackendCallId(Long.parseLong(ident));
                rc.setComponentIdentifier(false);
                if (flag != 0) {
                    rc.setComponentId(Long.parseLong(ident));
                    rc.setComponentIdentifier(true);
                }
            } else { // must be a component
                rc.setComponentId(Long.parseLong(ident));
                rc.setComponentIdentifier(true);
            }
        }

        item.setToIdentifier(rc);
        item.setFromComponentId(TransactionMonitorService3.getComponentId());
        if (entry.getSnapshotIds().size() > 0) {
            String[] ids = new String[entry.getSnapshotIds().size()];
            CollectionUtil2.copyToArray(entry.getSnapshotIds(),
                    ids);
            item.setSnapshotIds(ids);
        } else {
            item.setSnapshotIds(new String[0]);
        }

        return item;
    }

    private static final String applicationPrefix;

    // Decodes the string constant of this class
    static {
        char[] chars = "".toCharArray();
        for (int j = 0; j < chars.length; ++j) {
            chars[j] ^= (char) switch (j % 5) {
                case 0:
                    yield 0x78;
                case 1:
                    yield 0x0A;
                case 2:
                    yield 0x3C;
                case 3:
                    yield 0x08;
                default:
                    yield 0x21;
            };
        }
        applicationPrefix = new String(chars).intern();
    }
}
