package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.RootNodeDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class SnapshotServiceTest
{
    /** A forced-snapshot transaction of business transaction 7, its snapshot made as the transaction monitor makes one. */
    static class Transaction extends TransactionContext2
    {
        SnapshotCollector snapshot;
        final TransactionDescriptor bt = new TransactionDescriptor(7L, null, null);

        public TransactionDescriptor getDescriptor() { return bt; }

        public TransactionDescriptor getBusinessTransaction() { return bt; }

        public String getName() { return "checkout"; }

        public boolean isForcedSnapshot() { return true; }

        public SnapshotCollector createSnapshot(String policy, Object name, Object manager)
        {
            return createSnapshot(policy, (String) name, (SnapshotManager) manager);
        }

        public SnapshotCollector createSnapshot(String policy, String name, SnapshotManager manager)
        {
            return snapshot = new SnapshotCollector(null, Thread.currentThread().getName(), "request-1", manager,
                    new CollectorConfig(policy, null), null, null);
        }
    }

    static void work(long untilMillis)
    {
        while (System.currentTimeMillis() < untilMillis)
        {
            Math.sqrt(untilMillis);
        }
    }

    @Test
    void kernelStartsSnapshotServiceWhichTakesASnapshotWithACallGraph() throws Exception
    {
        SnapshotService service = (SnapshotService) KernelServiceStarter.start(BytecodeInstrumentationEngine.class, SnapshotService.class);
        assertSame(service, KernelServiceStarter.kernel().getServices().get(SnapshotService.class.getName()));
        assertFalse(service.isCallStackEnabled());

        Transaction tx = new Transaction();
        tx.setActive(true);
        service.startSnapshot(tx, RootNodeDescriptor.ROOT);
        assertNotNull(tx.snapshot, "the forced-snapshot policy asks for a snapshot");
        assertSame(tx.snapshot, tx.getCollector());
        work(System.currentTimeMillis() + 300);
        tx.snapshot.finish();

        long deadline = System.currentTimeMillis() + 10000;
        while (tx.snapshot.getCallGraph() == null && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(20);
        }
        CallGraph graph = tx.snapshot.getCallGraph();
        assertNotNull(graph, "the sampler's graph builder hands the snapshot its call graph");
        assertEquals(Thread.currentThread().getStackTrace()[Thread.currentThread().getStackTrace().length - 1].getMethodName(),
                graph.getRoot().getMethodName());
        // frames below the root stay out: the agent's own package prefix (CallstackSampler.isTrackedFrame) is an empty string
        assertEquals(1, graph.getTotalElementCount());
    }
}
