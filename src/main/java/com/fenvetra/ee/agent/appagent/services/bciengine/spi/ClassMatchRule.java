package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/**
 * A class rule of the engine: names a class (or classes) that the engine takes into account even where
 * it would otherwise pass it by (classes of the platform's own loader, for instance).
 */
public class ClassMatchRule
{
    private final StringMatch nameMatch;
    private final ClassNameMatch classNameMatch;
    private final Object handler;

    public ClassMatchRule(StringMatch nameMatch)
    {
        this.nameMatch = nameMatch;
        this.classNameMatch = null;
        this.handler = null;
    }

    public ClassMatchRule(ClassNameMatch classNameMatch, Object handler)
    {
        this.nameMatch = null;
        this.classNameMatch = classNameMatch;
        this.handler = handler;
    }

    public Object getHandler()
    {
        return handler;
    }

    /** True when the class of this dotted name is one of this rule's. */
    public boolean matches(String className)
    {
        return nameMatch != null ? nameMatch.matchString(className) : classNameMatch.matches(className);
    }

    public boolean equals(Object o)
    {
        if (o == null || o.getClass() != getClass())
        {
            return false;
        }
        ClassMatchRule r = (ClassMatchRule) o;
        return nameMatch != null ? r.nameMatch != null && key(nameMatch).equals(key(r.nameMatch))
                                 : classNameMatch.equals(r.classNameMatch);
    }

    public int hashCode()
    {
        return nameMatch != null ? key(nameMatch).hashCode() : classNameMatch.hashCode();
    }

    private static String key(StringMatch m)
    {
        return m.getMatchType() + ":" + m.getMatchPattern();
    }
}
