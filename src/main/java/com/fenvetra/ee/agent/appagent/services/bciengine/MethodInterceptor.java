package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AFastMethodInterceptor;

/** An interceptor of method calls that the engine weaves into matched methods (see {@link AbstractBciInterceptor}). */
public abstract class MethodInterceptor extends AFastMethodInterceptor
{
}
