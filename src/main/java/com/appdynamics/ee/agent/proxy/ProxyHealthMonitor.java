package com.appdynamics.ee.agent.proxy;

import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ProxyHealthMonitor {

    static final Logger log;
    public static final boolean propertyEnabled;
    private final static int defaultIntervalSeconds = 600;
    private static final Vector<ThreadMetrics> threadMetrics;
    private volatile static boolean collecting;

    private static Map<Integer, MetricSnapshot> lastSnapshot = null;

    static ThreadLocal<ThreadMetrics> threadLocalMetrics;

    private static final String[] strings = new String[] {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")) };

    public synchronized static void setEnabled(boolean enabled) {
        collecting = enabled;
    }

    public static void markStart() {
        if (!propertyEnabled)
            return;
        if (!collecting)
            return; // Count should not be affected if in stats collection
        try {
            ThreadMetrics tm = threadLocalMetrics.get();
            tm.startTime.value = System.nanoTime();
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
    }

    public static void recordElapsed(ProxyHealthDataHolder.METRIC m) {
        if (!propertyEnabled)
            return;
        if (!collecting)
            return; // Dont affect the stats

        try {
            ThreadMetrics tm = threadLocalMetrics.get();
            tm.durations[m.ordinal()].add(System.nanoTime() - tm.startTime.value);
            tm.counts[m.ordinal()].increment();
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
    }

    public static void recordDuration(ProxyHealthDataHolder.METRIC m, long elapsedNanos) {
        if (!propertyEnabled)
            return;
        if (!collecting)
            return; // Dont affect the stats

        try {
            ThreadMetrics tm = threadLocalMetrics.get();
            tm.durations[m.ordinal()].add(System.nanoTime() - elapsedNanos);
            tm.counts[m.ordinal()].increment();
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
    }

    public static void reset() {
        setEnabled(false);
        lastSnapshot = null;
        threadMetrics.clear();
        setEnabled(true);
    }

    public static Map<Integer, MetricSnapshot> collectStats() {
        setEnabled(false);

        try {
            // Sleep for a while to let other threads be done calling markStart/recordElapsed
            try {
                Thread.sleep(50);
            } catch (InterruptedException exception) {
                exception.printStackTrace(System.out);
            }

            Map<Integer, MetricSnapshot> snapshots = new HashMap<Integer, MetricSnapshot>();

            for (ThreadMetrics tm : threadMetrics) {

                for (int c = 0; c < ProxyHealthDataHolder.METRIC.values().length; c++) {
                    if (tm.counts[c].value == 0)
                        continue;

                    MetricSnapshot snap = snapshots.get(c);

                    if (snap == null) {
                        snap = new MetricSnapshot();
                        snap.metricIndex = c;
                        snapshots.put(c, snap);
                    }

                    snap.totalNanos += tm.durations[c].value; // Nanoseconds
                    snap.count += tm.counts[c].value; // Count

                }
            }

            return snapshots;

        } catch (Exception e) {
            e.printStackTrace(System.out);
            return null;

        } finally {
            setEnabled(true);
        }
    }

    private static StringBuilder formatReport(final Map<Integer, MetricSnapshot> snapshot) {
        StringBuilder sb = new StringBuilder();
        if (snapshot == null)
            return sb;

        final ProxyHealthDataHolder.METRIC[] metrics = ProxyHealthDataHolder.METRIC.values();

        for (MetricSnapshot snap : snapshot.values()) {
            double endToEndMs = snap.count > 0 ? (((double) snap.totalNanos * 1.0 / snap.count) / 1000) : 0;
            sb.append(strings[3] + metrics[snap.metricIndex].name() + strings[1] + endToEndMs + strings[2] + snap.count + "\n");
        }
        return sb;
    }

    public static Map<Integer, MetricSnapshot> computeDelta(final Map<Integer, MetricSnapshot> currentSnapshot) {
        setEnabled(false);

        try {
            Map<Integer, MetricSnapshot> diff = new HashMap<Integer, MetricSnapshot>();
            for (Integer key : currentSnapshot.keySet()) {
                MetricSnapshot cur = currentSnapshot.get(key);

                if (lastSnapshot == null) {
                    lastSnapshot = currentSnapshot;
                    return currentSnapshot;
                }

                MetricSnapshot last = lastSnapshot.get(key);

                if (last == null) {
                    System.out.println(strings[0]);
                    diff.put(key, cur);
                    continue;
                }

                MetricSnapshot delta = new MetricSnapshot();
                delta.count = cur.count - last.count;
                delta.totalNanos = cur.totalNanos - last.totalNanos;
                delta.metricIndex = cur.metricIndex;
                diff.put(key, delta);
            }
            lastSnapshot = currentSnapshot;
            return diff;
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
            return null;
        } finally {
            setEnabled(true);
        }
    }

    static Vector getThreadMetrics() {
        return threadMetrics;
    }

    static StringBuilder formatStats(final Map<Integer, MetricSnapshot> snapshot) {
        return formatReport(snapshot);
    }

    static {
        log = Logger.getLogger(decodeString(toXorChars("")));
        propertyEnabled = System.getProperty(decodeString(toXorChars(""))) != null;
        threadMetrics = new Vector<ThreadMetrics>();

        collecting = true;

        lastSnapshot = null;

        if (propertyEnabled) {
            final String interval = System.getProperty(decodeString(toXorChars("")));
            int intervalSeconds = defaultIntervalSeconds;
            try {

                if (interval != null) {
                    intervalSeconds = Integer.parseInt(interval);
                } else {
                    log.error(decodeString(toXorChars("")));
                }
            } catch (Exception ex) {
                log.error(decodeString(toXorChars("")));
            }

            final HealthReportTask tScheduledMetricCollector = new HealthReportTask();
            ConfigurationManager.getScheduler().schedule(tScheduledMetricCollector, intervalSeconds, intervalSeconds, AgentTimeUnit.SECONDS);
        }

        threadLocalMetrics = new ThreadMetricsLocal();
    }

    private static String decodeString(char[] encoded) {
        return new String(decodeCharArray(encoded)).intern();
    }

    private static char[] toXorChars(String toEncode) {
        char[] chars = toEncode.toCharArray();
        if (chars.length == 1) chars[0] ^= 9;
        return chars;
    }

    private static char[] decodeCharArray(char[] encoded) {
        int length = encoded.length;
        for (int i = 0; length > i; i ++) {
            encoded[i] ^= (char) (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 9 : 73 : 120 : 53 : 83);
        }
        return encoded;
    }
}
