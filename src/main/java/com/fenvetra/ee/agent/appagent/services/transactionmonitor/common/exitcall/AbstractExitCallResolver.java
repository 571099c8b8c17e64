package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.util.AgentConfig;
import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Resolves the backends of exit calls from what a request posted by the controller says: each
 * resolver handles the requests it finds applicable and records its resolutions in a map.
 */
public abstract class AbstractExitCallResolver
{
    protected final ExitCallRegistry registry;

    protected AbstractExitCallResolver(ExitCallRegistry registry)
    {
        this.registry = registry;
    }

    public abstract String getType();

    protected abstract Logger getLogger();

    public abstract boolean isApplicable(RestRequest postedData);

    public abstract ResolutionResult resolve(RestRequest postedData);

    /** Records that calls to the unresolved backend go to the target. */
    protected void addResolution(ExitCallResolutionMap resolvedEntries, AgentConfig target, AgentConfig unresolved, boolean invokedBackend)
    {
        resolvedEntries.getCallStates().put(unresolved, new BackendCallState(target, invokedBackend));
    }

    /** Makes the targets resolved for the request's exit calls the backends of those calls. */
    protected void addRequestResolution(RestRequest postedData, ExitCallResolutionMap resolvedEntries)
    {
        resolvedEntries.getBackendsByCall().putAll(resolvedEntries.getResolutionTargets());
    }

    /** The backend ids the request names. */
    protected Collection<Long> collectUnresolvedIds(RestRequest postedData)
    {
        Set<Long> ids = new HashSet<Long>();
        Map entitiesByType = postedData.getEntitiesByType();
        Collection backendIds = entitiesByType == null ? null : (Collection) entitiesByType.get(EntityType.BACKEND.toString());
        if (backendIds != null)
        {
            for (Object id : backendIds)
            {
                if (id instanceof Number)
                {
                    ids.add(((Number) id).longValue());
                }
            }
        }
        return ids;
    }
}
