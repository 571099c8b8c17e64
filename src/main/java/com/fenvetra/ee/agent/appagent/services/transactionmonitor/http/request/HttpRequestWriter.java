package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

/**
 * Writes values (attributes, correlation cookies) onto an HTTP request or response object. A writer
 * that cannot write a kind of value leaves the object as it is.
 */
public interface HttpRequestWriter
{
    /** Whether the object is of the request type this writer writes to. */
    default boolean isInstanceOfTarget(Object instance) { return instance != null; }

    /** Whether writing to the object should be skipped (the object is committed or closed). */
    default boolean shouldSkip(Object instance) { return instance == null; }

    default void setAttribute(Object instance, String name, String value) { }

    default void injectContext(Object instance, CookieEntry data) { }

    default void attachContext(Object instance, CookieEntry data) { injectContext(instance, data); }

    default void write(Object target, String name, String value) { setAttribute(target, name, value); }

    default void write(Object target, CookieEntry cookie) { injectContext(target, cookie); }

    default void writeEntry(Object target, CookieEntry cookie) { attachContext(target, cookie); }
}
