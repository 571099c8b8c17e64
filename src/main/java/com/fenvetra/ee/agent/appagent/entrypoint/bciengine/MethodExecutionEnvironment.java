package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

/**
 * One call of an instrumented method as its interceptor sees it: the object invoked, its class and
 * method names, the arguments, and once the method ends its return value or the exception it threw.
 */
public class MethodExecutionEnvironment
{
    private final Object invokedObject;
    private final String className;
    private final String methodName;
    private final Object[] paramValues;
    private Object returnValue;
    private Throwable thrownException;

    public MethodExecutionEnvironment(Object invokedObject, String className, String methodName, Object[] paramValues)
    {
        this.invokedObject = invokedObject;
        this.className = className;
        this.methodName = methodName;
        this.paramValues = paramValues;
    }

    public Object getInvokedObject()
    {
        return invokedObject;
    }

    public String getClassName()
    {
        return className;
    }

    /**
     * The class name, or the invoked object's class name where none was given; never throws.
     */
    public String safeGetClassName()
    {
        try
        {
            if (className != null)
            {
                return className;
            }
            return invokedObject == null ? null : invokedObject.getClass().getName();
        }
        catch (Throwable t)
        {
            return null;
        }
    }

    public String getMethodName()
    {
        return methodName;
    }

    public String getClassAndMethodName()
    {
        return safeGetClassName() + '.' + methodName;
    }

    public Object[] getParamValues()
    {
        return paramValues;
    }

    public Object getReturnValue()
    {
        return returnValue;
    }

    public void setReturnValue(Object returnValue)
    {
        this.returnValue = returnValue;
    }

    public Throwable getThrownException()
    {
        return thrownException;
    }

    public void setThrownException(Throwable thrownException)
    {
        this.thrownException = thrownException;
    }

    /** One call as a log line shows it: class, method, the invoked object and the arguments. */
    public static String toString(Object invokedObject, String className, String methodName, Object[] paramValues)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(className).append('.').append(methodName).append('(');
        if (paramValues != null)
        {
            for (int i = 0; i < paramValues.length; i++)
            {
                if (i > 0)
                {
                    sb.append(", ");
                }
                sb.append(safeToString(paramValues[i]));
            }
        }
        sb.append(") on ").append(safeToString(invokedObject));
        return sb.toString();
    }

    /** One ended call as a log line shows it, with its return value or the exception it threw. */
    public static String toString(Object invokedObject, String className, String methodName, Object[] paramValues,
                                  Throwable thrownException, Object returnValue)
    {
        String call = toString(invokedObject, className, methodName, paramValues);
        return thrownException != null ? call + " threw " + thrownException
                : call + " returned " + safeToString(returnValue);
    }

    private static String safeToString(Object o)
    {
        try
        {
            return String.valueOf(o);
        }
        catch (Throwable t)
        {
            return o.getClass().getName();
        }
    }
}
