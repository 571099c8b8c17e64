package com.fenvetra.ee.agent.appagent.services;

/**
 * A named source of a service's information.
 */
public interface ServiceInfoResolver {

    String getName();

    ResolvedInfo resolveInfo(ResolutionContext serviceContext);
}
