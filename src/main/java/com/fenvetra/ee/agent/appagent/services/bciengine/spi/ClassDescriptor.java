package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/**
 * A class being matched, as the class file names it: its name, its superclass and its interfaces
 * (dotted names; the superclass and the interfaces may be unknown, then null).
 */
public class ClassDescriptor
{
    private final String name;
    private final String superName;
    private final String[] interfaces;

    /** Takes dotted or internal ('/'-separated) names. */
    public ClassDescriptor(String name, String superName, String[] interfaces)
    {
        this.name = ClassNameUtil.toClassName(name);
        this.superName = superName == null ? null : ClassNameUtil.toClassName(superName);
        this.interfaces = new String[interfaces == null ? 0 : interfaces.length];
        for (int i = 0; i < this.interfaces.length; i++)
        {
            this.interfaces[i] = ClassNameUtil.toClassName(interfaces[i]);
        }
    }

    /** The dotted name of the class. */
    public String getName()
    {
        return name;
    }

    /** True when the class is the type of this name, extends it or implements it directly. */
    public boolean isSubtypeOf(String typeName)
    {
        String type = ClassNameUtil.toClassName(typeName);
        if (type.equals(name) || type.equals(superName))
        {
            return true;
        }
        for (String i : interfaces)
        {
            if (type.equals(i))
            {
                return true;
            }
        }
        return false;
    }

    /** True when this dotted or internal name is the class's name. */
    public boolean matchesName(String className)
    {
        return className != null && name.equals(ClassNameUtil.toClassName(className));
    }

    public String toString()
    {
        return name;
    }
}
