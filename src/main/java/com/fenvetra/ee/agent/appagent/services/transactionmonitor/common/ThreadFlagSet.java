package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * The flags a thread holds for a transaction, as bits of an int.
 */
public class ThreadFlagSet
{
    private int flags;

    public ThreadFlagSet(int flags)
    {
        this.flags = flags;
    }

    public boolean isSet(int flag)
    {
        return (flags & flag) == flag;
    }

    /** Sets or clears the flag; returns the flags left set. */
    public int update(int flag, boolean set)
    {
        flags = set ? (flags | flag) : (flags & ~flag);
        return flags;
    }
}
