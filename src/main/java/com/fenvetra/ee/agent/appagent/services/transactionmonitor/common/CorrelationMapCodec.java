package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.Map;

public class CorrelationMapCodec
{
    // generated-members
    public static Map<Integer,String> decode(String arg0)
    {
        return null; // GEN-TODO
    }

    public static String encode(Map<Integer,String> arg0, int arg1, String arg2)
    {
        return null; // GEN-TODO
    }

    public static String encode(Map<Integer,String> arg0, int arg1, Object arg2)
    {
        return null; // GEN-TODO
    }
}
