package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoMatchPointService;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The monitor started as the kernel starts it, with the agent registered at the controller stand-in of stubs/: the POJO
 * entry point service, given a match rule on Cart.checkout and started as the monitor starts it once its config file
 * loads, has the engine weave its entry interceptor into Cart; a call of checkout, in the request that a POJO entry
 * interceptor called as the engine calls it starts, runs in the business transaction that the POJO discovery names
 * after the rule's definition and that the interceptor's end ends; the monitor's poll registers it with the controller,
 * whose answer gives it its id.
 */
class BusinessTransactionRegistrationTest
{
    public static class Cart
    {
        public Object checkout()
        {
            return TransactionMonitorService3.getInstance().getCurrentTransaction();
        }
    }

    @Test
    void discoveredTransactionIsRegisteredWithController() throws Exception
    {
        Process controller = KernelServiceStarter.startControllerStandIn();
        try
        {
            KernelServiceStarter.startTransactionMonitor();

            POJOMatchRule rule = new POJOMatchRule();
            rule.setEnabled(true);
            rule.setMatchClassType(POJOMatchType.MATCHES_CLASS);
            rule.setClassMatch(new StringMatch(StringMatchType.EQUALS, Cart.class.getName()));
            rule.setMethodMatch(new StringMatch[] {new StringMatch(StringMatchType.STARTSWITH, "checkout")});
            CustomMatchPointDefinition definition = new CustomMatchPointDefinition("checkout", rule);
            definition.setBusinessTransactionName("checkout");
            PojoMatchPointService pojo = (PojoMatchPointService) TransactionMonitorService3.getEntryPointDef(TransactionEntryPointType.POJO);
            pojo.updateMatchPointConfig(new TransactionMatchPointConfig(true, null, Collections.singleton(definition)));
            BytecodeInstrumentationEngine engine = (BytecodeInstrumentationEngine) TransactionMonitorService3.getInstance().getBciEngineContext();
            pojo.start(engine, null);
            ClassLoader loader = new ClassLoader(getClass().getClassLoader())
            {
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
                {
                    if (!name.equals(Cart.class.getName()))
                    {
                        return super.loadClass(name, resolve);
                    }
                    try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class"))
                    {
                        byte[] woven = engine.transform(this, name.replace('.', '/'), null, null, in.readAllBytes());
                        return defineClass(name, woven, 0, woven.length);
                    }
                    catch (IOException e)
                    {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            };
            Class<?> cart = loader.loadClass(Cart.class.getName());

            PojoCorrelationInterceptor entry = new PojoCorrelationInterceptor();
            entry.onMethodBegin(new Object(), "shop.Front", "handle", new Object[0], 0);
            TransactionState request = TransactionMonitorService3.getInstance().getTransactionState();
            assertEquals(TransactionEntryPointType.POJO, request.getEntryPointType());
            assertSame(entry, request.getAttachment());

            TransactionContext2 transaction = (TransactionContext2) cart.getMethod("checkout").invoke(cart.getDeclaredConstructor().newInstance());
            assertTrue(transaction.isCompleted(), "the interceptor's end, as the engine calls it, did not end the transaction");
            TransactionDescriptor checkout = transaction.getDescriptor();
            assertEquals("checkout", checkout.getInternalName());
            String status = "";
            for (long end = System.currentTimeMillis() + 30000; !status.contains("businessTransactions 1") && System.currentTimeMillis() < end; Thread.sleep(500))
            {
                status = new String(new URL("http://localhost:" + System.getProperty("agent.controller.port") + "/status").openStream().readAllBytes(), StandardCharsets.UTF_8);
            }
            assertTrue(status.contains("businessTransactions 1"), status);
            for (long end = System.currentTimeMillis() + 10000; checkout.getId() <= 0 && System.currentTimeMillis() < end; Thread.sleep(200))
            {
            }
            assertTrue(checkout.getId() > 0, "the controller's answer gave the transaction no id");
        }
        finally
        {
            controller.destroy();
        }
    }
}
