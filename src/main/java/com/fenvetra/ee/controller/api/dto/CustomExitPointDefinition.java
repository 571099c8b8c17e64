package com.fenvetra.ee.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;

public class CustomExitPointDefinition {
    private long id;
    private String name;
    private String type;
    private boolean turboExit;
    private boolean useCustomExitNameAsIdentifier;
    private String exitPointDefinitionId;
    private MethodInvocationDataGathererConfig[] exitPointIdentifiers;
    private InstrumentationPoint instrumentationPoint;

    public CustomExitPointDefinition(long id, String name, String type, boolean turboExit, boolean useCustomExitNameAsIdentifier,
                                     InstrumentationPoint instrumentationPoint) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.turboExit = turboExit;
        this.useCustomExitNameAsIdentifier = useCustomExitNameAsIdentifier;
        this.instrumentationPoint = instrumentationPoint;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isTurboExit() {
        return turboExit;
    }

    public boolean isUseCustomExitNameAsIdentifier() {
        return useCustomExitNameAsIdentifier;
    }

    public void setExitPointDefinitionId(String exitPointDefinitionId) {
        this.exitPointDefinitionId = exitPointDefinitionId;
    }

    public MethodInvocationDataGathererConfig[] getExitPointIdentifiers() {
        return exitPointIdentifiers;
    }

    public void setExitPointIdentifiers(MethodInvocationDataGathererConfig[] exitPointIdentifiers) {
        this.exitPointIdentifiers = exitPointIdentifiers;
    }

    public InstrumentationPoint getInstrumentationPoint() {
        return instrumentationPoint;
    }

    public static class InstrumentationPoint {
        private POJOMethodDefinition methodDefinition;
        private MethodInvocationDataGathererConfig[] dataGathererConfigurations;

        public InstrumentationPoint(POJOMethodDefinition methodDefinition) {
            this.methodDefinition = methodDefinition;
        }

        public POJOMethodDefinition getMethodDefinition() {
            return methodDefinition;
        }

        public void setDataGathererConfigurations(MethodInvocationDataGathererConfig[] dataGathererConfigurations) {
            this.dataGathererConfigurations = dataGathererConfigurations;
        }
    }
}
