package com.fenvetra.ee.agent.appagent.kernel.spi.data;

/**
 * The forms a service's own settings data comes in.
 */
public enum ServiceConfigDataTypes
{
    XML
}
