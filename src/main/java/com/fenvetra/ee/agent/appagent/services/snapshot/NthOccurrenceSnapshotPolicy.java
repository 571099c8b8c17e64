package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.ErrorCounter;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SnapshotCollectionPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfiguration;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.javaspecific.SimpleCounter;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.TaskScheduler;

public class NthOccurrenceSnapshotPolicy implements SnapshotListener {

    public static final int MAX_CONCURRENT_SNAPSHOTS = 10;

    private static final String[] decodedStrings;

    static {
        String[] strings = new String[3];

        char[] charsToDecode = "".toCharArray();
        int charsLength = charsToDecode.length;
        char[] charsCopy = charsToDecode;
        for (int i = 0; i < charsLength; i++) {
            char charToDecode = charsCopy[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 79;
                    break;
            }
            charsCopy[i] = (char) (charToDecode ^ key);
        }
        String decodedString = new String(charsCopy).intern();
        strings[0] = decodedString;

        charsToDecode = "".toCharArray();
        charsLength = charsToDecode.length;
        charsCopy = charsToDecode;
        for (int i = 0; i < charsLength; i++) {
            char charToDecode = charsCopy[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 79;
                    break;
            }
            charsCopy[i] = (char) (charToDecode ^ key);
        }
        decodedString = new String(charsCopy).intern();
        strings[1] = decodedString;

        charsToDecode = "".toCharArray();
        charsLength = charsToDecode.length;
        charsCopy = charsToDecode;
        for (int i = 0; i < charsLength; i++) {
            char charToDecode = charsCopy[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 79;
                    break;
            }
            charsCopy[i] = (char) (charToDecode ^ key);
        }
        decodedString = new String(charsCopy).intern();
        strings[2] = decodedString;

        decodedStrings = strings;
    }

    private ConcurrentMap2<Long, ErrorCounter> nthOccurrenceByBt = new ConcurrentMap2<Long, ErrorCounter>();
    private ConcurrentMap2<Long, Counter> counters = new ConcurrentMap2<Long, Counter>();
    private CallDepthCounter activeCount = new BoundedCounter(0);

    public NthOccurrenceSnapshotPolicy(TaskScheduler scheduler) {
        scheduler.schedule(
                new ActiveCountResetTask(this),
                60L, 60L, AgentTimeUnit.SECONDS);
    }

    public SnapshotPolicy getPolicy() {
        return SnapshotPolicy.OCCURRENCE_SAMPLING;
    }

    public void applyConfiguration(BTConfigurations cs) {
        boolean survived = AgentFlags.controlFlag != 0;
        nthOccurrenceByBt.clear();

        for (Object o : cs.getConfigurations().keySet()) {
            Long btId = (Long) o;
            BTConfiguration bc = (BTConfiguration) cs.getConfigurations().get(btId);
            SnapshotCollectionPolicy policy = bc.getPolicy();
            if (policy.isOccuranceSnapshotCollectionEnabled()) {
                nthOccurrenceByBt.put(btId, new ErrorCounter(policy.getNthOccurance()));
            }
            if (survived) break;
        }
    }

    public SnapshotSettings decideSnapshot(TransactionContext2 context, long btId) {
        ErrorCounter errorCounter = nthOccurrenceByBt.get(btId);
        int interval = -1;
        if (errorCounter != null) {
            interval = errorCounter.getInterval();
        }
        if (interval != -1) {
            Counter counter = counters.get(btId);
            if (counter == null) {
                counter = new SimpleCounter(0L);
                Counter existingCounter = counters.putIfAbsent(btId, counter);
                if (existingCounter != null) {
                    counter = existingCounter;
                }
            }
            counter.incrementAndGet();
            if (counter.get() % interval == 0
                    && activeCount.get() < MAX_CONCURRENT_SNAPSHOTS) {
                activeCount.incrementAndGet();
                return new SnapshotSettings(true, DecisionReason.forNthOccurrence(interval));
            }
        }
        return SnapshotSettings.DEFAULT;
    }

    @Override
    public String toString() {
        return decodedStrings[1] + nthOccurrenceByBt
                + decodedStrings[0] + counters
                + decodedStrings[2] + activeCount
                + '}';
    }

    // Gives ActiveCountResetTask access to the active snapshot counter.
    static CallDepthCounter activeCountOf(NthOccurrenceSnapshotPolicy policy) {
        return policy.activeCount;
    }

}
