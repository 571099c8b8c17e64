package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Leaves the choice to the other filters: accepts every method. */
public class NoOpFilter extends InterceptionConfig
{
}
