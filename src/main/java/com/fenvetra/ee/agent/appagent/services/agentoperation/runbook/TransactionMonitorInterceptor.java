package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook;

import java.util.Map;

import com.fenvetra.ee.agent.runbook.RunbookResult;
import com.fenvetra.ee.controller.api.dto.AppAgentOperation;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import org.apache.log4j.Logger;

/**
 * Base of the agent's runbooks: runs an agent operation with its properties as named operands, the
 * operation's name as its category; a failure of the run is logged and fails the result.
 */
public abstract class TransactionMonitorInterceptor
{
    private final OperationHandler handler;

    protected TransactionMonitorInterceptor(OperationHandler handler)
    {
        this.handler = handler;
    }

    public RunbookResult execute(AppAgentOperation operation)
    {
        try
        {
            Map<String, String> operands = NameValuePair.convertNameValuePairsToMap(operation.getProperties());
            return runOperation(operation.getOperationName(), operands, operation);
        }
        catch (Throwable t)
        {
            getLogger().error(operation.getOperationName(), t);
            return RunbookResult.failure();
        }
    }

    protected String readOperand(String key, Map<String, String> namedOperands)
    {
        String value = handler.operand(key, namedOperands);
        if (value == null && getLogger().isDebugEnabled())
        {
            getLogger().debug(key);
        }
        return value;
    }

    protected abstract RunbookResult runOperation(String category, Map<String, String> namedOperands, AppAgentOperation envelope);

    protected abstract Logger getLogger();
}
