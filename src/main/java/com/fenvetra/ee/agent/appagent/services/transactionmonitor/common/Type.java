package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public enum Type
{
    ABANDONED, DIAGNOSTIC, ERROR, HOTSPOT, SLOW, STALL, THROWABLE;
}
