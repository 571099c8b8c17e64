package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.CustomExitCall2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTPerformanceCounterType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricDescriptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.junit.jupiter.api.Test;

import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * An exit call of a business transaction, its interceptor called as the bci engine calls it (onMethodBegin, then
 * onMethodEnd with the state begin gave), is counted in the component's exit point metric.
 */
class ExitCallMetricTest
{
    @Test
    void exitCallOfATransactionIsCountedInItsExitPointMetric() throws Exception
    {
        KernelServiceStarter.startTransactionMonitor();
        TransactionMonitor monitor = TransactionMonitorService3.getTransactionMonitor();
        monitor.createContext(((AbstractTransactionDiscovery) TransactionMonitorService3.getEntryPointDef(TransactionEntryPointType.POJO)
                .getResolver()).getOrCreateTransaction("checkout", null, true));

        CustomExitCall2 interceptor = new CustomExitCall2(null, Collections.singletonMap("host", "orders-db"), "orders", true);
        Object target = new Object();
        Object state = interceptor.onMethodBegin(target, "app.OrderDao", "save", new Object[0], 0);
        interceptor.onMethodEnd(target, null, "app.OrderDao", "save", new Object[0], null, state, 0);

        assertEquals(1, AgentContext.getInstance().getMetricsProvider()
                .getAggregator(new MetricDescriptor(TransactionExitPointType.CUSTOM, "orders", BTPerformanceCounterType.CALLS_PER_MIN).toMetricId())
                .getCount());
    }
}
