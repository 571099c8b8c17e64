package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

/** The call a {@link NameStack} is opened for. */
interface CallContext {
}
