package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import java.util.Set;

public class MatchResult
{
    private CustomMatchPointDefinition matchedDefinition;

    private Set<CustomMatchPointDefinition> definitions;

    private CustomMatchPointDefinition inheritedDefinition;

    /** When the match was made. */
    private long matchTime;

    private Set<String> names;

    private Set<String> unMaskedNames;

    public MatchResult()
    {
    }

    /** A match that names its transactions itself (see {@link #setNames}); it holds no match point definition. */
    public MatchResult(long matchTime)
    {
        this.matchTime = matchTime;
        this.definitions = java.util.Collections.<CustomMatchPointDefinition>emptySet();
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

    /** The names the match gave: those set, else the unmasked names of a hotspot rule. */
    public Set<String> getMatchedValues()
    {
        return names != null ? names : unMaskedNames;
    }

    public Set<CustomMatchPointDefinition> getDefinitions()
    {
        return definitions;
    }

    /** The transactions named by the match beyond its definitions. */
    public Set<String> getFallbackNames()
    {
        return getMatchedValues();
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
