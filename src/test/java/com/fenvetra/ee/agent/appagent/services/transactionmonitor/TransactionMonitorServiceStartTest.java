package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.kernel.ServiceKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigEntry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.HashMap;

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
        for (Class<?> service : new Class<?>[] {BytecodeInstrumentationEngine.class, SnapshotService.class, TransactionMonitorService3.class})
        {
            kernel.startService(service.getName(), new ServiceConfigEntry(new ConfigData(service.getName(), null, null,
                    new HashMap<String, String>(), null), Collections.<String>emptySet(), Collections.<String>emptySet()));
        }
        assertTrue(kernel.getServices().get(TransactionMonitorService3.class.getName()) instanceof TransactionMonitorService3);
        assertNotNull(TransactionMonitorService3.getInstance().getConfigChannel());
        assertTrue(TransactionMonitorService3.getInstance().getAgentConfig().isAgentEnabled());
        assertNotNull(TransactionMonitorService3.getTransactionApi());
    }
}
