package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Leaves the choice to the other filters of a rule: takes every class. */
public class NoOpFilter extends AbstractSpiMatcher
{
}
