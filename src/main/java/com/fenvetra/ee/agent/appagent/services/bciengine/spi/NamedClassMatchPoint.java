package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** A named match point on the classes a name match selects (their methods but constructors). */
public class NamedClassMatchPoint extends ClassMatchPoint
{
    private final String name;
    private final ClassNameMatch classNameMatch;

    public NamedClassMatchPoint(String name, ClassNameMatch classNameMatch)
    {
        super();
        this.name = name;
        this.classNameMatch = classNameMatch;
        addMatcher(new DefaultInterceptionConfig());
        addClassMatcher(new AbstractSpiMatcher()
        {
            public boolean matchesClass(InvocationContext context)
            {
                return NamedClassMatchPoint.this.classNameMatch.matches(context.getClassName());
            }
        });
    }

    public String getName()
    {
        return name;
    }
}
