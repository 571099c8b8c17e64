package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The business interface of an EJB: the first interface its class (or a superclass) implements. */
public final class EjbInterfaceResolver {

    private static final Map<Class<?>, String> interfaceNames = new ConcurrentHashMap<Class<?>, String>();

    private EjbInterfaceResolver() {
    }

    public static String getInterfaceName(Object bean) {
        Class<?> beanClass = bean.getClass();
        String name = interfaceNames.get(beanClass);
        if (name == null) {
            name = beanClass.getName();
            for (Class<?> c = beanClass; c != null; c = c.getSuperclass()) {
                Class<?>[] interfaces = c.getInterfaces();
                if (interfaces.length > 0) {
                    name = interfaces[0].getName();
                    break;
                }
            }
            interfaceNames.put(beanClass, name);
        }
        return name;
    }
}
