package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionDiscovery;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.CachingErrorDecorator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorCollectionService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ThrowableErrorEvent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpSupport;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The monitor started as the kernel starts it, the agent registered at the controller stand-in of stubs/, and a POJO
 * business transaction begun on the thread: each error logged with its exception, seen by the Log4j2 exception
 * interceptor called as the engine calls it (begin, then end with the state begin gave), becomes an error of the
 * transaction and waits in the error queue of the monitor's error service (the queue its reporter sends on). The
 * reporter's own run registers the error with the stand-in, which gives it an id, and sends its event there.
 */
class LoggedErrorTest
{
    @Test
    void loggedExceptionsAreTheTransactionsErrorsAndQueued() throws Exception
    {
        Process controller = KernelServiceStarter.startControllerStandIn();
        try
        {
            KernelServiceStarter.startTransactionMonitor();
            for (long end = System.currentTimeMillis() + 30000; !TransactionMonitorService3.getInstance().getAgentStatus()
                    .isInitializedAndAgentEnabled() && System.currentTimeMillis() < end; Thread.sleep(200))
            {
            }
            TransactionMonitorService3.getInstance().begin(((AbstractTransactionDiscovery) TransactionMonitorService3
                    .getEntryPointDef(TransactionEntryPointType.POJO).getResolver()).getOrCreateTransaction("checkout", null, true));
            TransactionContext2 transaction = TransactionMonitorService3.getInstance().getCurrentTransaction();

            Log4j2ExceptionInterceptor interceptor = new Log4j2ExceptionInterceptor();
            List<Throwable> logged = new ArrayList<Throwable>();
            for (String message : new String[] {"checkout failed", "refund failed"})
            {
                Object[] args = {message, new IllegalStateException(message)};
                Object state = interceptor.onMethodBegin(this, "log4j.Logger", "error", args, 0);
                interceptor.onMethodEnd(this, null, "log4j.Logger", "error", args, null, state, 0);
                logged.add((Throwable) args[1]);
            }

            List<Throwable> recorded = new ArrayList<Throwable>();
            for (ErrorInfo error : transaction.getErrors())
            {
                recorded.add(((ThrowableErrorEvent) ((CachingErrorDecorator) error).getDelegate()).getThrowable());
            }
            assertEquals(logged, recorded);
            Field service = HttpSupport.class.getDeclaredField("errorService");
            service.setAccessible(true);
            assertEquals(new ArrayList<ErrorInfo>(transaction.getErrors()), new ArrayList<ErrorInfo>(((ErrorCollectionService) service
                    .get(TransactionMonitorService3.getInstance().getHttpSupport())).getErrorQueueProcessor().getQueue()));

            Pattern reached = Pattern.compile("error (\\d+) java.lang.IllegalStateException node=\\d+ events=1");
            String status = "";
            for (long end = System.currentTimeMillis() + 30000; !reached.matcher(status).find() && System.currentTimeMillis() < end; Thread.sleep(500))
            {
                status = new String(new URL("http://localhost:" + System.getProperty("agent.controller.port") + "/status").openStream().readAllBytes());
            }
            Matcher error = reached.matcher(status);
            assertTrue(error.find(), status);
            assertEquals(Long.parseLong(error.group(1)), transaction.getErrors().iterator().next().getErrorId());
        }
        finally
        {
            controller.destroy();
        }
    }
}
