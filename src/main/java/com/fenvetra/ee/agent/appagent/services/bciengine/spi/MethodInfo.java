package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import java.util.ArrayList;
import java.util.List;
import org.objectweb.asm.Type;

/** A method of a class being loaded, as the engine sees it while it matches the rules. */
public class MethodInfo
{
    private final String className;
    private final String name;
    private final String descriptor;
    private final int access;
    private final ClassDescriptor declaringClass;

    public MethodInfo(String className, String name, String descriptor, int access)
    {
        this(className, name, descriptor, access, null, null);
    }

    /** A method of a class whose superclass and interfaces (internal or dotted names) are known. */
    public MethodInfo(String className, String name, String descriptor, int access, String superName, String[] interfaces)
    {
        this.className = className;
        this.name = name;
        this.descriptor = descriptor;
        this.access = access;
        this.declaringClass = new ClassDescriptor(className, superName, interfaces);
    }

    /** The declaring class, as its class file names it. */
    public ClassDescriptor getDeclaringClass()
    {
        return declaringClass;
    }

    /** The dotted name of the declaring class. */
    public String getClassName()
    {
        return className;
    }

    public String getName()
    {
        return name;
    }

    public String getDescriptor()
    {
        return descriptor;
    }

    public int getAccess()
    {
        return access;
    }

    public List<ParameterInfo> getParameters()
    {
        List<ParameterInfo> params = new ArrayList<ParameterInfo>();
        for (Type t : Type.getArgumentTypes(descriptor))
        {
            params.add(new ParameterInfo(t.getSort() == Type.OBJECT ? t.getInternalName() : t.getClassName()));
        }
        return params;
    }

    /** The dotted parameter type names ("int", "java.lang.String", "byte[]"). */
    public String[] getParameterTypeNames()
    {
        Type[] types = Type.getArgumentTypes(descriptor);
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++)
        {
            names[i] = types[i].getClassName();
        }
        return names;
    }

    public String toString()
    {
        return className + '.' + name + descriptor;
    }
}
