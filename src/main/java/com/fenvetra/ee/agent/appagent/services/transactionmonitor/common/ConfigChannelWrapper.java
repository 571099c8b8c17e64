package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.ArrayList;
import java.util.Map;
import org.apache.log4j.Logger;

public class ConfigChannelWrapper
{
    public void reset()
    {
        // GEN-TODO
    }

    public Map<String, Long> registerDiagnosticData(ArrayList arg0, Logger arg1)
    {
        return null; // GEN-TODO
    }

    public void clearCache()
    {
        // GEN-TODO
    }

    public void clear()
    {
        // GEN-TODO
    }
}
