package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

import java.util.List;

/**
 * The key of a business transaction in the registry: its name and entry point type within a
 * component, and for a transaction continued from upstream the call chain it came with.
 */
public class TransactionKey
{
    private final String name;

    private final TransactionEntryPointType entryPointType;

    private final long componentId;

    private final List<CallChainElement> callChain;

    public TransactionKey(String name, TransactionEntryPointType entryPointType, long componentId)
    {
        this(name, entryPointType, componentId, null);
    }

    public TransactionKey(String name, TransactionEntryPointType entryPointType, long componentId, List<CallChainElement> callChain)
    {
        this.name = name;
        this.entryPointType = entryPointType;
        this.componentId = componentId;
        this.callChain = callChain;
    }

    public String getName()
    {
        return name;
    }

    public TransactionEntryPointType getEntryPointType()
    {
        return entryPointType;
    }

    public List<CallChainElement> getCallChain()
    {
        return callChain;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof TransactionKey))
        {
            return false;
        }
        TransactionKey other = (TransactionKey) o;
        return componentId == other.componentId && entryPointType == other.entryPointType
                && (name == null ? other.name == null : name.equals(other.name))
                && (callChain == null ? other.callChain == null : callChain.equals(other.callChain));
    }

    @Override
    public int hashCode()
    {
        int result = name == null ? 0 : name.hashCode();
        result = 31 * result + (entryPointType == null ? 0 : entryPointType.hashCode());
        result = 31 * result + (int) (componentId ^ (componentId >>> 32));
        return 31 * result + (callChain == null ? 0 : callChain.hashCode());
    }

    @Override
    public String toString()
    {
        return name + "/" + entryPointType + "/" + componentId;
    }
}
