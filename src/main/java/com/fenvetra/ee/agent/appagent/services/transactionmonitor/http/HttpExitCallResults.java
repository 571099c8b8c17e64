package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.HTTPExitCallConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * The backend identity of an HTTP exit call, given at its begin as the exit call detectors give theirs: the host and
 * port of the URL it goes to. A call whose backend the controller has not resolved yet is registered for it to resolve.
 */
public class HttpExitCallResults implements ExitCallResult
{
    private static final HttpExitCallResults instance = new HttpExitCallResults();

    public static HttpExitCallResults getInstance()
    {
        return instance;
    }

    public void process(Object target, String className, String methodName, Object[] args, Throwable thrown, Object returnValue,
                        ExitCallRequest request, ExitCallContext exitCall)
    {
        ExitCallRegistry registry = TransactionMonitorService3.getMonitor().getExitCallManager();
        if (!(exitCall instanceof HttpExitCall) || registry == null)
        {
            return;
        }
        HttpExitCallInfo url = ((HttpExitCall) exitCall).getHttpExitCallInfo();
        Map<String, String> identity = new HashMap<String, String>();
        identity.put(HTTPExitCallConstants.HOST.name(), url.getHost());
        identity.put(HTTPExitCallConstants.PORT.name(), url.getPort());
        ExitCallInfo info = new ExitCallInfo(TransactionExitPointType.HTTP, identity);
        info.setDisplayName(url.getBaseUrl());
        exitCall.setExitCallInfo(info);
        if (registry.getResolvedBackend(info) == null && registry.findBackend(info) == null)
        {
            registry.assignOverflowBackend(info, url.getBaseUrl());
        }
    }
}
