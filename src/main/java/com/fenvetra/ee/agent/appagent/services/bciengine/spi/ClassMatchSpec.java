package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Where an interceptor goes: the classes (by name, by a string match on the name, or by class matchers)
 * and, in them, the methods (by signature, by a string match on the name, or by method filters).
 * The one supertype of the rule types that an {@link InterceptorBinding} is built from (ClassMatchPoint,
 * InterceptorSpec, ClassMatchPointPojo, ClassInterceptionRule, MethodMatcher, ...).
 */
public class ClassMatchSpec implements Cloneable
{
    private String className;
    private StringMatch classNameMatch;
    private List<AbstractSpiMatcher> classMatchers = new ArrayList<AbstractSpiMatcher>();
    private List<ClassMatch> methodMatches = new ArrayList<ClassMatch>();
    private StringMatch methodNameMatch;
    private List<InterceptionConfig> methodFilters = new ArrayList<InterceptionConfig>();

    protected ClassMatchSpec()
    {
    }

    public ClassMatchSpec(StringMatch classNameMatch)
    {
        this.classNameMatch = classNameMatch;
        this.methodFilters.add(new DefaultInterceptionConfig());
    }

    public ClassMatchSpec(StringMatch classNameMatch, StringMatch methodNameMatch)
    {
        this.classNameMatch = classNameMatch;
        this.methodNameMatch = methodNameMatch;
    }

    public ClassMatchSpec(String className, StringMatch methodNameMatch)
    {
        this.className = className;
        this.methodNameMatch = methodNameMatch;
    }

    public ClassMatchSpec(String className, ClassMatch methodMatch)
    {
        this.className = className;
        this.methodMatches.add(methodMatch);
    }

    public ClassMatchSpec(String className, List<ClassMatch> methodMatches)
    {
        this.className = className;
        this.methodMatches.addAll(methodMatches);
    }

    /** The methods of these names, whatever their parameters, in the class of this name. */
    public ClassMatchSpec(String className, String[] methodNames)
    {
        this.className = className;
        final List<String> names = Arrays.asList(methodNames.clone());
        this.methodFilters.add(new InterceptionConfig()
        {
            public boolean isInstrumentable(MethodInfo mi)
            {
                return names.contains(mi.getName());
            }
        });
    }

    public ClassMatchSpec(String className, InterceptionConfig methodFilter)
    {
        this.className = className;
        this.methodFilters.add(methodFilter);
    }

    public ClassMatchSpec(StringMatch classNameMatch, InterceptionConfig methodFilter)
    {
        this.classNameMatch = classNameMatch;
        this.methodFilters.add(methodFilter);
    }

    public ClassMatchSpec(AbstractSpiMatcher classMatcher, InterceptionConfig methodFilter,
                          InterceptionConfig entryFilter, InterceptionConfig extraFilter)
    {
        addClassMatcher(classMatcher);
        addFilter(methodFilter);
        addFilter(entryFilter);
        addFilter(extraFilter);
    }

    /** A point on the class of this name, taking the methods of another point. */
    public ClassMatchSpec(String className, ClassMatchSpec methods)
    {
        this.className = className;
        takeMethods(methods);
    }

    /** A point on the classes whose names match, taking the methods of another point. */
    public ClassMatchSpec(StringMatch classNameMatch, ClassMatchSpec methods)
    {
        this.classNameMatch = classNameMatch;
        takeMethods(methods);
    }

    private void takeMethods(ClassMatchSpec methods)
    {
        this.methodMatches.addAll(methods.methodMatches);
        this.methodNameMatch = methods.methodNameMatch;
        this.methodFilters.addAll(methods.methodFilters);
    }

    /** A point on the class of this name that a class filter lets through, with a method filter. */
    public ClassMatchSpec(String className, AbstractSpiMatcher classFilter, InterceptionConfig methodFilter)
    {
        this(className, methodFilter);
        addClassMatcher(classFilter);
    }

    /** A point on the class of this name that a class filter lets through, on the method matched. */
    public ClassMatchSpec(String className, AbstractSpiMatcher classFilter, ClassMatch methodMatch)
    {
        this(className, methodMatch);
        addClassMatcher(classFilter);
    }

    /** A point on the class of this name that a class filter lets through, on the methods whose names match. */
    public ClassMatchSpec(String className, AbstractSpiMatcher classFilter, StringMatch methodNameMatch)
    {
        this(className, methodNameMatch);
        addClassMatcher(classFilter);
    }

    /** The class matcher that replaces the previous one set here. */
    public void setMatcher(AbstractSpiMatcher matcher)
    {
        replace(this.matcher, matcher);
        this.matcher = matcher;
    }

    public void setMatchConfig(AbstractSpiMatcher matcher)
    {
        setMatcher(matcher);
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


    public List<ClassMatch> getMethodMatches()
    {
        return methodMatches;
    }

    private Object uriFilter;
    private AbstractSpiMatcher matcher;
    private AbstractSpiMatcher rules;
    private AbstractSpiMatcher filter;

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

    public ClassMatchSpec clone()
    {
        try
        {
            ClassMatchSpec copy = (ClassMatchSpec) super.clone();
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
