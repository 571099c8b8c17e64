package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.ActivityDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityNamingRule;

public class InterceptorOptions
{
    private Object classHint;

    private boolean exclusive;

    private com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityFilter activityFilters;

    private boolean trackedOnMethodEnd;

    private ActivityDefinition activityDefinition;

    private boolean exitCall;

    private com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityFilter matchRule;

    private Object monitorRule;

    private Object condition;

    private boolean useNamingRules;

    private boolean useDefaultNaming;

    private com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityFilter filters;

    private InterceptorOptions parent;

    private boolean entryPoint;

    private MethodInvocationDataGathererConfig payloadPointerConfig;

    private boolean invokeOverride;

    private boolean createTransaction;

    private com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityFilter activityFilter;

    private Object overrideMode;

    private String overrideProperty;

    private Class[] overrideArgTypes;

    private String overrideMethodName;

    private boolean markerAppended;

    private String exitPointName;

    private String overrideArgument;

    private CustomActivityNamingRule[] namingRules;

    private com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityFilter invocationFilter;

    private boolean invokedOnMethodEnd;

    private MethodInvocationDataGathererConfig activityGatherer;

    private MethodInvocationDataGathererConfig elementGatherer;

    private com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityFilter exitCallFilter;

    private MethodInvocationDataGathererConfig[] displayNameGatherers;

    private boolean onMethodEnd;

    private boolean extractedValueForDisplayName;

    public void setClassHint(Object arg0)
    {
        this.classHint = arg0;
    }

    public void setExclusive(boolean arg0)
    {
        this.exclusive = arg0;
    }

    public com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityFilter getActivityFilters()
    {
        return activityFilters;
    }

    public boolean isTrackedOnMethodEnd()
    {
        return trackedOnMethodEnd;
    }

    public ActivityDefinition getActivityDefinition()
    {
        return activityDefinition;
    }

    public boolean hasExitCall()
    {
        return exitCall;
    }

    public com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityFilter getMatchRule()
    {
        return matchRule;
    }

    public CustomActivityNamingRule[] getNamingRule()
    {
        return namingRules;
    }

    public Object getMonitorRule()
    {
        return monitorRule;
    }

    public void setCondition(Object arg0)
    {
        this.condition = arg0;
    }

    public void setUseNamingRules(boolean arg0)
    {
        this.useNamingRules = arg0;
    }

    public void setUseDefaultNaming(boolean arg0)
    {
        this.useDefaultNaming = arg0;
    }

    public com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityFilter getFilters()
    {
        return filters;
    }

    public boolean resolveAtMethodEnd()
    {
        return onMethodEnd;
    }

    public InterceptorOptions getParent()
    {
        return parent;
    }

    public boolean isEntryPoint()
    {
        return entryPoint;
    }

    public MethodInvocationDataGathererConfig getPayloadPointerConfig()
    {
        return payloadPointerConfig;
    }

    public boolean isInvokeOverride()
    {
        return invokeOverride;
    }

    public boolean isCreateTransaction()
    {
        return createTransaction;
    }

    public com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityFilter getActivityFilter()
    {
        return activityFilter;
    }

    public Object getOverrideMode()
    {
        return overrideMode;
    }

    public String getOverrideProperty()
    {
        return overrideProperty;
    }

    public Class[] getOverrideArgTypes()
    {
        return overrideArgTypes;
    }

    public String getOverrideMethodName()
    {
        return overrideMethodName;
    }

    public boolean isMarkerAppended()
    {
        return markerAppended;
    }

    public String getExitPointName()
    {
        return exitPointName;
    }

    public void setExitPointName(String exitPointName)
    {
        this.exitPointName = exitPointName;
    }

    public String getOverrideArgument()
    {
        return overrideArgument;
    }

    public CustomActivityNamingRule[] getNamingRules()
    {
        return namingRules;
    }

    public void setNamingRules(CustomActivityNamingRule[] namingRules)
    {
        this.namingRules = namingRules;
    }

    public com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityFilter getInvocationFilter()
    {
        return invocationFilter;
    }

    public boolean isInvokedOnMethodEnd()
    {
        return invokedOnMethodEnd;
    }

    public MethodInvocationDataGathererConfig getActivityGatherer()
    {
        return activityGatherer;
    }

    public MethodInvocationDataGathererConfig getElementGatherer()
    {
        return elementGatherer;
    }

    public com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityFilter getExitCallFilter()
    {
        return exitCallFilter;
    }

    private MethodInvocationDataGathererConfig dataGathererConfig;

    public void setDataGathererConfig(MethodInvocationDataGathererConfig dataGathererConfig)
    {
        this.dataGathererConfig = dataGathererConfig;
    }

    public MethodInvocationDataGathererConfig[] getDisplayNameGatherers()
    {
        return displayNameGatherers;
    }

    public boolean useExtractedValueForDisplayName()
    {
        return extractedValueForDisplayName;
    }

    public boolean isOnMethodEnd()
    {
        return onMethodEnd;
    }

    /** The config of the instrumentation point's validator, when the activity configuration has one. */
    private Object validatorConfig;

    public void setValidatorConfig(Object validatorConfig)
    {
        this.validatorConfig = validatorConfig;
    }

    public void setExitCall(boolean exitCall)
    {
        this.exitCall = exitCall;
    }

    public void setEntryPoint(boolean entryPoint)
    {
        this.entryPoint = entryPoint;
    }

    public void setCreateTransaction(boolean createTransaction)
    {
        this.createTransaction = createTransaction;
    }

    public void setParent(InterceptorOptions parent)
    {
        this.parent = parent;
    }
}
