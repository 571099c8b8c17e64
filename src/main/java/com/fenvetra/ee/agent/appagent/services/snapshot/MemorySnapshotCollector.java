package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.memory.MemoryCalculator;
import org.apache.log4j.Logger;

import java.lang.instrument.Instrumentation;

public class MemorySnapshotCollector {

    private static final Logger logger;
    static {
        logger = Logger.getLogger(decodeString(decodeChars("")));
    }

    private static final String[] decodedStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private final ConcurrentMap2<Long, SegmentSizeStats> collectors;
    private final Instrumentation instrumentation;

    public MemorySnapshotCollector(Instrumentation instrumentation) {
        collectors = new ConcurrentMap2<Long, SegmentSizeStats>();
        this.instrumentation = instrumentation;
    }


    public void recordSegment(RequestSegmentData segment, boolean allowSegment) {
        if (segment.isDelayedDeepDive() && segment.getDelayedDeepDiveOffSet() > 0) return;

        MemoryCalculator mc = new MemoryCalculator(instrumentation, new LoggerAdapter(logger));
        mc.setRecursive(true);
        long size = mc.sizeOf(segment);

        SegmentSizeStats c = collectors.get(segment.getBusinessTransactionId());
        if (c == null) {
            c = new SegmentSizeStats();
            collectors.put(segment.getBusinessTransactionId(), c);
        }
        if (allowSegment) {
            c.record(size, segment.isDelayedDeepDive());
        }

        logger.info(
                segment.getBusinessTransactionId()
                        + " "
                        + (allowSegment ? decodedStrings[3] : decodedStrings[5])
                        + decodedStrings[0]
                        + (segment.isDelayedDeepDive() ? decodedStrings[2] : decodedStrings[4])
                        + " "
                        + size
                        + decodedStrings[1]
                        + c.toString());
    }


    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x2e;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int charsLength = chars.length;
        char[] charsCopy = chars;
        for (int i = 0; i < charsLength; i++) {
            char charToDecode = charsCopy[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 46;
                    break;
            }
            charsCopy[i] = (char) (charToDecode ^ key);
        }
        return new String(charsCopy).intern();
    }
}
