package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import java.util.List;

/**
 * A match point built from a class matcher and method filters; the rules that services build
 * from configuration are of this kind.
 */
public class ClassMatchSpec extends ClassMatchPoint
{
    private AbstractSpiMatcher matcher;
    private AbstractSpiMatcher rules;
    private AbstractSpiMatcher filter;

    public ClassMatchSpec(AbstractSpiMatcher classMatcher, InterceptionConfig methodFilter,
                          InterceptionConfig entryFilter, InterceptionConfig extraFilter)
    {
        addClassMatcher(classMatcher);
        addFilter(methodFilter);
        addFilter(entryFilter);
        addFilter(extraFilter);
    }

    public ClassMatchSpec(StringMatch classNameMatch)
    {
        super(classNameMatch);
    }

    public ClassMatchSpec(StringMatch classNameMatch, StringMatch methodNameMatch)
    {
        super(classNameMatch, methodNameMatch);
    }

    public ClassMatchSpec(StringMatch classNameMatch, InterceptionConfig methodFilter)
    {
        super(classNameMatch, methodFilter);
    }

    public ClassMatchSpec(String className, StringMatch methodNameMatch)
    {
        super(className, methodNameMatch);
    }

    public ClassMatchSpec(String className, ClassMatch methodMatch)
    {
        super(className, methodMatch);
    }

    public ClassMatchSpec(String className, List<ClassMatch> methodMatches)
    {
        super(className, methodMatches);
    }

    public ClassMatchSpec(String className, String[] methodNames)
    {
        super(className, methodNames);
    }

    public ClassMatchSpec(String className, InterceptionConfig methodFilter)
    {
        super(className, methodFilter);
    }

    /** A point on the class of this name, taking the methods of another point. */
    public ClassMatchSpec(String className, ClassMatchPoint methods)
    {
        super(className, methods.getMethodMatches());
    }

    /** The class matcher that replaces the previous one set here. */
    public void setMatcher(AbstractSpiMatcher matcher)
    {
        replace(this.matcher, matcher);
        this.matcher = matcher;
    }

    public AbstractSpiMatcher getMatcher()
    {
        return matcher;
    }

    public void setRules(AbstractSpiMatcher rules)
    {
        replace(this.rules, rules);
        this.rules = rules;
    }

    public void setFilter(AbstractSpiMatcher filter)
    {
        replace(this.filter, filter);
        this.filter = filter;
    }

    private void replace(AbstractSpiMatcher old, AbstractSpiMatcher now)
    {
        if (old != null)
        {
            removeClassMatcher(old);
        }
        if (now != null)
        {
            addClassMatcher(now);
        }
    }

    public ClassMatchSpec clone()
    {
        return (ClassMatchSpec) super.clone();
    }
}
