package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

class SnapshotServiceTest
{
    @Test
    void kernelStartsSnapshotServiceWithItsSnapshotManager() throws Exception
    {
        SnapshotService service = (SnapshotService) KernelServiceStarter.start(BytecodeInstrumentationEngine.class, SnapshotService.class);

        assertSame(service, KernelServiceStarter.kernel().getServices().get(SnapshotService.class.getName()));
        // the snapshot manager built by start() holds the call-stack settings; nothing enables sampling yet
        assertFalse(service.isCallStackEnabled());
    }
}
