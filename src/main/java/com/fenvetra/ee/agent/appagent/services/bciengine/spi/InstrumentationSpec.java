package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import java.util.ArrayList;
import java.util.List;

/**
 * Where an interceptor goes: the classes (by name or by a string match on the name) and, in them,
 * the methods (by signature, by a string match on the name, or by a method filter).
 * The one supertype of the rule types that an {@link InterceptorBinding} is built from.
 */
public abstract class InstrumentationSpec implements Cloneable
{
    private String className;
    private StringMatch classNameMatch;
    private List<AbstractSpiMatcher> classMatchers = new ArrayList<AbstractSpiMatcher>();
    private List<ClassMatch> methodMatches = new ArrayList<ClassMatch>();
    private StringMatch methodNameMatch;
    private List<InterceptionConfig> methodFilters = new ArrayList<InterceptionConfig>();

    protected InstrumentationSpec()
    {
    }

    protected InstrumentationSpec(StringMatch classNameMatch)
    {
        this.classNameMatch = classNameMatch;
        this.methodFilters.add(new DefaultInterceptionConfig());
    }

    protected InstrumentationSpec(StringMatch classNameMatch, StringMatch methodNameMatch)
    {
        this.classNameMatch = classNameMatch;
        this.methodNameMatch = methodNameMatch;
    }

    protected InstrumentationSpec(String className, StringMatch methodNameMatch)
    {
        this.className = className;
        this.methodNameMatch = methodNameMatch;
    }

    protected InstrumentationSpec(String className, ClassMatch methodMatch)
    {
        this.className = className;
        this.methodMatches.add(methodMatch);
    }

    protected InstrumentationSpec(String className, List<ClassMatch> methodMatches)
    {
        this.className = className;
        this.methodMatches.addAll(methodMatches);
    }

    protected InstrumentationSpec(String className, String[] methodNames)
    {
        this.className = className;
        for (String name : methodNames)
        {
            this.methodMatches.add(new ClassMatch(name));
        }
    }

    protected InstrumentationSpec(String className, InterceptionConfig methodFilter)
    {
        this.className = className;
        this.methodFilters.add(methodFilter);
    }

    protected InstrumentationSpec(StringMatch classNameMatch, InterceptionConfig methodFilter)
    {
        this.classNameMatch = classNameMatch;
        this.methodFilters.add(methodFilter);
    }

    protected void addMethodMatch(ClassMatch methodMatch)
    {
        this.methodMatches.add(methodMatch);
    }

    protected void addClassMatcher(AbstractSpiMatcher classMatcher)
    {
        this.classMatchers.add(classMatcher);
    }

    protected void removeClassMatcher(AbstractSpiMatcher classMatcher)
    {
        this.classMatchers.remove(classMatcher);
    }

    public String getClassName()
    {
        return className;
    }

    public StringMatch getClassNameMatch()
    {
        return classNameMatch;
    }

    public List<ClassMatch> getMethodMatches()
    {
        return methodMatches;
    }

    private Object uriFilter;

    public void setMethodMatch(InterceptionConfig methodMatch)
    {
        addFilter(methodMatch);
    }

    /** The request-URI filter that the transaction started by this point applies. */
    public void setUriFilter(Object uriFilter)
    {
        this.uriFilter = uriFilter;
    }

    public Object getUriFilter()
    {
        return uriFilter;
    }

    public void addMatcher(InterceptionConfig matcher)
    {
        methodFilters.add(matcher);
    }

    public void addFilter(InterceptionConfig filter)
    {
        methodFilters.add(filter);
    }

    public void setFilter(InterceptionConfig filter)
    {
        methodFilters.clear();
        methodFilters.add(filter);
    }

    public void addCondition(InterceptionConfig condition)
    {
        methodFilters.add(condition);
    }

    /** True when the class of this dotted name is one this point instruments. */
    public boolean matchesClass(String name)
    {
        if (className != null && !className.equals(name))
        {
            return false;
        }
        if (classNameMatch != null && !classNameMatch.matchString(name))
        {
            return false;
        }
        for (AbstractSpiMatcher m : classMatchers)
        {
            if (!m.matchesClass(new InvocationContext(ClassNameUtil.toInternalName(name), null, null)))
            {
                return false;
            }
        }
        return className != null || classNameMatch != null || !classMatchers.isEmpty();
    }

    /**
     * True when the class of this dotted name, with this superclass and these interfaces (internal names),
     * is one this point instruments. The base looks at the name alone.
     */
    public boolean matchesClass(String name, String superName, String[] interfaces)
    {
        return matchesClass(name);
    }

    /** True when this method of a matched class gets the interceptor. */
    public boolean matchesMethod(MethodInfo mi)
    {
        if (!methodMatches.isEmpty())
        {
            boolean found = false;
            for (ClassMatch m : methodMatches)
            {
                if (m.matches(mi))
                {
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                return false;
            }
        }
        if (methodNameMatch != null && !methodNameMatch.matchString(mi.getName()))
        {
            return false;
        }
        for (InterceptionConfig f : methodFilters)
        {
            if (f != null && !f.isInstrumentable(mi))
            {
                return false;
            }
        }
        return true;
    }

    public InstrumentationSpec clone()
    {
        try
        {
            InstrumentationSpec copy = (InstrumentationSpec) super.clone();
            copy.classMatchers = new ArrayList<AbstractSpiMatcher>(classMatchers);
            copy.methodMatches = new ArrayList<ClassMatch>(methodMatches);
            copy.methodFilters = new ArrayList<InterceptionConfig>(methodFilters);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public String toString()
    {
        return getClass().getSimpleName() + "[" + (className != null ? className : String.valueOf(classNameMatch)) + " " + methodMatches + "]";
    }
}
