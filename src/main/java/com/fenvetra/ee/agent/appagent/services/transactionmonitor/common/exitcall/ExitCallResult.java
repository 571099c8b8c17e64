package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

public interface ExitCallResult
{
    void process(Object arg0, String arg1, String arg2, Object[] arg3, Throwable arg4, Object arg5, ExitCallRequest arg6, ExitCallContext arg7);
}
