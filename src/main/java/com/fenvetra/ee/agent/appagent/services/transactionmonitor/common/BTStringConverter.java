package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class BTStringConverter
{
    public enum ConversionType
    {
        ID, NAME, TYPE, COMPONENT, MATCH_CRITERIA_TYPE, MATCH_CRITERIA_VALUE
    }
}
