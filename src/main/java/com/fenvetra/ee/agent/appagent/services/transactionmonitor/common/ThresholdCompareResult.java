package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class ThresholdCompareResult
{
    public enum Result
    {
        BELOW_THRESHOLD, NORMAL, SLOW, VERY_SLOW, EXTREMELY_SLOW, INFINITELY_SLOW, STALL, ABANDONED
    }
}
