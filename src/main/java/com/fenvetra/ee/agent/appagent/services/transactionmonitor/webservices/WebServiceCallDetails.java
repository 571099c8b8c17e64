package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

public class WebServiceCallDetails extends ExitCallContext {
    private static final String guardFieldName;
    private static final String targetFieldName;
    private static final String nestedFieldName;
    private static final String listMethodName;
    private static final Class[] paramTypes;
    private static final String[] paramNames;
    private static final String emptyValue;
    private final Object invokedObject;
    private final Object paramValue;
    private final String sourceName;
    private String cachedPrimary;
    private String cachedSecondary;

    public WebServiceCallDetails( MethodExecutionEnvironment methodCall ) {
        super((AbstractExitPointInterceptor2) null);
        int guardLevel=AgentFlags.guardLevel;
        this.cachedPrimary = null;
        this.cachedSecondary = null;
        this.invokedObject = methodCall.getInvokedObject();
        this.paramValue = methodCall.getParamValues()[1];
        this.sourceName = (String)methodCall.getParamValues()[0];
        if(guardLevel != 0) {
            int counter = AgentFlags.guardCounter;
            counter++;
            AgentFlags.guardCounter = counter;
        }

    }

    public String getSourceName() {
        return this.sourceName;
    }

    public String getPrimaryValue() {
        if(this.cachedPrimary == null) {
            this.cachedPrimary = this.readPrimary(this.invokedObject);
        }

        return this.cachedPrimary;
    }

    public String getSecondaryValue() {
        if(this.cachedSecondary == null) {
            this.cachedSecondary = this.readSecondary(this.paramValue);
        }

        return this.cachedSecondary;
    }

    public String getExtra() {
        return null;
    }

    private String readPrimary( Object invokedObject ) {
        try {
            Object guardResult = ReflectionUtil.getValue(invokedObject, guardFieldName);
            if(guardResult == null) {
                return emptyValue;
            } else {
                return (String)ReflectionUtil.getValue(invokedObject, targetFieldName);
            }
        } catch (ReflectionException2 e) {
            return emptyValue;
        }
    }

    private String readSecondary( Object paramValues ) {
        try {
            if(paramValues == null) {
                return emptyValue;
            } else {
                Object nestedResult = ReflectionUtil.getValue(paramValues, nestedFieldName);
                if(nestedResult == null) {
                    return emptyValue;
                } else if(ReflectionUtil.invoke(nestedResult, listMethodName, paramTypes, paramNames) == null) {
                    return emptyValue;
                } else {
                    return (String)ReflectionUtil.getValue(this.invokedObject, targetFieldName);
                }
            }
        } catch (ReflectionException2 e) {
            return emptyValue;
        }
    }

    static {
        listMethodName = decodeString(prepareChars(""));
        targetFieldName = decodeString(prepareChars(""));
        guardFieldName = decodeString(prepareChars(""));
        nestedFieldName = decodeString(prepareChars(""));
        paramTypes = new Class[]{String.class};
        paramNames = new String[]{decodeString(prepareChars(""))};
        emptyValue = "";
    }
    private static char[] prepareChars(String in) {
        char[] arr = in.toCharArray();

        if (arr.length == 1) {
            arr[0] ^= 46;
        }

        return arr;
    }

    private static String decodeString(char[] arr) {
        for (int i = 0, n = arr.length; i < n; ++i) {
            arr[i] ^= (i % 5 == 0
                    ? 58
                    : (i % 5 == 1
                    ? 120
                    : (i % 5 == 2
                    ? 64
                    : (i % 5 == 3
                    ? 102
                    : 46))));
        }

        return new String(arr).intern();
    }
}
