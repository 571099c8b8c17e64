package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

/**
 * An interceptor that is called at the start and the end of the methods it is woven into.
 */
public abstract class AMethodInterceptor
{
    public abstract String getName();

    public abstract String getDescription();

    public abstract void onMethodBegin(MethodExecutionEnvironment env);

    public abstract void onMethodEnd(MethodExecutionEnvironment env);
}
