package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionDiscovery;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.WebMethodsHttpClientInterceptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * The monitor started as the kernel starts it, and a POJO business transaction it makes the thread's: an HTTP exit
 * interceptor that the HTTP configurer binds beside its neighbours, called as the engine calls it at the start of
 * the intercepted method, makes the transaction's exit call to the URL the call goes to; its end ends it.
 */
class HttpExitJoinTest
{
    @Test
    void boundHttpClientInterceptorMakesTheExitCallToItsUrl() throws Exception
    {
        KernelServiceStarter.startTransactionMonitor();
        TransactionMonitor monitor = TransactionMonitorService3.getTransactionMonitor();
        TransactionContext2 transaction = monitor.createContext(((AbstractTransactionDiscovery) TransactionMonitorService3
                .getEntryPointDef(TransactionEntryPointType.POJO).getResolver()).getOrCreateTransaction("checkout", null, true));
        monitor.activateContext(transaction, null, null, false);

        Class<?> bound = HttpTransactionMonitorConfigurer.exitInterceptors[6];
        assertSame(WebMethodsHttpClientInterceptor.class, bound);
        AbstractBciInterceptor interceptor = (AbstractBciInterceptor) bound.getDeclaredConstructor().newInstance();
        Object exitCall = interceptor.onMethodBegin(this, "client", "invoke", new Object[] {"http://127.0.0.1:8080/orders?id=7", null}, 0);

        assertSame(exitCall, transaction.getExitCallRequest().getExitCall());
        HttpExitCallInfo info = ((HttpExitCall) exitCall).getHttpExitCallInfo();
        assertEquals("8080", info.getPort());
        assertEquals("/orders", info.getRawUrl());
        assertEquals("id=7", info.getQuery());

        interceptor.onMethodEnd(this, null, "client", "invoke", new Object[] {"http://127.0.0.1:8080/orders?id=7", null}, null, exitCall, 0);
        assertNull(transaction.getExitCallRequest().getExitCall());
    }
}
