package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

/**
 * The base of interceptors that mark a POJO transaction at a method's entry: the subclass starts the request in
 * {@code onMethodBeginTracked} and returns its flags boxed; the transaction interceptor's end releases and clears it.
 */
public abstract class AbstractPojoInterceptor extends PojoEntryPointBase {
}
