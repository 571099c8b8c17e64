package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.BoundedQueue;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps the current tracker state and a list of collected entries, and schedules the cleanup, flush and timer
 * tasks that work on them.
 */
public final class CollectionTracker {
    private final AtomicReference<TrackerState> currentState;
    private final List<TrackerState> pending;
    private final CleanupTask cleanupTask;
    private final ScheduledTask cleanupFuture;
    private final FlushTask flushTask;
    private final ScheduledTask flushFuture;

    private final static int DEFAULT_CAPACITY = 30;
    private final static int DEFAULT_FLUSH_INTERVAL = 30;
    private final static int DEFAULT_CLEANUP_INTERVAL = 30;
    private final static int DEFAULT_POLL_INTERVAL = 30;

    private final int capacity;
    private final int flushInterval;
    private final int cleanupMinutes;
    private final int pollMinutes;

    private final LinkedList<CollectionEntry> entries;
    private volatile boolean started = false;
    private volatile boolean closed = false;
    private volatile boolean flushing = false;
    private volatile boolean stopped = false;
    private final Logger log;

    private volatile int flushCount = 0;
    private volatile int pollCount = 0;

    private static final String messages[] = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    public CollectionTracker() {
        this(DEFAULT_CAPACITY, DEFAULT_FLUSH_INTERVAL, DEFAULT_CLEANUP_INTERVAL, DEFAULT_POLL_INTERVAL,
                ConfigurationManager.getScheduler(),
                Logger.getLogger(messages[0]));
    }
    public CollectionTracker(final int capacity, final int flushInterval, final int cleanupInterval, final int pollMinutes,
                             final TaskScheduler scheduler, Logger log) {
        int flag = AgentFlags.flag;
        this.capacity = capacity;
        this.flushInterval = flushInterval;
        this.cleanupMinutes = cleanupInterval;
        this.pollMinutes = pollMinutes;
        this.log = log;

        currentState = new AtomicReference<TrackerState>(new TrackerState(this));
        pending = new BoundedQueue(500, messages[4], messages[3]);
        cleanupTask = new CleanupTask(this, null);
        cleanupFuture = scheduler.scheduleAtFixedRate(cleanupTask, this.capacity, this.capacity, AgentTimeUnit.SECONDS);
        scheduler.schedule(new CleanupTimerTask(this), this.cleanupMinutes * 60, AgentTimeUnit.SECONDS);
        flushTask = new FlushTask(this, null);
        flushFuture = scheduler.scheduleAtFixedRate(flushTask, this.capacity + 5, this.flushInterval, AgentTimeUnit.SECONDS);
        scheduler.schedule(new PollTimerTask(this), (this.cleanupMinutes + this.pollMinutes) * 60, AgentTimeUnit.SECONDS);

        entries = new LinkedList<CollectionEntry>();
        if(flag != 0) {
            AgentFlags.count++;
        }
    }

    /**
     * Hands the object to the current tracker state unless the tracker is stopped.
     * @param canonicalForm the collection object to track
     */
    public void track(final Object canonicalForm) {
        if(stopped) {
            return;
        }
        currentState.get().add(canonicalForm);
    }

    /**
     * Returns all collected entries and clears the list.
     */
    public CollectionEntry[] drain() {
        synchronized(entries) {
            if(log.isDebugEnabled()) {
                log.debug(new Date() + messages[2] + entries.size() + messages[1]);
            }
            CollectionEntry[] snapshot = entries.toArray(new CollectionEntry[entries.size()]);
            entries.clear();
            return snapshot;
        }
    }

    /**
     * Drops the collected entries and the pending states.
     */
    public void clear() {
        synchronized(pending) {
            pending.clear();
        }
        synchronized(entries) {
            entries.clear();
        }
    }

    /**
     * True when no entries are left and the tracker is closed.
     */
    public boolean isIdle() {
        synchronized(entries) {
            return entries.isEmpty() && closed;
        }
    }

    /**
     * Wipe recent entry state and shutdown the tasks.
     */
    public void shutdown() {
        currentState.set(null);
        synchronized(pending) {
            pending.clear();
        }
        cleanupFuture.cancel(true);
        flushFuture.cancel(true);
        synchronized(entries) {
            entries.clear();
        }
        closed = true;
        stopped = true;
    }

    static boolean setFlushing(CollectionTracker tracker, boolean flushing) {
        return tracker.flushing = flushing;
    }

    static boolean setStarted(CollectionTracker tracker, boolean started) {
        return tracker.started = started;
    }

    static int getCapacity(CollectionTracker tracker) {
        return tracker.capacity;
    }

    static int incrementFlushCount(CollectionTracker tracker) {
        return ++tracker.flushCount;
    }

    static Logger getLog(CollectionTracker tracker) {
        return tracker.log;
    }

    // returns the count before the increment
    static int incrementPollCount(CollectionTracker tracker) {
        return tracker.pollCount++;
    }

    static int getPollCount(CollectionTracker tracker) {
        return tracker.pollCount;
    }

    static int getCleanupInterval(CollectionTracker tracker) {
        return tracker.pollMinutes;
    }

    static LinkedList getEntries(CollectionTracker tracker) {
        return tracker.entries;
    }

    static boolean isFlushing(CollectionTracker tracker) {
        return tracker.flushing;
    }

    static boolean setStopped(CollectionTracker tracker, boolean stopped) {
        return tracker.stopped = stopped;
    }

    static AtomicReference getState(CollectionTracker tracker) {
        return tracker.currentState;
    }

    static List getPending(CollectionTracker tracker) {
        return tracker.pending;
    }

    static ScheduledTask getCleanupFuture(CollectionTracker tracker) {
        return tracker.cleanupFuture;
    }

    static boolean isStarted(CollectionTracker tracker) {
        return tracker.started;
    }

    static boolean setClosed(CollectionTracker tracker, boolean closed) {
        return tracker.closed = closed;
    }

    static ScheduledTask getFlushFuture(CollectionTracker tracker) {
        return tracker.flushFuture;
    }

    private static String fromXorChars(final char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] ^= 15; break;
                case 1:
                    chars[i] ^= '%'; break;
                case 2:
                    chars[i] ^= '\"'; break;
                case 3:
                    chars[i] ^= '\025'; break;
                default:
                    chars[i] ^= '\025';
            }
        }
        return new String(chars).intern();
    }
    private static String decode(String s) {
        return fromXorChars(s.toCharArray());
    }
}
