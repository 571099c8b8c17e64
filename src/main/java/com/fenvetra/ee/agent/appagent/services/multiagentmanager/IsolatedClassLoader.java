package com.fenvetra.ee.agent.appagent.services.multiagentmanager;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads an agent's classes from its own jars before its parent's, so that several agents in one JVM do not share
 * their classes; the JDK's classes and {@link #SHARED_CLASSES} come from the parent.
 */
public class IsolatedClassLoader extends URLClassLoader {

    /** Classes every agent takes from the host agent. */
    public static final String[] SHARED_CLASSES = {
            AgentEntry.class.getName(),
            AgentConfiguration.class.getName()
    };

    public IsolatedClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("java.") || isShared(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                try {
                    c = findClass(name);
                } catch (ClassNotFoundException e) {
                    return super.loadClass(name, resolve);
                }
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    private static boolean isShared(String name) {
        for (String shared : SHARED_CLASSES) {
            if (shared.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
