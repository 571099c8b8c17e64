package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Told of the engine's instrumentation events. */
public interface InstrumentationEventListener
{
    void handleEvent(InstrumentationEvent event, EventDetails details);

    void handleEventWithContext(InstrumentationEvent event, ClassInfo classInfo, InterceptionContext context, EventDetails details);
}
