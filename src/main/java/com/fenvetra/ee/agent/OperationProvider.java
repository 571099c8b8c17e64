package com.fenvetra.ee.agent;

import com.fenvetra.ee.agent.runbook.RunbookResult;
import com.fenvetra.ee.controller.api.dto.AppAgentOperation;

/**
 * Runs an agent operation the controller sent.
 */
public interface OperationProvider
{
    RunbookResult execute(AppAgentOperation operation);
}
