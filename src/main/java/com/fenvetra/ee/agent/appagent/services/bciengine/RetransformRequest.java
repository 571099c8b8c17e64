package com.fenvetra.ee.agent.appagent.services.bciengine;

/** A class to retransform and who to tell once it is. */
public class RetransformRequest
{
    private final Class<?> targetClass;
    private final RetransformCallback callback;

    public RetransformRequest(Class<?> targetClass, RetransformCallback callback)
    {
        this.targetClass = targetClass;
        this.callback = callback;
    }

    public Class<?> getTargetClass()
    {
        return targetClass;
    }

    public RetransformCallback getCallback()
    {
        return callback;
    }
}
