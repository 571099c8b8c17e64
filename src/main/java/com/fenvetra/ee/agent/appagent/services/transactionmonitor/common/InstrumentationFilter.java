package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;

import java.util.List;

/** Applies a changed list of class names to the engine: the named classes are instrumented again. */
public class InstrumentationFilter
{
    public static void apply(BciEngineContext bciEngine, List<String> classNames)
    {
        if (bciEngine != null && classNames != null && !classNames.isEmpty())
        {
            bciEngine.reinstrumentClasses(classNames.toArray(new String[0]));
        }
    }
}
