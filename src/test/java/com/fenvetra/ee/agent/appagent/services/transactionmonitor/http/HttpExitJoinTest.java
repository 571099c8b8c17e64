package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionDiscovery;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.CachingErrorDecorator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ThrowableErrorEvent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.WebMethodsHttpClientInterceptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * The monitor started as the kernel starts it, the agent registered at the controller stand-in of stubs/, and a POJO business transaction it makes the thread's: the exit
 * interceptors that the HTTP configurer binds beside their neighbours, called as the engine calls them, do their work
 * in that transaction: the HTTP clients' make its exit call to the URL the call goes to (their end ends it), the
 * asynchronous Ribbon call registers the value it returns as an asynchronous exit point, and the Ribbon error one
 * reports the error it is handed once the agent is enabled.
 */
class HttpExitJoinTest
{
    private static final String URL = "http://127.0.0.1:8080/orders?id=7";

    /** A Ning request, as the Ning interceptor reads it. */
    static class NingRequest
    {
        public String getUrl()
        {
            return URL;
        }
    }

    private static Process controller;

    @BeforeAll
    static void startMonitor() throws Exception
    {
        controller = KernelServiceStarter.startControllerStandIn();
        KernelServiceStarter.startTransactionMonitor();
    }

    @AfterAll
    static void stopController()
    {
        controller.destroy();
    }

    private static TransactionContext2 transaction()
    {
        TransactionMonitor monitor = TransactionMonitorService3.getTransactionMonitor();
        TransactionContext2 transaction = monitor.createContext(((AbstractTransactionDiscovery) TransactionMonitorService3
                .getEntryPointDef(TransactionEntryPointType.POJO).getResolver()).getOrCreateTransaction("checkout", null, true));
        monitor.activateContext(transaction, null, null, false);
        return transaction;
    }

    private static AbstractBciInterceptor bound(int index, Class<?> type) throws Exception
    {
        assertSame(type, HttpTransactionMonitorConfigurer.exitInterceptors[index]);
        return (AbstractBciInterceptor) type.getDeclaredConstructor().newInstance();
    }

    @Test
    void boundHttpClientInterceptorsMakeTheExitCallToTheirUrl() throws Exception
    {
        TransactionContext2 transaction = transaction();
        Object[][] calls = {{0, NingAsyncHttpExitInterceptor.class, new Object[] {new NingRequest()}},
                {6, WebMethodsHttpClientInterceptor.class, new Object[] {URL, null}}};
        for (Object[] call : calls)
        {
            AbstractBciInterceptor interceptor = bound((Integer) call[0], (Class<?>) call[1]);
            Object[] args = (Object[]) call[2];
            Object exitCall = interceptor.onMethodBegin(this, "client", "invoke", args, 0);

            assertSame(exitCall, transaction.getExitCallRequest().getExitCall(), interceptor.getClass().getName());
            HttpExitCallInfo info = ((HttpExitCall) exitCall).getHttpExitCallInfo();
            assertEquals("8080", info.getPort());
            assertEquals("/orders", info.getRawUrl());
            assertEquals("id=7", info.getQuery());

            interceptor.onMethodEnd(this, null, "client", "invoke", args, null, exitCall, 0);
            assertNull(transaction.getExitCallRequest().getExitCall());
        }
    }

    @Test
    void asyncRibbonCallRegistersTheValueItReturnsAsAnAsyncExitPoint() throws Exception
    {
        TransactionContext2 transaction = transaction();
        AbstractBciInterceptor interceptor = bound(1, AsyncRibbonHttpExitPointInterceptor.class);
        Object observable = new Object();
        Object state = interceptor.onMethodBegin(this, "client", "submit", new Object[] {URL}, 0);
        interceptor.onMethodEnd(this, observable, "client", "submit", new Object[] {URL}, null, state, 0);

        assertEquals(1, transaction.getAsyncExitPoints().size());
        assertSame(observable, ((AsyncExitPointHandle) transaction.getAsyncExitPoints().get(0)).getCallFrom());
    }

    @Test
    void ribbonErrorInterceptorReportsTheErrorItIsHanded() throws Exception
    {
        for (long end = System.currentTimeMillis() + 30000; !TransactionMonitorService3.getInstance().getAgentStatus()
                .isInitializedAndAgentEnabled() && System.currentTimeMillis() < end; Thread.sleep(200))
        {
        }
        TransactionContext2 transaction = transaction();
        AbstractBciInterceptor interceptor = bound(2, RibbonHttpErrorInterceptor.class);
        IllegalStateException failure = new IllegalStateException("503 from orders");
        Object state = interceptor.onMethodBegin(this, "client", "onError", new Object[] {failure}, 0);
        interceptor.onMethodEnd(this, null, "client", "onError", new Object[] {failure}, null, state, 0);

        assertEquals(1, transaction.getErrors().size());
        assertSame(failure, ((ThrowableErrorEvent) ((CachingErrorDecorator) transaction.getErrors().iterator().next()).getDelegate()).getThrowable());
    }
}
