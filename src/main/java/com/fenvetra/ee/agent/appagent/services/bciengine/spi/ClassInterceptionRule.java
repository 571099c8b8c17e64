package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import java.util.List;

/** A rule that intercepts the matched methods of the matched classes. */
public class ClassInterceptionRule extends InstrumentationSpec
{
    public ClassInterceptionRule(StringMatch classNameMatch)
    {
        super(classNameMatch);
    }

    public ClassInterceptionRule(StringMatch classNameMatch, StringMatch methodNameMatch)
    {
        super(classNameMatch, methodNameMatch);
    }

    public ClassInterceptionRule(String className, StringMatch methodNameMatch)
    {
        super(className, methodNameMatch);
    }

    public ClassInterceptionRule(String className, ClassMatch methodMatch)
    {
        super(className, methodMatch);
    }

    public ClassInterceptionRule(String className, List<ClassMatch> methodMatches)
    {
        super(className, methodMatches);
    }

    public ClassInterceptionRule(String className, InterceptionConfig methodFilter)
    {
        super(className, methodFilter);
    }
}
