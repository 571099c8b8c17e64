package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.NotSerialized;
import com.fenvetra.ee.controller.api.dto.SerializedField;
import com.fenvetra.ee.controller.api.dto.SerializedType;
import com.fenvetra.ee.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.memory.InstanceTrackerConfiguration;
import com.fenvetra.ee.controller.api.dto.memory.MemoryConfiguration;

@SerializedType
public class MemoryConfigurationInfo implements SingularitySerializable {
    @NotSerialized
    private static final long serialVersionUID = 1L;

    @SerializedField(2)
    private long timestamp;
    @SerializedField(3)
    private MemoryConfiguration memoryConfiguration;
    @SerializedField(4)
    private InstanceTrackerConfiguration[] instanceTrackerConfigs;

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public InstanceTrackerConfiguration[] getInstanceTrackerConfigs() {
        return this.instanceTrackerConfigs;
    }

    public void setInstanceTrackerConfigs(InstanceTrackerConfiguration[] instanceTrackerConfigs) {
        this.instanceTrackerConfigs = instanceTrackerConfigs;
    }

    public MemoryConfiguration getMemoryConfiguration() {
        return this.memoryConfiguration;
    }

    public void setMemoryConfiguration(MemoryConfiguration memoryConfiguration) {
        this.memoryConfiguration = memoryConfiguration;
    }

    public MemoryConfigurationInfo(long timestamp, MemoryConfiguration memoryConfiguration, InstanceTrackerConfiguration[] instanceTrackerConfigs) {
        this.timestamp = timestamp;
        this.memoryConfiguration = memoryConfiguration;
        this.instanceTrackerConfigs = instanceTrackerConfigs;
    }

    public MemoryConfigurationInfo() {
    }
}
