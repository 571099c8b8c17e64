package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import java.util.List;

/** A match point that a POJO entry point builds. */
public class ClassMatchPointPojo extends InstrumentationSpec
{
    public ClassMatchPointPojo(StringMatch classNameMatch)
    {
        super(classNameMatch);
    }

    public ClassMatchPointPojo(StringMatch classNameMatch, StringMatch methodNameMatch)
    {
        super(classNameMatch, methodNameMatch);
    }

    public ClassMatchPointPojo(String className, StringMatch methodNameMatch)
    {
        super(className, methodNameMatch);
    }

    public ClassMatchPointPojo(String className, ClassMatch methodMatch)
    {
        super(className, methodMatch);
    }

    public ClassMatchPointPojo(String className, List<ClassMatch> methodMatches)
    {
        super(className, methodMatches);
    }

    public ClassMatchPointPojo(String className, InterceptionConfig methodFilter)
    {
        super(className, methodFilter);
    }
}
