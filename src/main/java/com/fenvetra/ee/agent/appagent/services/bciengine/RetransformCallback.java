package com.fenvetra.ee.agent.appagent.services.bciengine;

/** Told when classes it asked to be retransformed have been. */
public interface RetransformCallback
{
    void onClassRetransformed(Class<?> retransformed);

    void onClassesRetransformed(Class<?>[] retransformed);
}
