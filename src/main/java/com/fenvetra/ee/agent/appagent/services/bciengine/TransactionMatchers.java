package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassNameUtil;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodMatcher;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.apache.log4j.Logger;

/**
 * Match points of POJO rules: the class by its name, its superclass or one of its interfaces, the method
 * by name and, where given, by parameter types.
 */
public class TransactionMatchers
{
    /**
     * The match point of a rule; parameter types null for any, noArgsOnly for methods without
     * parameters. Null (and logged) where the rule names no class or method.
     */
    public static MethodMatcher create(POJOMatchType matchType, String className, String methodName, List<String> parameterTypes,
                                       boolean noArgsOnly, List<ClassMatch> methods, Logger logger)
    {
        if (matchType == null || className == null || className.length() == 0
            || ((methodName == null || methodName.length() == 0) && methods == null))
        {
            if (logger != null)
            {
                logger.warn("incomplete POJO rule: " + matchType + " " + className + " " + methodName);
            }
            return null;
        }
        return new PojoMatchPoint(matchType, className, methodName, parameterTypes, noArgsOnly, methods);
    }

    /** The match point of the methods of this name in the classes that the type and name select. */
    public static MethodMatcher matchClass(POJOMatchType matchType, String className, String methodName, Logger logger)
    {
        return create(matchType, className, methodName, null, false, null, logger);
    }

    /** The match point of these method signatures in the classes that the type and name select. */
    public static MethodMatcher matchClassWith(POJOMatchType matchType, String className, List<ClassMatch> methods)
    {
        return create(matchType, className, null, null, false, methods, null);
    }

    private static class PojoMatchPoint extends MethodMatcher
    {
        private final POJOMatchType matchType;
        private final String className;
        private final String internalName;
        private final String methodName;
        private final List<String> parameterTypes;
        private final boolean noArgsOnly;

        PojoMatchPoint(POJOMatchType matchType, String className, String methodName, List<String> parameterTypes,
                       boolean noArgsOnly, List<ClassMatch> methods)
        {
            this.matchType = matchType;
            this.className = className;
            this.internalName = ClassNameUtil.toInternalName(className);
            this.methodName = methodName;
            this.parameterTypes = parameterTypes == null ? null : new ArrayList<String>(parameterTypes);
            this.noArgsOnly = noArgsOnly;
            if (methods != null)
            {
                for (ClassMatch m : methods)
                {
                    addMethodMatch(m);
                }
            }
        }

        public boolean matchesClass(String name)
        {
            return matchType == POJOMatchType.MATCHES_CLASS && className.equals(name);
        }

        /** Superclass and interfaces are direct ones; class annotations are not seen here. */
        public boolean matchesClass(String name, String superName, String[] interfaces)
        {
            switch (matchType)
            {
                case MATCHES_CLASS:
                    return className.equals(name);
                case INHERITS_FROM_CLASS:
                    return internalName.equals(superName);
                case IMPLEMENTS_INTERFACE:
                    return interfaces != null && Arrays.asList(interfaces).contains(internalName);
                default:
                    return false;
            }
        }

        public boolean matchesMethod(MethodInfo mi)
        {
            if (!super.matchesMethod(mi))
            {
                return false;
            }
            if (methodName != null && methodName.length() > 0 && !methodName.equals(mi.getName()))
            {
                return false;
            }
            String[] params = mi.getParameterTypeNames();
            if (noArgsOnly && params.length > 0)
            {
                return false;
            }
            return parameterTypes == null || Arrays.asList(params).equals(parameterTypes);
        }

        public String toString()
        {
            return matchType + " " + className + "." + methodName + (parameterTypes == null ? "" : parameterTypes.toString());
        }
    }
}
