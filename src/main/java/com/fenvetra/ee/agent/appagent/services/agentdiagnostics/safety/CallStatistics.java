package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tracks call and failure statistics per BCI index.
 * It only tracks errors, not why they happen.
 * @see BciSafetyGuard
 */
class CallStatistics extends BaseStatistics {

    private static final Logger logger;
    /** Number of calls added to the call count when computing the failure rate */
    public static final short PRIOR_WEIGHT = 50;
    public final AtomicBoolean flags[] = new AtomicBoolean[5001];
    public final AtomicInteger calls[] = new AtomicInteger[5001];
    public final AtomicInteger failures[] = new AtomicInteger[5001];
    /** Represents a count when the index is not valid */
    public static final int UNKNOWN_COUNT = -1;
    public static final double NO_RATE = -0.1;
    private static final double THRESHOLD = 0.5;
    private static final String TRACE_PREFIX = decode(stringToChars(""));

    static {
        logger = Logger.getLogger(decode(stringToChars("")));
    }

    @Override
    public short maxIndex() {
        return 5000;
    }

    public boolean isFailing(int x) {
        double v = failureRate(x);

        if (logger.getLevel() == Level.TRACE) {
            logger.trace(TRACE_PREFIX + x + "" + v + "");
        }

        return v >= THRESHOLD;
    }

    /**
     * @return the failure rate given as failures / (calls + {@link #PRIOR_WEIGHT}); or
     *         {@link #NO_RATE} if the index is not valid
     */
    private double failureRate(int x) {
        if (!isValid(x)) {
            return NO_RATE;
        }

        final int nc = callsFor(x).get();

        return ((double) failuresFor(x).get()) / (nc + PRIOR_WEIGHT);
    }

    public int callCount(int x) {
        if (!isValid(x)){
            return UNKNOWN_COUNT;
        }        
        return callsFor(x).get();
    }
    
    public int failureCount(int x) {
        if (!isValid(x)){
            return UNKNOWN_COUNT;
        }        
        return failuresFor(x).get();        
    }    
    
    public boolean isFlagged(int x) {
        if (!isValid(x)){
            return false;
        }        
        return flagFor(x).get();        
    }    
    
    public void setFlagged(int x) {
        if (!isValid(x)){
            return;
        }        
        flagFor(x).set(true);        
    }
    
    public void recordCall(int x) {
        if (!isValid(x)){
            return;
        }
        callsFor(x).incrementAndGet();
    }
    
       
    public void recordFailure(int x) {
        if (!isValid(x)){
            return;
        }
        failuresFor(x).incrementAndGet();
    }
    
    private AtomicBoolean flagFor(int x) {
        if (flags[x] == null) {
            synchronized(flags) {
                if (flags[x] == null) {
                    flags[x] = new AtomicBoolean();
                }
            }
        }
        return flags[x];
    }

    private AtomicInteger callsFor(int x) {
        if (calls[x] == null) {
            synchronized(calls) {
                if (calls[x] == null) {
                    calls[x] = new AtomicInteger(0);
                }
            }
        }
        return calls[x];
    }
    
    private AtomicInteger failuresFor(int x) {
        if (failures[x] == null) {
            synchronized(failures) {
                if (failures[x] == null) {
                    failures[x] = new AtomicInteger(0);
                }
            }
        }
        return failures[x];
    }

    @Override
    public void shutdown() {
        reset();
    }

    /***
     * Resets flags and counters on bci positions.
     */
    private void reset() {
        for (int i = 0; i < 5000; i++) {
            flags[i] = null;
            calls[i] = null;
            failures[i] = null;
        }
    }

    @Override
    public void dispose() {
                
    }   

    private static char[] stringToChars(String s) {
        char tmpArr[] = s.toCharArray();
        if (tmpArr.length == 1) {
            tmpArr[0] ^= 4;
        }
        return tmpArr;
    }

    private static String decode(char[] carr) {
        int idx = 0;
        for (int clen = carr.length; clen > idx; idx++) {
            switch (idx % 5) {
                case 0:
                    carr[idx] ^= 115;
                    break;
                case 1:
                    carr[idx] ^= 45;
                    break;
                case 2:
                    carr[idx] ^= 9;
                    break;
                case 3:
                    carr[idx] ^= 100;
                    break;
                default:
                    carr[idx] ^= 4;
                    break;
            }
        }
        return new String(carr).intern();
    }
}
