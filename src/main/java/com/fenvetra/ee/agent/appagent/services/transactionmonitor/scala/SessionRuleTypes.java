package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

/**
 * The rule groups of the Scala frameworks that are not HTTP rules.
 */
enum SessionRuleTypes {
    SESSION
}
