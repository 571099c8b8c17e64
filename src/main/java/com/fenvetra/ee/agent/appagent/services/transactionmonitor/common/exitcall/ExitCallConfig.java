package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

public class ExitCallConfig
{
    private static Object jmsDefinition;

    public static Object getJmsDefinition()
    {
        return jmsDefinition;
    }
}
