package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.AgentContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.javaspecific.LockFreeGate;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.spi.ToggleGate;
import org.apache.log4j.Logger;

/**
 * Limits transaction progress to prevent transaction flooding. Limits are specified in both rate and number of concurrent transactions
 * per counter.
 * 
 * @see RequestCounter.Type
 * @see BoundedCounter
 *
 */
public class RequestCounter implements RequestThrottle {
    private static final Logger log = Logger.getLogger(decode(unmask("")));

    private int maxConcurrent;
    private int maxPerWindow;

    protected final RequestTimeline timeline = new RequestTimeline();

    protected final CallDepthCounter activeCount = new BoundedCounter(0);
    private final ToggleGate overflow = new LockFreeGate(false);
    private String name;

    private static final RequestCounter slowCounter;
    private static final RequestCounter stallCounter;
    private static final RequestCounter abandonedCounter;
    private static final RequestCounter errorCounter;
    private static final RequestCounter diagnosticCounter;
    private static final RequestCounter throwableCounter;
    private static final RequestCounter hotspotCounter;
    private static final String[] strings = {decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask(""))};
    static {
      slowCounter = new RequestCounter(RequestCounter.Type.SLOW);
      stallCounter = new RequestCounter(RequestCounter.Type.STALL);
      abandonedCounter = new RequestCounter(RequestCounter.Type.ABANDONED);
      errorCounter = new RequestCounter(RequestCounter.Type.ERROR);
      diagnosticCounter = RequestCounter.create(RequestCounter.Type.DIAGNOSTIC);
      throwableCounter = new RequestCounter(RequestCounter.Type.THROWABLE);
      hotspotCounter = new RequestCounter(RequestCounter.Type.HOTSPOT);
        SnapshotService.registerObserver(new RefreshObserver());
  }

    public static synchronized void reset() {
        ThresholdRegistry.loadThresholds();
        slowCounter.loadLimits(RequestCounter.Type.SLOW);
        stallCounter.loadLimits(RequestCounter.Type.STALL);
        abandonedCounter.loadLimits(RequestCounter.Type.ABANDONED);
        errorCounter.loadLimits(RequestCounter.Type.ERROR);
        diagnosticCounter.loadLimits(RequestCounter.Type.DIAGNOSTIC);
        throwableCounter.loadLimits(RequestCounter.Type.THROWABLE);
        hotspotCounter.loadLimits(RequestCounter.Type.HOTSPOT);
    }

    public RequestCounter(RequestCounter.Type type) {
        this(type, ConfigurationManager.getTaskScheduler());
    }

    public RequestCounter(RequestCounter.Type type, TaskScheduler taskScheduler) {
        name = EnumUtil.nameOf(type, type);
        loadLimits(type);
        taskScheduler.scheduleAtFixedRate(new PeriodicCounterTask(this), 60L, 60L, AgentTimeUnit.SECONDS);
    }

    protected static RequestCounter create(RequestCounter.Type type) {
        return AgentContext.getInstance().createCounter(type);
    }

    private void loadLimits(RequestCounter.Type type) {
        this.maxConcurrent = ThresholdRegistry.getFirstLimit(type);
        this.maxPerWindow = ThresholdRegistry.getSecondLimit(type);
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(RequestCounter.strings[5] + this.name + RequestCounter.strings[4]);
        strBuilder.append(RequestCounter.strings[3]).append(this.maxPerWindow);
        strBuilder.append(RequestCounter.strings[2]).append(this.maxConcurrent);
        strBuilder.append('}');
        return strBuilder.toString();
    }

    protected void resetState() {
        try {
            this.timeline.clear();
            this.activeCount.set(0);
            this.overflow.set(false);
        }
        catch (Throwable thr) {
            log.warn(RequestCounter.strings[1] + this);
        }
    }

    public static void resetAll() {
        slowCounter.resetState();
        stallCounter.resetState();
        abandonedCounter.resetState();
        errorCounter.resetState();
        diagnosticCounter.resetState();
        throwableCounter.resetState();
        hotspotCounter.resetState();
    }



    public static RequestCounter getSlowCounter() {
        return slowCounter;
    }

    public static RequestCounter getErrorCounter() {
        return errorCounter;
    }

    public static RequestCounter getStallCounter() {
        return stallCounter;
    }

    public static RequestCounter getAbandonedCounter() {
        return abandonedCounter;
    }

    public static RequestCounter getDiagnosticCounter() {
        return diagnosticCounter;
    }

    public static RequestCounter getThrowableCounter() {
        return throwableCounter;
    }

    public static RequestCounter getHotspotCounter() {
        return hotspotCounter;
    }

    public boolean tryAcquire(long cTime) {
        boolean success = false;
        if (!this.overflow.get()) {
            synchronized (this) {
                if (this.overflow.get())
                    success = false;
                else {
                    if (this.activeCount.get() + 1 > this.maxConcurrent) {
                        this.overflow.set(true);
                        if (!AgentFlags.flowFlag) {
                            if (log.isDebugEnabled())
                                log.debug(RequestCounter.strings[0] + success + this.describeState(cTime));
                            return success;
                        }
                    }
                    CallDepthCounter inWindowCount = this.timeline.getCounter(cTime);
                    if (inWindowCount.get() + 1 > this.maxPerWindow) {
                        success = false;
                    } else {
                        inWindowCount.increment();
                        this.activeCount.increment();
                        success = true;
                    }
                }
            }
        }
        if (log.isDebugEnabled())
            log.debug(RequestCounter.strings[0] + success + this.describeState(cTime));
        return success;
    }

    public String describeState(long cTime) {
        return this.name + RequestCounter.strings[9] + this.activeCount.get() + "" + this.maxConcurrent + "" + RequestCounter.strings[8]
                + this.timeline.getCounter(cTime).get() + RequestCounter.strings[7] + cTime + RequestCounter.strings[6] + this.maxPerWindow + "";
    }

    public boolean isFull() {
        boolean result = this.activeCount.get() >= this.maxConcurrent;
        return result;
    }

    public boolean isOverLimit(long cTime) {
        boolean result = this.overflow.get() || this.isFull() || this.isWindowFull(cTime);
        return result;
    }

    private boolean isWindowFull(long cTime) {
        boolean result = this.timeline.getCounter(cTime).get() >= this.maxPerWindow;
        return result;
    }

    // Prepares a masked string table entry for decoding.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    // Decodes a masked string table entry.
    private static String decode(char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }

    public enum Type
    {
        SLOW, STALL, ABANDONED, ERROR, THROWABLE, HOTSPOT, DIAGNOSTIC
    }
}
