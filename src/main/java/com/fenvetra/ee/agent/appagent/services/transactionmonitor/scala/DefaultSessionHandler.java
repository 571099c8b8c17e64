package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

/**
 * The session handling of requests that need nothing particular.
 */
class DefaultSessionHandler implements SessionHandler {
}
