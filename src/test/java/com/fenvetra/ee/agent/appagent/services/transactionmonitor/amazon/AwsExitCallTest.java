package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionDiscovery;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.generic.AGenericExitPointDelegate;
import com.fenvetra.ee.controller.ExitPointTypes;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A call of an Amazon web-service client in a transaction the monitor started, its interceptor's begin called as the
 * bci engine calls it: the call is an AWS exit call of the transaction, its backend resolved by the resolver of the AWS
 * delegate that the transaction kernel loads as the AWS exit type's registered plugin; its end ends the exit call.
 */
class AwsExitCallTest
{
    @Test
    void awsCallIsAnExitCallOfTheTransactionResolvedByTheKernelsAwsDelegate() throws Exception
    {
        KernelServiceStarter.startTransactionMonitor();
        assertTrue(((AGenericExitPointDelegate) TransactionMonitorService3.controlsByName.get(ExitPointTypes.AWS))
                .getBackendResolver() instanceof AWSCurrentExitCallBackendResolver);
        TransactionMonitor monitor = TransactionMonitorService3.getMonitor();
        monitor.begin(((AbstractTransactionDiscovery) TransactionMonitorService3
                .getEntryPointDef(TransactionEntryPointType.POJO).getResolver()).getOrCreateTransaction("upload", null, true));
        ExitCallRequest request = monitor.getCurrentTransaction().getExitCallRequest();

        AmazonExitInterceptor interceptor = new AmazonExitInterceptor();
        Object client = new Object();
        Object state = interceptor.onMethodBegin(client, "com.amazonaws.services.s3.AmazonS3Client", "putObject", new Object[0], 0);
        assertTrue(state instanceof AWSCurrentExitCall);
        assertSame(state, request.getExitCall());

        interceptor.onMethodEnd(client, null, "com.amazonaws.services.s3.AmazonS3Client", "putObject", new Object[0], null, state, 0);
        assertNull(request.getExitCall());
    }
}
