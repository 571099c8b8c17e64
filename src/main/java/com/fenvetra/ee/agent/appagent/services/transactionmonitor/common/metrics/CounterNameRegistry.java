package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each info point counter type to its default metric name.
 */
public class CounterNameRegistry {
    private static final String[] names;

    private static final Map<InfoPointPerformanceCounterType, CounterDescriptor> descriptors;

    static {
        names = new String[]{
                unmask("".toCharArray()),
                unmask("".toCharArray()),
                unmask("".toCharArray()),
                unmask("".toCharArray()),
                unmask("".toCharArray()),
                unmask("".toCharArray()),
        };
        descriptors = new HashMap<InfoPointPerformanceCounterType, CounterDescriptor>();
        descriptors.put(InfoPointPerformanceCounterType.CALLS_PER_MIN, new CounterDescriptor(names[2]));
        descriptors.put(InfoPointPerformanceCounterType.NUMBER_OF_CALLS, new CounterDescriptor(names[5]));
        descriptors.put(InfoPointPerformanceCounterType.AVERAGE_RESPONSE_TIME, new CounterDescriptor(names[0]));
        descriptors.put(InfoPointPerformanceCounterType.ERRORS_PER_MIN, new CounterDescriptor(names[1]));
        descriptors.put(InfoPointPerformanceCounterType.NUMBER_OF_ERRORS, new CounterDescriptor(names[4]));
        descriptors.put(InfoPointPerformanceCounterType.AVERAGE_CPU_USED, new CounterDescriptor(names[3]));
    }

    static String nameOf(final InfoPointPerformanceCounterType counterType) {
        return descriptors.get(counterType).name;
    }

    private static String unmask(final char[] maskedChars) {
        final char[] unmasked = maskedChars;
        for (int N = unmasked.length, i = 0; i < N; i++) {
            unmasked[i] ^= (i%5 == 0) ? 0x66 : (i%5 == 1) ? 0x7B
                : (i%5 == 2) ? 0xC : (i%5 == 3) ? 0x28
                    : 0x7A;
        }
        return new String(unmasked).intern();
    }

}
