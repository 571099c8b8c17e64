package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.ActivityProducerConsumerConfiguration;

public class CustomExitPointConfig
{
    private boolean empty;

    private ActivityProducerConsumerConfiguration[] activityConfigurations;

    private com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityNamingRule[] namingRules;

    private com.fenvetra.ee.agent.appagent.services.transactionmonitor.InterceptorMatchRules matchRules;

    public CustomExitPointConfig(ActivityProducerConsumerConfiguration[] activityConfigurations,
                                 com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityNamingRule[] namingRules,
                                 com.fenvetra.ee.agent.appagent.services.transactionmonitor.InterceptorMatchRules matchRules)
    {
        this.activityConfigurations = activityConfigurations;
        this.namingRules = namingRules;
        this.matchRules = matchRules;
        this.empty = activityConfigurations == null || activityConfigurations.length == 0;
    }

    public boolean isEmpty()
    {
        return empty;
    }

    public ActivityProducerConsumerConfiguration[] getActivityConfigurations()
    {
        return activityConfigurations;
    }

    public com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityNamingRule[] getNamingRules()
    {
        return namingRules;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.InterceptorMatchRules getMatchRules()
    {
        return matchRules;
    }
}
