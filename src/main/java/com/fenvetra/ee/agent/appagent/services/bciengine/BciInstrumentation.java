package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import java.util.Arrays;
import java.util.List;

/** A binding on a POJO method rule (match type, class, method and parameter types). */
public class BciInstrumentation extends InterceptorBinding
{
    private Object interceptorData;
    private Object dataHandler;
    private Object exitPoint;

    public BciInstrumentation(POJOMatchType matchType, String className, String methodName, Class<?> interceptorClass)
    {
        this(matchType, className, methodName, null, interceptorClass);
    }

    public BciInstrumentation(POJOMatchType matchType, String className, String methodName, List<String> parameterTypes,
                              Class<?> interceptorClass)
    {
        super(TransactionMatchers.create(matchType, className, methodName, parameterTypes, false, null, null), interceptorClass);
    }

    /** The binding of a configured method definition to the interceptor class of this name. */
    public static BciInstrumentation create(POJOMethodDefinition definition, String interceptorClassName)
    {
        Class<?> interceptorClass;
        try
        {
            interceptorClass = Class.forName(interceptorClassName, false, BciInstrumentation.class.getClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalArgumentException(interceptorClassName, e);
        }
        String[] params = definition.getMethodParameterTypes();
        BciInstrumentation b = new BciInstrumentation(definition.getMatchType(), definition.getClassName(), definition.getMethodName(),
                                                      params == null ? null : Arrays.asList(params), interceptorClass);
        if (definition.isMatchNoArgsOnly())
        {
            b.setClassMatch(TransactionMatchers.create(definition.getMatchType(), definition.getClassName(), definition.getMethodName(),
                                                       null, true, null, null));
        }
        return b;
    }


    public void setInterceptorData(Object interceptorData)
    {
        this.interceptorData = interceptorData;
    }


    public void setDataHandler(Object dataHandler)
    {
        this.dataHandler = dataHandler;
    }

    public Object getExitPoint()
    {
        return exitPoint;
    }

    public void setExitPoint(Object exitPoint)
    {
        this.exitPoint = exitPoint;
    }
}
