package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class ThresholdCompareResult
{
    public enum Result
    {
        BELOW_THRESHOLD, SLOW, EXTREMELY_SLOW, STALL, ABANDONED
    }
}
