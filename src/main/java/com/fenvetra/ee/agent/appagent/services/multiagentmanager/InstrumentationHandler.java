package com.fenvetra.ee.agent.appagent.services.multiagentmanager;

import org.apache.log4j.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The {@link java.lang.instrument.Instrumentation} handed to the agents the manager starts: each call goes to the
 * host agent's BCI engine method of the same name and parameters, so that all agents instrument through one engine.
 * Calls the engine has no method for return the type's default value.
 */
class InstrumentationHandler implements InvocationHandler {

    private final Object engine;
    private final Logger logger;

    InstrumentationHandler(Object engine, Logger logger) {
        this.engine = engine;
        this.logger = logger;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        Method target;
        try {
            target = engine.getClass().getMethod(method.getName(), method.getParameterTypes());
        } catch (NoSuchMethodException e) {
            if (logger.isDebugEnabled()) {
                logger.debug(method.getName() + ": " + e);
            }
            return defaultValue(method.getReturnType());
        }
        try {
            return target.invoke(engine, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == int.class) {
            return 0;
        }
        if (type.isArray()) {
            return java.lang.reflect.Array.newInstance(type.getComponentType(), 0);
        }
        return null;
    }
}
