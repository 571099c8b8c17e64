package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import java.util.Set;

public class MatchResult
{
    private CustomMatchPointDefinition matchedDefinition;

    private Set<String> matchedValues;

    private Set<CustomMatchPointDefinition> definitions;

    private Set<String> fallbackNames;

    private Object inheritedDefinition;

    private Set<String> names;

    private Set<String> unMaskedNames;

    public CustomMatchPointDefinition getMatchedDefinition()
    {
        return matchedDefinition;
    }

    public Set<String> getMatchedValues()
    {
        return matchedValues;
    }

    public Set<CustomMatchPointDefinition> getDefinitions()
    {
        return definitions;
    }

    public Set<String> getFallbackNames()
    {
        return fallbackNames;
    }

    public Object getInheritedDefinition()
    {
        return inheritedDefinition;
    }

    public void setNames(Set<String> arg0)
    {
        this.names = arg0;
    }

    public void setUnMaskedNames(Set<String> arg0)
    {
        this.unMaskedNames = arg0;
    }
}
