package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety.SnapshotMonitorBase;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.util.collections.bounded.BoundedQueue;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

public class SnapshotQueueMonitor extends SnapshotMonitorBase {

    private static final String defaultType, defaultName;
    private static final Logger logger;
    private static final double QUEUE_THRESHOLD_RATIO = .8D;

    private static final String[] decodedStrings;

    static {
        String[] strings = new String[2];

        defaultType = decodeString(decodeChars(""));
        defaultName = decodeString(decodeChars(""));
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));

        decodedStrings = strings;

        logger = Logger.getLogger(decodeString(decodeChars("")));
    }

    protected Logger getLogger() {
        return logger;
    }

    private SnapshotManagerApi toggle;
    private final String name;


    public SnapshotQueueMonitor(final String name,
                                final TaskScheduler taskScheduler,
                                final EventService eventService,
                                final IConfigManager configManager,
                                final SnapshotManagerApi toggle) {
        super(eventService, taskScheduler, configManager, defaultName, defaultType);
        this.name = name;
        this.toggle = toggle;
    }

    @Override
    protected void onFull(BoundedQueue queue) {
        toggle.setThrottled(true);
        if (getLogger().isDebugEnabled()) getLogger().debug(decodedStrings[1]);
    }

    @Override
    protected void onDrained(BoundedQueue queue) {
        if (queue.size() < queue.getLimit().get() * QUEUE_THRESHOLD_RATIO) {
            if (getLogger().isDebugEnabled()) getLogger().debug(name + decodedStrings[0]);
            toggle.setThrottled(false);
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x10;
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
                    key = 46;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 16;
                    break;
            }
            charsCopy[i] = (char) (charToDecode ^ key);
        }
        return new String(charsCopy).intern();
    }
}
