package com.fenvetra.ee.agent.appagent.services.multiagentmanager;

import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertSame;

/** Its properties (enabled, agent count, ...) are matched against empty names: it starts enabled, with no agents to start. */
class MultiAgentManagerServiceTest
{
    @Test
    void kernelStartsManagerWithNoAgentsToStart() throws Exception
    {
        MultiAgentManagerService service = (MultiAgentManagerService) KernelServiceStarter.start(MultiAgentManagerService.class);

        assertSame(service, KernelServiceStarter.kernel().getServices().get(MultiAgentManagerService.class.getName()));
        assertTrue(service.isEnabled());
        assertEquals(0, service.getNumberOfAgents());
    }
}
