package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * Marks a class whose names stay as they are.
 */
public interface DoNotObfuscate
{
}
