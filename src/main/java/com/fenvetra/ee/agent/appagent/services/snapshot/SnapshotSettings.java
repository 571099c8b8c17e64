package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;

/**
 * Models snapshot generation settings.
 *
 * @see SnapshotPolicy
 */
public class SnapshotSettings
{


    private boolean enabled;
    private String name;
    private SnapshotPolicy policy;
    private SnapshotHandler handler;
    private String description;

    public static SnapshotSettings DEFAULT = new SnapshotSettings();

    /** The time an exit call takes at least to be kept in a snapshot (the snapshot service sets it). */
    public static volatile long exitCallThresholdMs = SnapshotThresholds.exitCallThreshold;


    public SnapshotSettings()
    {
    }

    public SnapshotSettings(final boolean enabled, final String name)
    {
        this.enabled = enabled;
        this.name = name;
    }

    public SnapshotSettings(final boolean enabled, final String name, final String description)
    {
        this.enabled = enabled;
        this.name = name;
        this.description = description;
    }

    public SnapshotSettings(final boolean enabled, final String name, final SnapshotHandler handler)
    {
        this.enabled = enabled;
        this.name = name;
        this.handler = handler;
    }

    public SnapshotSettings(final boolean enabled, final String name, final SnapshotPolicy policy, final SnapshotHandler handler, String description)
    {
        this.enabled = enabled;
        this.name = name;
        this.policy = policy;
        this.handler = handler;
        this.description = description;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(final boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getName()
    {
        return name;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    public SnapshotHandler getHandler()
    {
        return handler;
    }

    public SnapshotPolicy getPolicy()
    {
        return policy;
    }

    public void setPolicy(SnapshotPolicy policy)
    {
        this.policy = policy;
    }

    public String getDescription()
    {
        return description;
    }

    public String toString()
    {
        return enabled ? SnapshotSettings.labels[0] + name : SnapshotSettings.labels[1];
    }

    private static final String[] labels = {
        (decodeString("".toCharArray())),
        (decodeString("".toCharArray()))};

    // XOR-decodes an obfuscated string constant
    private static String decodeString(final char[] cs2)
    {
        for (int i = 0, length = cs2.length; length > i; i++)
            cs2[i] ^= (i % 5 == 0 ? 127 : i % 5 == 1
                    ? 101 : i % 5 == 2 ? 74 : i % 5 == 3 ? 49 : 110);
        return new String(cs2).intern();
    }


}
