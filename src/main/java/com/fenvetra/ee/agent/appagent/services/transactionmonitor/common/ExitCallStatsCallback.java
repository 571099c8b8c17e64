package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.EnumUtil;

import java.util.List;

/** Records the exit calls that end outside an exit point interceptor (custom exit calls) in the monitor's exit point statistics. */
public class ExitCallStatsCallback
{
    private final TransactionContext3 monitor;

    public ExitCallStatsCallback(TransactionContext3 monitor)
    {
        this.monitor = monitor;
    }

    public void onExitCall(TransactionDescriptor descriptor, int duration, long endTime, TransactionExitPointType type,
                           List<CallChainElement> exitPoints, boolean error, boolean completed, boolean async)
    {
        monitor.getExitPointStats().record(type, EnumUtil.getName(type, type), duration, error);
    }
}
