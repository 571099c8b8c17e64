package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class HotspotSyncTask implements TaskRunnable {

    final HotspotService manager;

    public void run() {
        int controlFlag = AgentFlags.controlFlag;

        Iterator itr = HotspotService.hotspotMapOf(manager).entryIterator();

        Set<String> classNames = new HashSet<String>();

        while (itr.hasNext()) {

            final HotspotEntry entry = (HotspotEntry) itr.next();

            if (entry.reachedThreshold(80)) {

                classNames.add(entry.className);

                if (HotspotService.counterOf(manager).get() < 0) {

                    HotspotService.counterOf(manager).set(0); // reset

                    if (HotspotService.getLogger().isDebugEnabled())
                        HotspotService.getLogger().debug(debugMessage);
                }

            }

            if (controlFlag != 0)
                break;
        }

        HotspotService.recorderOf(manager).queueClassNames(classNames);

        // Read and clear the flag atomically, then send outside the lock
        boolean shutdown;
        synchronized (manager) {
            shutdown = manager.shutdown;
            manager.shutdown = false;
        }
        if (shutdown) {
            HotspotService.recorderOf(manager).sendDescriptors(true);
        }
    }

    HotspotSyncTask(HotspotService manager1) {
        manager = manager1;
    }

    private static final String debugMessage = decode("");

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
