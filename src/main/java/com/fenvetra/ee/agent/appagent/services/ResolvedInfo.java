package com.fenvetra.ee.agent.appagent.services;

/**
 * The information a {@link ServiceInfoResolver} resolves for a service.
 */
public class ResolvedInfo {
}
