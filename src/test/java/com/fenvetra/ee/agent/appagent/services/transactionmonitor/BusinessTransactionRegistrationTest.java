package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotThresholds;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoMatchPointService;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The monitor started as the kernel starts it, with the agent registered at the controller stand-in of stubs/: the POJO
 * entry point service, given match rules on Cart.checkout and Cart.browse and started as the monitor starts it once its
 * config file loads, has the engine weave its entry interceptor into Cart. Each request is the POJO marker's begin and
 * end around a call of Cart, as the engine calls a woven marker; the call runs in the business transaction that the
 * POJO discovery names after its rule's definition and that the entry interceptor's end ends.
 */
class BusinessTransactionRegistrationTest
{
    public static class Cart
    {
        public Object checkout()
        {
            return TransactionMonitorService3.getInstance().getCurrentTransaction();
        }

        public Object browse()
        {
            return TransactionMonitorService3.getInstance().getCurrentTransaction();
        }
    }

    private static Process controller;
    private static Class<?> cart;

    @BeforeAll
    static void weaveCart() throws Exception
    {
        controller = KernelServiceStarter.startControllerStandIn();
        KernelServiceStarter.startTransactionMonitor();
        cart = KernelServiceStarter.weavePojoEntryPoint(Cart.class, "checkout", "browse");
    }

    @AfterAll
    static void stopController()
    {
        controller.destroy();
    }

    /** A request on the calling thread: the POJO marker's begin, the call of Cart's method, the marker's end. */
    private static TransactionContext2 request(String method) throws Exception
    {
        PojoCorrelationInterceptor entry = new PojoCorrelationInterceptor();
        Object flags = entry.onMethodBegin(new Object(), "shop.Front", "handle", new Object[0], 0);
        TransactionState request = TransactionMonitorService3.getInstance().getTransactionState();
        assertEquals(TransactionEntryPointType.POJO, request.getEntryPointType());
        assertSame(entry, request.getAttachment());
        Object transaction = cart.getMethod(method).invoke(cart.getDeclaredConstructor().newInstance());
        entry.onMethodEnd(new Object(), null, "shop.Front", "handle", new Object[0], null, flags, 0);
        return (TransactionContext2) transaction;
    }

    private static TransactionDescriptor registered(TransactionDescriptor bt) throws InterruptedException
    {
        for (long end = System.currentTimeMillis() + 30000; bt.getId() <= 0 && System.currentTimeMillis() < end; Thread.sleep(200))
        {
        }
        assertTrue(bt.getId() > 0, "the controller's answer gave the transaction no id");
        return bt;
    }

    @Test
    void discoveredTransactionsAreRegisteredWithController() throws Exception
    {
        TransactionContext2 checkout = request("checkout");
        TransactionContext2 browse = request("browse");
        assertTrue(checkout.isCompleted(), "the interceptor's end, as the engine calls it, did not end the transaction");
        assertEquals("checkout", checkout.getDescriptor().getInternalName());
        assertEquals("browse", browse.getDescriptor().getInternalName(), "the second request ran in the first one's transaction");
        assertTrue(browse.isCompleted());
        assertNull(TransactionMonitorService3.getInstance().getCurrentTransaction(), "the ended transaction stays on its thread");
        String status = "";
        for (long end = System.currentTimeMillis() + 30000; !status.contains("businessTransactions 2") && System.currentTimeMillis() < end; Thread.sleep(500))
        {
            status = new String(new URL("http://localhost:" + System.getProperty("agent.controller.port") + "/status").openStream().readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(status.contains("businessTransactions 2"), status);
        registered(browse.getDescriptor());
    }

    /** A call of Cart outside any request, its POJO entry point disabled in configuration, starts no transaction. */
    @Test
    void disabledEntryPointStartsNoTransaction() throws Exception
    {
        PojoMatchPointService pojo = (PojoMatchPointService) TransactionMonitorService3.getEntryPointDef(TransactionEntryPointType.POJO);
        pojo.setDisabled(true);
        try
        {
            assertNull(cart.getMethod("checkout").invoke(cart.getDeclaredConstructor().newInstance()), "the disabled entry point started a transaction");
        }
        finally
        {
            pojo.setDisabled(false);
        }
    }

    /** The interval-sampling policy, its interval 0, samples each request of a registered transaction after its first. */
    @Test
    void sampledTransactionsSnapshotIsFinishedAndSubmitted() throws Exception
    {
        registered(request("checkout").getDescriptor());
        int interval = SnapshotThresholds.samplingIntervalMillis;
        SnapshotThresholds.samplingIntervalMillis = 0;
        try
        {
            request("checkout");
            TransactionContext2 sampled = request("checkout");
            assertNotNull(sampled.getCollector(), "the policy took no snapshot");
            assertTrue(sampled.getCollector().isClosed(), "the transaction's end did not finish and submit its snapshot");
        }
        finally
        {
            SnapshotThresholds.samplingIntervalMillis = interval;
        }
    }
}
