package com.fenvetra.ee.agent.appagent.services.jmxservice;

import org.apache.log4j.Logger;

public final class CpuUsageTracker {
    public static final Logger LOG;
    protected static final int NO_VALUE = -1;
    private final int cpuCount;
    private long lastTimeMillis = -1L;
    private long lastCpuTime = -1L;
    private static final String[] strings = { decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")) };

    static {
        LOG = Logger.getLogger(decodeToString(decodeToChars("")));
    }

    public CpuUsageTracker(int cpuCount) {
        this.cpuCount = cpuCount;
    }

    public long computeUsage(long timeMillis, long cpuTime) {
        long result = -1L;
        if ((this.lastTimeMillis > 0) && (timeMillis > this.lastTimeMillis))

        {
            long timeDelta =

            timeMillis - this.lastTimeMillis;

            long cpuTimeDelta = cpuTime - this.lastCpuTime;

            float ratio = cpuTimeDelta
                    / ((float) timeDelta * 10000.0F * this.cpuCount);
            if (ratio >= 100.0F)

            {
                ratio = 99.0F;
            }

            result = Math.round(ratio);
            if (LOG.isDebugEnabled())
                LOG.debug(strings[3] + ratio + strings[0] + result
                        + strings[2] + cpuTimeDelta + strings[1] + timeDelta
                        + "");
        }
        this.lastTimeMillis = timeMillis;
        this.lastCpuTime = cpuTime;
        return result;
    }

    // First stage of decoding the obfuscated string constants
    private static char[] decodeToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x61;
        }
        return chars;
    }

    // Second stage: XOR each character with a repeating five-value key
    private static String decodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
