package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

/**
 * An interceptor that sees the intercepted call as one environment: the call's object, class,
 * method and arguments on entry, its return value or exception on exit.
 */
public interface TransactionInterceptor
{
    void onMethodEnter(MethodExecutionEnvironment env);

    void onMethodExit(MethodExecutionEnvironment env);
}
