package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/** A match point on the classes whose names start with a prefix. */
public class MatchClassNamePrefix extends ClassMatchPoint
{
    private final String prefix;

    public MatchClassNamePrefix(String prefix, InterceptionConfig methodFilter)
    {
        this.prefix = prefix;
        addPrefixMatcher();
        addFilter(methodFilter);
    }

    public MatchClassNamePrefix(String prefix, StringMatch methodNameMatch)
    {
        this(prefix, new MethodNameMatch(methodNameMatch));
    }

    private void addPrefixMatcher()
    {
        addClassMatcher(new AbstractSpiMatcher()
        {
            public boolean matchesClass(InvocationContext context)
            {
                return ClassNameUtil.toClassName(context.getClassName()).startsWith(prefix);
            }
        });
    }

    public String getPrefix()
    {
        return prefix;
    }
}
