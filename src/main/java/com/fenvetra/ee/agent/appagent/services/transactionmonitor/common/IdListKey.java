package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;

import java.util.List;

/** The key of a business transaction registered by its id and the call chain it came with. */
public class IdListKey
{
    private final long id;

    private final List<CallChainElement> callChain;

    public IdListKey(long id, List<CallChainElement> callChain)
    {
        this.id = id;
        this.callChain = callChain;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof IdListKey))
        {
            return false;
        }
        IdListKey other = (IdListKey) o;
        return id == other.id && (callChain == null ? other.callChain == null : callChain.equals(other.callChain));
    }

    @Override
    public int hashCode()
    {
        return 31 * (int) (id ^ (id >>> 32)) + (callChain == null ? 0 : callChain.hashCode());
    }
}
