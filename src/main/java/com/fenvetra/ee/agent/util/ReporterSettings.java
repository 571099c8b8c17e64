package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.kernel.ControllerChannel;
import com.fenvetra.ee.agent.commonservices.ConfigListener;

/**
 * The settings of the agent's event reporting: the channel its events go out on, the scheduler
 * that runs it, and whether it is on, which follows its setting.
 */
public class ReporterSettings implements ConfigListener {

    private final ControllerChannel eventChannel;
    private final Object scheduler;
    private volatile boolean enabled;

    public ReporterSettings(ControllerChannel eventChannel, Object scheduler, boolean enabled) {
        this.eventChannel = eventChannel;
        this.scheduler = scheduler;
        this.enabled = enabled;
    }

    public void onConfigChanged(String key, String value) {
        this.enabled = Boolean.parseBoolean(value);
    }
}
