package com.fenvetra.ee.agent.util.reflect;

/** Parameter types of reflective calls. */
public final class ReflectParamTypes {

    public static final Class<?>[] STRING = {String.class};
    public static final Class<?>[] STRING_OBJECT = {String.class, Object.class};

    private ReflectParamTypes() {
    }
}
