package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

/**
 * The mark an inner, re-entered call of the disabling interceptor gets: it does not own the guard.
 */
final class DisabledMarker {
}
