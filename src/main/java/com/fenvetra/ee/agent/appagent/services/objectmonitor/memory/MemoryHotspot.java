package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.HotspotListener;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ObjectDataTransformer;

/**
 * A hotspot listener of a memory definition: objects seen at the hotspot are kept under the definition,
 * named by the definition's transformer.
 */
public class MemoryHotspot implements HotspotListener {

    private final Long definitionId;
    private final String definitionName;
    private final ObjectDataTransformer transformer;

    public MemoryHotspot(Long definitionId, String definitionName, ObjectDataTransformer transformer) {
        this.definitionId = definitionId;
        this.definitionName = definitionName;
        this.transformer = transformer;
    }

    public Long getDefinitionId() {
        return definitionId;
    }

    public String getDefinitionName() {
        return definitionName;
    }

    public ObjectDataTransformer getTransformer() {
        return transformer;
    }
}
