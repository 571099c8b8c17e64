package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

import java.util.Set;

class HotspotNamesUpdateTask implements TaskRunnable {

    final Set hotspotNames;

    final HotspotSnapshotManager owner;

    public void run() {
        HotspotSnapshotManager.getLogger().info(logPrefix + hotspotNames);
        HotspotSnapshotManager.getManager(owner).setExcludedIds(hotspotNames);
    }

    HotspotNamesUpdateTask(HotspotSnapshotManager owner1, Set hotspotNames1) {
        owner = owner1;
        hotspotNames = hotspotNames1;
    }

    private static final String logPrefix = decode("");

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
