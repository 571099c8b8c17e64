package com.fenvetra.ee.util;

import com.fenvetra.ee.util.logging.AgentLogger;

/**
 * The class loader the agent's services descend from: it loads through the loader of the class
 * that owns it, and logs the classes it can't find.
 */
public class Reflector extends ClassLoader {

    private final AgentLogger logger;

    public Reflector(Class<?> owner, AgentLogger logger) {
        super(owner.getClassLoader());
        this.logger = logger;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        try {
            return super.loadClass(name, resolve);
        } catch (ClassNotFoundException e) {
            if (logger.isDebugEnabled()) {
                logger.debug(name);
            }
            throw e;
        }
    }
}
