package com.fenvetra.ee.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.EntityType;

public class EntityDefinition {
    private EntityType entityType;
    private long entityId;
    private String entityName;

    public EntityDefinition(EntityType entityType) {
        this.entityType = entityType;
    }

    public EntityDefinition(EntityType entityType, long entityId) {
        this.entityType = entityType;
        this.entityId = entityId;
    }

    public EntityDefinition(EntityType entityType, String entityName) {
        this.entityType = entityType;
        this.entityName = entityName;
    }

    public long getEntityId() {
        return entityId;
    }

    public String getEntityName() {
        return entityName;
    }
}
