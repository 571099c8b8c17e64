package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.ThreadLocalHolder;

/** A flag of each thread, false until the thread sets it. */
public class SuppressedFlagHolder extends ThreadLocalHolder<Boolean>
{
    @Override
    public Boolean get()
    {
        Boolean value = super.get();
        return value != null ? value : Boolean.FALSE;
    }
}
