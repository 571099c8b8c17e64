package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** A filter in the middle of a rule's chain; the base accepts every method. */
public class FilterChainMiddle extends InterceptionConfig
{
}
