package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import org.apache.log4j.Logger;

/**
 * Tells whether an object is one of those looked for.
 */
interface InstanceMatcher {

    boolean matches(Logger log, Object instance);
}
