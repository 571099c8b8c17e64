package com.fenvetra.ee.agent.appagent.kernel;

class ShutdownThread extends Thread
{

    final AgentBootstrap owner;

    ShutdownThread(AgentBootstrap kernelImpl)
    {
        this.owner = kernelImpl;
    }

    @Override
    public void run()
    {
        // shut down the kernel only once
        if (owner.kernel != null)
        {
            owner.kernel.shutdown();
            owner.kernel = null;
        }

    }
}
