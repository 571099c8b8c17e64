package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.kernel.ServiceKernel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The transaction monitor as the kernel starts it (ServiceKernel.startService: create, setServiceContext,
 * configure, start), after the services it depends on: its monitor joins the agent's config channel and
 * its transaction API is made.
 */
class TransactionMonitorServiceStartTest
{
    @Test
    void kernelStartsTheTransactionMonitor() throws Exception
    {
        ServiceKernel kernel = KernelServiceStarter.kernel();
        KernelServiceStarter.startTransactionMonitor();
        assertTrue(kernel.getServices().get(TransactionMonitorService3.class.getName()) instanceof TransactionMonitorService3);
        assertNotNull(TransactionMonitorService3.getInstance().getConfigChannel());
        assertTrue(TransactionMonitorService3.getInstance().getAgentConfig().isAgentEnabled());
        assertNotNull(TransactionMonitorService3.getTransactionApi());
    }
}
