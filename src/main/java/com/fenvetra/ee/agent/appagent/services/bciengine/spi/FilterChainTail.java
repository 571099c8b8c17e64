package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** The last filter of a rule's chain; the base accepts every method. */
public class FilterChainTail extends InterceptionConfig
{
}
