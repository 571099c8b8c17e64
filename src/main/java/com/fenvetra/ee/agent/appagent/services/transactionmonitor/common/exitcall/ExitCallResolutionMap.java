package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * What a backend resolution pass found: the backend of each exit call, the call states, the calls dropped,
 * and the call graph nodes to ignore.
 */
public class ExitCallResolutionMap
{
    private final Map backendsByCall = new HashMap();

    private final Map callStates = new HashMap();

    private final List<ExitCallInfo> removedCalls = new ArrayList<ExitCallInfo>();

    private final Collection<Long> ignoredNodeIds = new HashSet<Long>();

    private final Map<ExitCallInfo, Object> resolutionTargets = new HashMap<ExitCallInfo, Object>();

    private final List<ExitCallInfo> exitCalls = new ArrayList<ExitCallInfo>();

    private boolean replacesIgnoredNodes;

    public Map getBackendsByCall()
    {
        return backendsByCall;
    }

    public Map getCallStates()
    {
        return callStates;
    }

    public List<ExitCallInfo> getRemovedCalls()
    {
        return removedCalls;
    }

    /**
     * True when the ignored node ids of this pass replace all earlier ones.
     */
    public boolean replacesIgnoredNodes()
    {
        return replacesIgnoredNodes;
    }

    public Collection<Long> getIgnoredNodeIds()
    {
        return ignoredNodeIds;
    }

    public Map<ExitCallInfo, Object> getResolutionTargets()
    {
        return resolutionTargets;
    }

    public List<ExitCallInfo> getExitCalls()
    {
        return exitCalls;
    }
}
