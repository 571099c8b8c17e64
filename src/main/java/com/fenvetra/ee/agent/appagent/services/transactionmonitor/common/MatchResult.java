package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import java.util.Set;

public class MatchResult
{
    private CustomMatchPointDefinition matchedDefinition;

    private Set<String> matchedValues;

    private Set<CustomMatchPointDefinition> definitions;

    private Set<String> fallbackNames;

    private CustomMatchPointDefinition inheritedDefinition;

    /** When the match was made. */
    private long matchTime;

    private Set<String> names;

    private Set<String> unMaskedNames;

    public MatchResult()
    {
    }

    public MatchResult(long matchTime)
    {
        this.matchTime = matchTime;
    }

    /** A match by the given match point definitions. */
    public MatchResult(Set<CustomMatchPointDefinition> definitions)
    {
        this.definitions = definitions;
    }

    public void setMatchPointDefinition(CustomMatchPointDefinition definition)
    {
        this.matchedDefinition = definition;
    }

    /** The definition a transaction named by this match takes when it has none of its own. */
    public void setDefaultMatchPoint(CustomMatchPointDefinition definition)
    {
        this.inheritedDefinition = definition;
    }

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

    public CustomMatchPointDefinition getInheritedDefinition()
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
