package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.HotspotListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.RegistrationListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodInfo;

/**
 * Logs instrumented methods and records them with the hotspot manager.
 */
class HotspotMethodListener implements RegistrationListener, HotspotListener {

    private final HotspotService manager;

    public HotspotMethodListener(HotspotService manager1) {
        this.manager = manager1;
    }

    /**
     * Register hotspot call into hotspot manager
     */
    public void onMethodInstrumented(InterceptorBinding binding, String className, MethodInfo methodInfo, int parameterCount) {
        HotspotSnapshotManager.getLogger().info(String.format(logFormat, className, methodInfo.getName(), methodInfo.getDescriptor(), parameterCount));
        manager.recordCall(className, methodInfo.getName(), parameterCount);
    }

    private static final String logFormat = decode("");

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
