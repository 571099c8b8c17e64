package com.fenvetra.ee.agent.appagent.kernel.config;

/**
 * Converts a value of one type to another.
 */
public interface ValueConverter<S, T>
{
    T convert(S value);
}
