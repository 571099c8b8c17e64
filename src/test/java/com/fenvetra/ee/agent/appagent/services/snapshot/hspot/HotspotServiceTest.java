package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.kernel.ServiceKernel;
import com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import org.junit.jupiter.api.Test;

import java.io.InputStream;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

class HotspotServiceTest
{
    public static class Cart
    {
        public void checkout()
        {
        }
    }

    @Test
    void aHotspotPointWovenByTheEngineIsRecordedByTheHotspotService() throws Exception
    {
        ServiceKernel kernel = KernelServiceStarter.kernel();
        KernelServiceStarter.startTransactionMonitor();
        SnapshotService service = (SnapshotService) kernel.getServices().get(SnapshotService.class.getName());
        BytecodeInstrumentationEngine engine = (BytecodeInstrumentationEngine) kernel.getServices()
                .get(BytecodeInstrumentationEngine.class.getName());
        HotspotService hotspots = service.getHotspotService();
        String name = Cart.class.getName();
        assertNull(hotspots.findHotspot(name, "checkout"));

        hotspots.getSnapshotRecorder().registerPoint(name, "checkout");
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class"))
        {
            engine.transform(new ClassLoader(getClass().getClassLoader()) { }, name.replace('.', '/'), null, null, in.readAllBytes());
        }

        assertNotNull(hotspots.findHotspot(name, "checkout"), "the point's listener records the woven method");
    }

    @Test
    void aCallRecordedWithAPositiveIndexIsKept() throws Exception
    {
        ServiceKernel kernel = KernelServiceStarter.kernel();
        KernelServiceStarter.startTransactionMonitor();
        HotspotService hotspots = ((SnapshotService) kernel.getServices().get(SnapshotService.class.getName())).getHotspotService();
        hotspots.recordCall(Cart.class.getName().replace('.', '/'), "pay", 3);
        assertNotNull(hotspots.findHotspot(Cart.class.getName(), "pay"));
    }
}
