package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

/** Calls a method of an object with a value (a header setter of a request, say). */
public interface MethodCaller
{
    void callMethod(Object targetObject, String value);
}
