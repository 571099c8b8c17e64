package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.kernel.ServiceKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigEntry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.generic.AGenericExitPointDelegate;
import com.fenvetra.ee.controller.ExitPointTypes;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The AWS exit point as the transaction kernel loads it: its delegate, registered plugin of the AWS exit type, resolves AWS calls. */
class AwsExitCallTest
{
    @Test
    void kernelLoadsTheAwsDelegateAndItsResolver() throws Exception
    {
        ServiceKernel kernel = KernelServiceStarter.kernel();
        for (Class<?> service : new Class<?>[] {BytecodeInstrumentationEngine.class, SnapshotService.class, TransactionMonitorService3.class})
        {
            kernel.startService(service.getName(), new ServiceConfigEntry(new ConfigData(service.getName(), null, null,
                    new HashMap<String, String>(), null), Collections.<String>emptySet(), Collections.<String>emptySet()));
        }
        Object delegate = TransactionMonitorService3.controlsByName.get(ExitPointTypes.AWS);
        assertTrue(delegate instanceof AWSExitPointDelegate);
        assertTrue(((AGenericExitPointDelegate) delegate).getBackendResolver() instanceof AWSCurrentExitCallBackendResolver);
    }
}
