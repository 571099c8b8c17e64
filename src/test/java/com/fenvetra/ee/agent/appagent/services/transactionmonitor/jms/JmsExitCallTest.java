package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.kernel.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionDiscovery;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTPerformanceCounterType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricDescriptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.util.EnumUtil;
import org.junit.jupiter.api.Test;

import static com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType.JMS;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A JMS send in a business transaction the monitor began, its interceptor called as the bci engine calls it (begin,
 * then end with the state begin gave): the exit call is counted in the JMS exit point's calls metric.
 */
class JmsExitCallTest
{
    @Test
    void jmsSendOfATransactionIsCountedInTheJmsExitPointMetric() throws Exception
    {
        KernelServiceStarter.startTransactionMonitor();
        TransactionMonitorService3.getInstance().begin(((AbstractTransactionDiscovery) TransactionMonitorService3
                .getEntryPointDef(TransactionEntryPointType.POJO).getResolver()).getOrCreateTransaction("checkout", null, true));

        JmsExitCallDetailsInterceptor interceptor = new JmsExitCallDetailsInterceptor();
        Object producer = new Object();
        Object state = interceptor.onMethodBegin(producer, "app.OrderSender", "send", new Object[0], 0);
        interceptor.onMethodEnd(producer, null, "app.OrderSender", "send", new Object[0], null, state, 0);

        assertEquals(1, AgentContext.getInstance().getMetricsProvider().getAggregator(
                new MetricDescriptor(JMS, EnumUtil.toDisplayName(JMS, JMS), BTPerformanceCounterType.CALLS_PER_MIN).toMetricId()).getCount());
    }
}
