package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import java.util.List;

/** A match point on classes and methods: the plain rule type. */
public class ClassMatchPoint extends InstrumentationSpec
{
    protected ClassMatchPoint()
    {
    }

    public ClassMatchPoint(StringMatch classNameMatch)
    {
        super(classNameMatch);
    }

    public ClassMatchPoint(StringMatch classNameMatch, StringMatch methodNameMatch)
    {
        super(classNameMatch, methodNameMatch);
    }

    public ClassMatchPoint(String className, StringMatch methodNameMatch)
    {
        super(className, methodNameMatch);
    }

    public ClassMatchPoint(String className, ClassMatch methodMatch)
    {
        super(className, methodMatch);
    }

    public ClassMatchPoint(String className, List<ClassMatch> methodMatches)
    {
        super(className, methodMatches);
    }

    public ClassMatchPoint(String className, String[] methodNames)
    {
        super(className, methodNames);
    }

    public ClassMatchPoint(String className, InterceptionConfig methodFilter)
    {
        super(className, methodFilter);
    }

    public ClassMatchPoint(StringMatch classNameMatch, InterceptionConfig methodFilter)
    {
        super(classNameMatch, methodFilter);
    }

    /** A point on the class of this name, taking the methods of another point. */
    public ClassMatchPoint(String className, ClassMatchSpec methods)
    {
        super(className, methods);
    }

    /** A point on the classes whose names match, taking the methods of another point. */
    public ClassMatchPoint(StringMatch classNameMatch, ClassMatchSpec methods)
    {
        super(classNameMatch, methods);
    }

    /** A point on the class of this name that a class filter lets through, with a method filter. */
    public ClassMatchPoint(String className, AbstractSpiMatcher classFilter, InterceptionConfig methodFilter)
    {
        super(className, classFilter, methodFilter);
    }

    /** A point on the class of this name that a class filter lets through, on the method matched. */
    public ClassMatchPoint(String className, AbstractSpiMatcher classFilter, ClassMatch methodMatch)
    {
        super(className, classFilter, methodMatch);
    }

    /** A point on the class of this name that a class filter lets through, on the methods whose names match. */
    public ClassMatchPoint(String className, AbstractSpiMatcher classFilter, StringMatch methodNameMatch)
    {
        super(className, classFilter, methodNameMatch);
    }

    public ClassMatchPoint clone()
    {
        return (ClassMatchPoint) super.clone();
    }
}
