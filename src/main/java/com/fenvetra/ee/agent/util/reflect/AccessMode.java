package com.fenvetra.ee.agent.util.reflect;

import java.util.Map;

/**
 * Parameter types and argument lists for reflective calls. A null list of parameter types lets
 * {@link ReflectionUtil} pick the method by its name and the arguments given.
 */
public final class AccessMode {

    public static final Object[] NO_ARGS = new Object[0];
    public static final Object[] EMPTY_ARGS = NO_ARGS;
    public static final Object[] NO_ARGUMENTS = NO_ARGS;

    public static final Class<?>[] NO_PARAM_TYPES = new Class<?>[0];
    public static final Class<?>[] NO_PARAMETER_TYPES = NO_PARAM_TYPES;
    public static final Class<?>[] PARAM_TYPES = NO_PARAM_TYPES;

    public static final Class<?>[] DEFAULT = null;
    public static final Class<?>[] STANDARD = null;
    public static final Class<?>[] ATTRIBUTE_PARAMS = null;
    public static final Class<?>[] LOOKUP_PARAM_TYPES = null;

    public static final Class<?>[] ANY = {String.class};
    public static final Class<?>[] STRING_PARAM = {String.class};
    public static final Class<?>[] STRING_PARAM_TYPES = STRING_PARAM;
    public static final Class<?>[] STRING_ARG_TYPES = STRING_PARAM;
    public static final Class<?>[] ONE_STRING_PARAM = STRING_PARAM;
    public static final Class<?>[] TEXT_PARAMS = STRING_PARAM;
    public static final Class<?>[] SETTER = STRING_PARAM;
    public static final Class<?>[] TWO_STRING_PARAMS = {String.class, String.class};
    public static final Class<?>[] TWO_STRING_PARAM_TYPES = TWO_STRING_PARAMS;
    public static final Class<?>[] PAIR_PARAMS = TWO_STRING_PARAMS;
    public static final Class<?>[] PUBLIC = TWO_STRING_PARAMS;
    public static final Class<?>[] STRING_OBJECT_PARAMS = {String.class, Object.class};
    public static final Class<?>[] INVOKE = STRING_OBJECT_PARAMS;
    public static final Class<?>[] INT_PARAM = {int.class};
    public static final Class<?>[] INT_PARAMS = INT_PARAM;
    public static final Class<?>[] intParamTypes = INT_PARAM;
    public static final Class<?>[] BOOLEAN_PARAM_TYPES = {boolean.class};
    public static final Class<?>[] MAP_ARGUMENT_TYPES = {Map.class};
    public static final Class<?>[] SINGLE_ARG_TYPES = {Object.class};
    public static final Class<?>[] ACTION_ARGUMENT_TYPES = SINGLE_ARG_TYPES;

    private AccessMode() {
    }
}
