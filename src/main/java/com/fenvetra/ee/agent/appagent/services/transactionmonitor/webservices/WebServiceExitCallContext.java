package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;

public class WebServiceExitCallContext
extends AbstractMessageInfo {
    private static Logger logger = Logger.getLogger(WebServiceExitCallContext.fromXorChars(WebServiceExitCallContext.toXorChars("")));
    private Object paramValue = null;
    private Object invokedObject = null;
    private static volatile boolean canResolveName = true;
    private static volatile boolean canReadField = true;
    private static volatile boolean canResolveHost = true;
    private static volatile Method nameMethod;
    private static volatile Method outerGetMethod;
    private static volatile Method innerGetMethod;
    private static final String[] decodedStrings = new String[]{WebServiceExitCallContext.fromXorChars(WebServiceExitCallContext.toXorChars("")), WebServiceExitCallContext.fromXorChars(WebServiceExitCallContext.toXorChars("")), WebServiceExitCallContext.fromXorChars(WebServiceExitCallContext.toXorChars("")), WebServiceExitCallContext.fromXorChars(WebServiceExitCallContext.toXorChars("")), WebServiceExitCallContext.fromXorChars(WebServiceExitCallContext.toXorChars("")), WebServiceExitCallContext.fromXorChars(WebServiceExitCallContext.toXorChars("")), WebServiceExitCallContext.fromXorChars(WebServiceExitCallContext.toXorChars("")), WebServiceExitCallContext.fromXorChars(WebServiceExitCallContext.toXorChars("")), WebServiceExitCallContext.fromXorChars(WebServiceExitCallContext.toXorChars("")), WebServiceExitCallContext.fromXorChars(WebServiceExitCallContext.toXorChars(""))};
    private static final Object[] singleStringArg = new Object[]{WebServiceExitCallContext.fromXorChars(WebServiceExitCallContext.toXorChars(""))};

    protected WebServiceExitCallContext(MethodExecutionEnvironment env) {
        super(env);
        boolean n = AgentFlags.trackCalls;
        Object[] params = env.getParamValues();
        this.paramValue = params[1];
        this.invokedObject = env.getInvokedObject();
        if (WebServiceExitCallContext.logger.isDebugEnabled()) {
            WebServiceExitCallContext.logger.debug(decodedStrings[8] + this.getOperationName() + decodedStrings[9] + this.getCallDetail() + decodedStrings[7] + this.getEndpointUrl());
        }
        if (n) ++AgentFlags.counter;
    }

    @Override
    public String getOperationName() {
        if (canResolveName) {
            try {
                if (nameMethod == null) {
                    Method m = this.invokedObject.getClass().getSuperclass().getDeclaredMethod(decodedStrings[0], AccessMode.NO_PARAM_TYPES);
                    m.setAccessible(true);
                    nameMethod = m;
                }
                Object name = nameMethod.invoke(this.invokedObject, AccessMode.NO_ARGS);
                return ObjectStringConverter.asString(name);
            }
            catch (Throwable e) {
                logger.error(decodedStrings[1] + this.invokedObject.getClass(), e);
                canResolveName = false;
            }
        }
        return null;
    }

    @Override
    public String getEndpointUrl() {
        if (canResolveHost) {
            try {
                if (outerGetMethod == null) {
                    Method m = this.invokedObject.getClass().getSuperclass().getDeclaredMethod(decodedStrings[4], AccessMode.NO_PARAM_TYPES);
                    m.setAccessible(true);
                    outerGetMethod = m;
                }
                Object endpointInfo = outerGetMethod.invoke(this.invokedObject, AccessMode.NO_ARGS);
                if (innerGetMethod == null) {
                    Method m = endpointInfo.getClass().getDeclaredMethod(decodedStrings[3], AccessMode.STRING_PARAM_TYPES);
                    m.setAccessible(true);
                    innerGetMethod = m;
                }
                return (String)innerGetMethod.invoke(endpointInfo, singleStringArg);
            }
            catch (Throwable e) {
                logger.error(decodedStrings[2] + this.invokedObject.getClass(), e);
                canResolveHost = false;
            }
        }
        return null;
    }

    @Override
    public String getCallDetail() {
        if (canReadField) {
            try {
                return (String)ReflectionUtil.getValue(this.paramValue, decodedStrings[5]);
            }
            catch (ReflectionException2 re) {
                if (!re.isIgnorable()) {
                    logger.error(decodedStrings[6] + this.invokedObject.getClass(), re);
                }
                canReadField = false;
            }
        }
        return null;
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] = (char)(ca[0] ^ 3);
        }
        return ca;
    }

    // Reverses the five-key XOR applied to the embedded strings.
    private static String fromXorChars(char[] ca) {
        int n = ca.length;
        for (int i = 0; i < n; ++i) {
            char c4 = ca[i];
            int c5 = i % 5;
            if (c5 != 0) {
                if (c5 != 1) {
                    if (c5 != 2) {
                        if (c5 != 3) {
                            c5 = '\u0003';
                        } else {
                            c5 = 'O';
                        }
                    } else {
                        c5 = '!';
                    }
                } else {
                    c5 = '{';
                }
            } else {
                c5 = '3';
            }
            ca[i] = (char)(c4 ^ c5);
        }
        return new String(ca).intern();
    }
}
