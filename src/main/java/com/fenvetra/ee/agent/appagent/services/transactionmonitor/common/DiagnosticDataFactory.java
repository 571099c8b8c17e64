package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.ee.controller.api.dto.EntityDefinition;

import java.util.Map;

/**
 * Builds the application diagnostic data the agent registers with the controller.
 */
public class DiagnosticDataFactory
{
    public static ApplicationDiagnosticData create(String key, String code, String source,
                                                   ApplicationDiagnosticDataType type)
    {
        return new ApplicationDiagnosticData(key, code, source, type);
    }

    public static ApplicationDiagnosticData create(String key, String code, String source,
                                                   ApplicationDiagnosticDataType type, EntityDefinition[] entities,
                                                   String payload)
    {
        ApplicationDiagnosticData data = create(key, code, source, type);
        data.setEntities(entities);
        data.setPayload(payload);
        return data;
    }

    public static ApplicationDiagnosticData create(String key, String code, String source,
                                                   ApplicationDiagnosticDataType type, Map<String, String> properties)
    {
        ApplicationDiagnosticData data = create(key, code, source, type);
        data.setProperties(properties);
        return data;
    }
}
