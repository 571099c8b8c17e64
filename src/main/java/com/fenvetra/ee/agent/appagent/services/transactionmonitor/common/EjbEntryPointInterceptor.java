package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/** The entry of an EJB call: the bean invoked, its class, the method and the arguments. */
public class EjbEntryPointInterceptor extends MethodInvocationContext
{
    public EjbEntryPointInterceptor create(Object arg0, String arg1, String arg2, Object[] arg3)
    {
        initialize(arg0, arg1, arg2, arg3);
        return this;
    }
}
