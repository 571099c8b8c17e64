package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import java.util.List;

/**
 * The named rule types (ClassMatchPoint, InterceptorSpec, ClassMatchPointPojo, ClassInterceptionRule):
 * match points whose method match a service may set after building them.
 */
public abstract class InstrumentationSpec extends ClassMatchSpec
{
    protected InstrumentationSpec()
    {
    }

    protected InstrumentationSpec(StringMatch classNameMatch)
    {
        super(classNameMatch);
    }

    protected InstrumentationSpec(StringMatch classNameMatch, StringMatch methodNameMatch)
    {
        super(classNameMatch, methodNameMatch);
    }

    protected InstrumentationSpec(String className, StringMatch methodNameMatch)
    {
        super(className, methodNameMatch);
    }

    protected InstrumentationSpec(String className, ClassMatch methodMatch)
    {
        super(className, methodMatch);
    }

    protected InstrumentationSpec(String className, List<ClassMatch> methodMatches)
    {
        super(className, methodMatches);
    }

    protected InstrumentationSpec(String className, String[] methodNames)
    {
        super(className, methodNames);
    }

    protected InstrumentationSpec(String className, InterceptionConfig methodFilter)
    {
        super(className, methodFilter);
    }

    protected InstrumentationSpec(StringMatch classNameMatch, InterceptionConfig methodFilter)
    {
        super(classNameMatch, methodFilter);
    }

    protected InstrumentationSpec(AbstractSpiMatcher classMatcher, InterceptionConfig methodFilter, InterceptionConfig entryFilter, InterceptionConfig extraFilter)
    {
        super(classMatcher, methodFilter, entryFilter, extraFilter);
    }

    protected InstrumentationSpec(String className, ClassMatchSpec methods)
    {
        super(className, methods);
    }

    protected InstrumentationSpec(StringMatch classNameMatch, ClassMatchSpec methods)
    {
        super(classNameMatch, methods);
    }

    protected InstrumentationSpec(String className, AbstractSpiMatcher classFilter, ClassMatch methodMatch)
    {
        super(className, classFilter, methodMatch);
    }

    protected InstrumentationSpec(String className, AbstractSpiMatcher classFilter, StringMatch methodNameMatch)
    {
        super(className, classFilter, methodNameMatch);
    }

    protected InstrumentationSpec(String className, AbstractSpiMatcher classFilter, InterceptionConfig methodFilter)
    {
        super(className, classFilter, methodFilter);
    }
}
