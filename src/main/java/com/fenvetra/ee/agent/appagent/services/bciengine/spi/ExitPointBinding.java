package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import java.util.Arrays;
import java.util.HashSet;

/**
 * An exit point: a class matcher and filters, narrowed to the named classes and methods.
 */
public class ExitPointBinding extends ClassMatchSpec
{
    private final String[] classNames;
    private final String[] methodNames;

    public ExitPointBinding(AbstractSpiMatcher classMatcher, InterceptionConfig policy, InterceptionConfig entryFilter,
                            String[] classNames, final String[] methodNames)
    {
        super(classMatcher, policy, entryFilter, new StringSetFilter(new HashSet<String>(Arrays.asList(classNames))));
        this.classNames = classNames;
        this.methodNames = methodNames;
        addFilter(new InterceptionConfig()
        {
            public boolean isInstrumentable(MethodInfo mi)
            {
                return Arrays.asList(methodNames).contains(mi.getName());
            }
        });
    }


    public String[] getMethodNames()
    {
        return methodNames;
    }
}
