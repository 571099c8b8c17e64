package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Task that disables and stops the primary collection monitor, marks the controller settled and reports it.
 */
class MonitorStartTask implements TaskRunnable {
    private static final String[] messages = {
            decode(""),
            decode(""),
    };

    public void run() {
        // Set the disable flag
        CollectionMonitorConfig.setDisabled(true);
        CollectionMonitorConfig.stopPrimary();
        MemoryMonitorController.setSettled(true);
        final String desc = messages[1] + MemoryMonitorController.width + messages[0];
        MemoryMonitorController.getLogger().info(desc);
        MemoryMonitorController.sendEventMessage(desc);
    }

    private static String decode(String s) {
        return fromXorChars(s.toCharArray());
    }
    private static String fromXorChars(final char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] ^= 'L'; break;
                case 1:
                    chars[i] ^= 'l'; break;
                case 2:
                    chars[i] ^= 'Y'; break;
                case 3:
                    chars[i] ^= 'z'; break;
                default:
                    chars[i] ^= 'Q';
            }
        }
        return new String(chars).intern();
    }
}
