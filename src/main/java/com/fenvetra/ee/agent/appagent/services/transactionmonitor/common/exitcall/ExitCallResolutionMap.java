package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

public class ExitCallResolutionMap
{
    // generated-members
    private Object backendsByCall;

    private Object callStates;

    private Object removedCalls;

    private Object ignoredNodeIds;

    private Object resolutionTargets;

    private Object exitCalls;

    public Object getBackendsByCall()
    {
        return backendsByCall;
    }

    public Object getCallStates()
    {
        return callStates;
    }

    public Object getRemovedCalls()
    {
        return removedCalls;
    }

    public boolean replacesIgnoredNodes()
    {
        return false; // GEN-TODO
    }

    public Object getIgnoredNodeIds()
    {
        return ignoredNodeIds;
    }

    public Object getResolutionTargets()
    {
        return resolutionTargets;
    }

    public Object getExitCalls()
    {
        return exitCalls;
    }
}
