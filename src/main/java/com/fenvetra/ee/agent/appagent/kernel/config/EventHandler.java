package com.fenvetra.ee.agent.appagent.kernel.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-argument method that handles a named event; the payload is converted to the argument's type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler
{
    /** The event name; empty derives it from the method's name. */
    String event() default "";

    /** The converter of the payload; ValueConverter itself picks one by the argument's type. */
    Class<? extends ValueConverter> converter() default ValueConverter.class;

    /** The name of a system property that must not be false for the handler to be active; empty: always. */
    String condition() default "";
}
