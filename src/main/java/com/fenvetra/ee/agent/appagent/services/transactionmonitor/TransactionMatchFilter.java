package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.FilterChainMiddle;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InvocationContext;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

class TransactionMatchFilter extends FilterChainMiddle
{
    final ClassFilterConfig parent;
    private final ClassExclusionFilter nameMatcher;
    private static final String tag;

    static
    {
        // Decodes an obfuscated string constant.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        tag = new String(chars).intern();
    }


    private final AtomicReference<List<String>> includeNames;
    private final AtomicReference<List<String>> excludeNames;

    public TransactionMatchFilter(ClassFilterConfig parent, AtomicReference items, AtomicReference items2)
    {
        this.parent = parent;
        this.nameMatcher = new ClassExclusionFilter(parent);
        this.includeNames = items;
        this.excludeNames = items2;
    }

    public boolean matches(InvocationContext ctx, ClassInfo clazz)
    {
        if (!clazz.getClassDescriptor().isSubtypeOf(tag))
        {
            return false;
        }
        else if (!this.nameMatcher.isAllowed(clazz.getClassDescriptor().getName()))
        {
            return false;
        }

        if (excludeNames.get().size() > 0)
        {
            for (String name : this.excludeNames.get())
            {
                if (name.equals(clazz.getClassDescriptor().getName()))
                {
                    return false;
                }
            }
        }

        if (includeNames.get().size() > 0)
        {
             for (String name : this.includeNames.get())
            {
                if (clazz.getClassDescriptor().matchesName(name))
                {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    public boolean accepts(InvocationContext ctx, ClassInfo clazz)
    {
        return matches(ctx, clazz);
    }

    public void loadClasses() throws ClassNotFoundException
    {
        Class.forName(InvocationContext.class.getName());
        Class.forName(ClassInfo.class.getName());
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || this.getClass() != o.getClass())
        {
            return false;
        }

        TransactionMatchFilter that = (TransactionMatchFilter) o;

        if (includeNames != null ? !includeNames.equals(that.includeNames) : that.includeNames != null)
        {
            return false;
        }
        if (excludeNames != null ? !excludeNames.equals(that.excludeNames) : that.excludeNames != null)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = (includeNames != null ? includeNames.hashCode() : 0);
        result = 31 * result + (excludeNames != null ? excludeNames.hashCode() : 0);
        return result;
    }
}
