package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class TrackedInterceptor
{
    public void onMethodEndTracked(Byte arg0, Object arg1, String arg2, String arg3, Object[] arg4, Object arg5, Object arg6, int arg7)
    {
        // GEN-TODO
    }

    public void onMethodBeginTracked(Object arg0, String arg1, String arg2, Object[] arg3, int arg4)
    {
        // GEN-TODO
    }
}
