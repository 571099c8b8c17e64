package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigEntry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionDiscovery;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.generic.AGenericExitPointDelegate;
import com.fenvetra.ee.controller.ExitPointTypes;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A call of an Amazon web-service client in a transaction the monitor started, its interceptor's begin called as the
 * bci engine calls it: the call is an AWS exit call of the transaction, its backend resolved by the resolver of the AWS
 * delegate that the transaction kernel loads as the AWS exit type's registered plugin.
 */
class AwsExitCallTest
{
    @Test
    void awsCallIsAnExitCallOfTheTransactionResolvedByTheKernelsAwsDelegate() throws Exception
    {
        for (Class<?> c : new Class<?>[] {BytecodeInstrumentationEngine.class, SnapshotService.class, TransactionMonitorService3.class})
        {
            KernelServiceStarter.kernel().startService(c.getName(), new ServiceConfigEntry(new ConfigData(c.getName(), null, null,
                    new HashMap<String, String>(), null), Collections.<String>emptySet(), Collections.<String>emptySet()));
        }
        assertTrue(((AGenericExitPointDelegate) TransactionMonitorService3.controlsByName.get(ExitPointTypes.AWS))
                .getBackendResolver() instanceof AWSCurrentExitCallBackendResolver);
        TransactionMonitor monitor = TransactionMonitorService3.getMonitor();
        monitor.activateContext(monitor.createContext(((AbstractTransactionDiscovery) TransactionMonitorService3
                .getEntryPointDef(TransactionEntryPointType.POJO).getResolver()).getOrCreateTransaction("upload", null, true)), null, null, false);
        ExitCallRequest request = monitor.getCurrentTransaction().getExitCallRequest();

        AmazonExitInterceptor interceptor = new AmazonExitInterceptor();
        Object client = new Object();
        Object state = interceptor.onMethodBegin(client, "com.amazonaws.services.s3.AmazonS3Client", "putObject", new Object[0], 0);
        assertTrue(state instanceof AWSCurrentExitCall);
        assertSame(state, request.getExitCall());
    }
}
