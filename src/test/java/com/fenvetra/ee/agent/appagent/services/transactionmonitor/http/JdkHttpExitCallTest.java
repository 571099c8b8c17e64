package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionDiscovery;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallStats;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The backend of an HTTP exit call: host, port, path and query of the connection the application opens. */
class JdkHttpExitCallTest
{
    @Test
    void exitCallTakesTheBackendFromTheConnection() throws Exception
    {
        JdkHttpTransactionInterceptor interceptor = new JdkHttpTransactionInterceptor();
        HttpExitCallInfo call = interceptor.createCall(new URL("http://orders.test:8080/api/7?full=1").openConnection(),
                "sun.net.www.protocol.http.HttpURLConnection", "getInputStream", new Object[0]);
        assertEquals("orders.test", call.getHost());
        assertEquals("8080", call.getPort());
        assertEquals("/api/7", call.getRawUrl());
        assertEquals("full=1", call.getQuery());
        assertEquals(true, call.getBaseUrl().endsWith("orders.test:8080"));
    }

    @Test
    void portDefaultsToTheSchemesAndQueryToEmpty() throws Exception
    {
        HttpExitCallInfo fromUrl = HttpUrlUtils.fromUrl(new URL("https://pay.test/charge"));
        assertEquals("443", fromUrl.getPort());
        assertEquals("", fromUrl.getQuery());

        HttpExitCallInfo fromUri = HttpUrlUtils.fromUri(new URI("http://stock.test/items?id=3"));
        assertEquals("stock.test", fromUri.getHost());
        assertEquals("80", fromUri.getPort());
        assertEquals("/items", fromUri.getRawUrl());
        assertEquals("id=3", fromUri.getQuery());
    }

    /**
     * The monitor started as the kernel starts it, the agent registered at the controller stand-in of stubs/, and a
     * POJO business transaction made the thread's: HttpURLConnection calls to the stand-in, the URL connection exit
     * interceptor called around each as the engine calls it, are exit calls of the transaction; once the agent's own
     * registration poll has had the stand-in register their backend, a call is recorded under that backend.
     */
    @Test
    void urlConnectionCallIsRecordedUnderTheBackendTheStandInHolds() throws Exception
    {
        Process controller = KernelServiceStarter.startControllerStandIn();
        try
        {
            KernelServiceStarter.startTransactionMonitor();
            TransactionMonitor monitor = TransactionMonitorService3.getTransactionMonitor();
            TransactionContext2 transaction = monitor.createContext(((AbstractTransactionDiscovery) TransactionMonitorService3
                    .getEntryPointDef(TransactionEntryPointType.POJO).getResolver()).getOrCreateTransaction("checkout", null, true));
            monitor.activateContext(transaction, null, null, false);
            ExitCallStats recorder = transaction.getTransactionDescriptor().getExitCallRecorder();
            Field stats = ExitCallStats.class.getDeclaredField("stats");
            stats.setAccessible(true);
            Map<?, ?> recorded = (Map<?, ?>) stats.get(recorder);

            String standIn = "http://localhost:" + System.getProperty("agent.controller.port");
            Matcher backend = Pattern.compile("backend (\\d+) \\S*:" + System.getProperty("agent.controller.port") + "\n").matcher("");
            for (long end = System.currentTimeMillis() + 60000; !(backend.find(0) && recorded.containsKey("HTTP|HTTP|" + backend.group(1)))
                    && System.currentTimeMillis() < end; Thread.sleep(500))
            {
                HttpURLConnection connection = (HttpURLConnection) new URL(standIn + "/status").openConnection();
                HttpUrlConnectionExitCall interceptor = new HttpUrlConnectionExitCall();
                Object exitCall = interceptor.onMethodBegin(connection, "sun.net.www.protocol.http.HttpURLConnection", "getInputStream", new Object[0], 0);
                backend = backend.reset(new String(connection.getInputStream().readAllBytes()));
                interceptor.onMethodEnd(connection, null, "sun.net.www.protocol.http.HttpURLConnection", "getInputStream", new Object[0], null, exitCall, 0);
            }
            assertTrue(backend.find(0) && recorded.containsKey("HTTP|HTTP|" + backend.group(1)), recorded.keySet() + " " + backend);
        }
        finally
        {
            controller.destroy();
        }
    }
}
