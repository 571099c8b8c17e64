package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

/**
 * Handles the session of a Scala web request.
 */
public interface SessionHandler {
}
