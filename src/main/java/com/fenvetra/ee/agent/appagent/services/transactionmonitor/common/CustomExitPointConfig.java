package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.ActivityProducerConsumerConfiguration;

public class CustomExitPointConfig
{
    private boolean empty;

    private ActivityProducerConsumerConfiguration[] activityConfigurations;

    private Object namingRules;

    private Object matchRules;

    public boolean isEmpty()
    {
        return empty;
    }

    public ActivityProducerConsumerConfiguration[] getActivityConfigurations()
    {
        return activityConfigurations;
    }

    public Object getNamingRules()
    {
        return namingRules;
    }

    public Object getMatchRules()
    {
        return matchRules;
    }
}
