package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.ControllerClientProvider;
import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.kernel.config.xml.AgentConfiguration;
import com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.RootNodeDescriptor;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The snapshot service started as the kernel starts it, the agent registered at the controller stand-in of stubs/: the
 * business-transaction settings that the agent's own configuration fetch brings reach the snapshot policies, so the
 * nth-occurrence policy snaps every second request of the transaction.
 */
class SnapshotConfigurationTest
{
    @Test
    void fetchedTransactionSettingsReachTheSnapshotPolicies() throws Exception
    {
        Process controller = KernelServiceStarter.startControllerStandIn();
        try
        {
            SnapshotService service = (SnapshotService) KernelServiceStarter.start(BytecodeInstrumentationEngine.class, SnapshotService.class);
            LoggerAdapter log = new LoggerAdapter(Logger.getLogger("test"));
            RestRequest registration = ControllerClientProvider.getInstance().createRegistrationRequest(null, -1, "m1", log);
            registration.setApplicationName("shop");
            registration.setTierName("web");
            registration.setNodeName("web-1");
            RestRequest admin = new RestRequest(null, -1, "/admin/config", log);
            admin.setArgument("nodeId", String.valueOf(ControllerClientProvider.getInstance()
                    .parseRegistrationResponse(registration.send(), log).getNodeId()));
            admin.setArgument("configurationsTimestamp", "77");
            Map<String, String> bt = new HashMap<String, String>();
            bt.put("id", "7");
            bt.put("occuranceSnapshotCollectionEnabled", "true");
            bt.put("nthOccurance", "2");
            admin.addElement("btConfiguration", bt);
            assertFalse(admin.send().hasError());

            ((AgentConfiguration) JavaAgent.getInstance().getKernel().getConfigManager().getIConfigChannel()).refreshConfiguration();
            SnapshotServiceTest.Transaction first = new Unforced();
            first.setActive(true);
            service.startSnapshot(first, RootNodeDescriptor.ROOT);
            assertNull(first.snapshot);
            SnapshotServiceTest.Transaction second = new Unforced();
            second.setActive(true);
            service.startSnapshot(second, RootNodeDescriptor.ROOT);
            assertNotNull(second.snapshot, "the second request of the transaction is not snapped");
        }
        finally
        {
            controller.destroy();
        }
    }

    static class Unforced extends SnapshotServiceTest.Transaction
    {
        public boolean isForcedSnapshot() { return false; }
    }
}
