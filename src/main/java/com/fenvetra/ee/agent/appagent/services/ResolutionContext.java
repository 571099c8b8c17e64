package com.fenvetra.ee.agent.appagent.services;

/**
 * The context a service's information is resolved in.
 */
public interface ResolutionContext {
}
