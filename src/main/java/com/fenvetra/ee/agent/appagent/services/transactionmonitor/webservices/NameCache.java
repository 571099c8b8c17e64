package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/** A cache of names by key (a class name, say, to the name it was given). */
public interface NameCache
{
    String get(String key);

    /** Stores a name; false if the cache is full and did not take it. */
    boolean put(String key, String value);

    default String lookup(String key) { return get(key); }

    default boolean register(String key, String value) { return put(key, value); }
}
