package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Told of the engine's events while it matches classes. */
public interface RuleChangeListener
{
    void printEvent(InvocationContext ctx, EventInfo eventInfo);

    void handleEvent(InvocationContext ctx, ClassInfo clazz, ExecutionState state, EventInfo eventInfo);
}
