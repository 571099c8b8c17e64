package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/** The rule groups of the web framework instrumentation that the engine enables: the default rules and the HTTP rules. */
public enum RuleTypes {
    DEFAULT,
    HTTP
}
