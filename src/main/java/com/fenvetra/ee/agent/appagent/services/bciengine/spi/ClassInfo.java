package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import java.util.List;

/**
 * The include and exclude lists of a class matcher: standard and configured includes, standard and
 * configured excludes. Null lists are left out. Handed to method filters, it also describes the class
 * being matched ({@link #getClassDescriptor()}).
 */
public class ClassInfo extends AbstractSpiMatcher
{
    public final AbstractSpiMatcher owner;
    public final List<StringMatch> includeClasses;
    public final List<StringMatch> includeMatches;
    public final List<StringMatch> excludeClasses;
    public final List<StringMatch> excludeMatches;
    public final AbstractSpiMatcher matcher;
    private final ClassDescriptor classDescriptor;

    public ClassInfo(AbstractSpiMatcher owner, List<StringMatch> includeClasses, List<StringMatch> includeMatches,
                     List<StringMatch> excludeClasses, List<StringMatch> excludeMatches, AbstractSpiMatcher matcher)
    {
        this.owner = owner;
        this.includeClasses = includeClasses;
        this.includeMatches = includeMatches;
        this.excludeClasses = excludeClasses;
        this.excludeMatches = excludeMatches;
        this.matcher = matcher;
        this.classDescriptor = null;
    }

    /** The class being matched, with no include or exclude list. */
    public ClassInfo(ClassDescriptor classDescriptor)
    {
        this.owner = null;
        this.includeClasses = null;
        this.includeMatches = null;
        this.excludeClasses = null;
        this.excludeMatches = null;
        this.matcher = null;
        this.classDescriptor = classDescriptor;
    }

    /** The class being matched, or null where this holds only lists. */
    public ClassDescriptor getClassDescriptor()
    {
        return classDescriptor;
    }

    /** True when a name matches an include list (or there is none) and no exclude list. */
    public boolean matchesClass(InvocationContext context)
    {
        String name = ClassNameUtil.toClassName(context.getClassName());
        if (any(excludeClasses, name) || any(excludeMatches, name))
        {
            return false;
        }
        if (includeClasses == null && includeMatches == null)
        {
            return true;
        }
        return any(includeClasses, name) || any(includeMatches, name);
    }

    private static boolean any(List<StringMatch> list, String name)
    {
        if (list != null)
        {
            for (StringMatch m : list)
            {
                if (m.matchString(name))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof ClassInfo))
        {
            return false;
        }
        ClassInfo c = (ClassInfo) o;
        return same(includeClasses, c.includeClasses) && same(includeMatches, c.includeMatches)
               && same(excludeClasses, c.excludeClasses) && same(excludeMatches, c.excludeMatches);
    }

    private static boolean same(Object a, Object b)
    {
        return a == null ? b == null : a.equals(b);
    }

    public int hashCode()
    {
        return (includeClasses == null ? 0 : includeClasses.hashCode()) * 31 + (excludeClasses == null ? 0 : excludeClasses.hashCode());
    }

    public String toString()
    {
        return "include " + includeClasses + " " + includeMatches + " exclude " + excludeClasses + " " + excludeMatches;
    }
}
