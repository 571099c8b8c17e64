package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInterceptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The base of the JDBC exit-call interceptors: each finds the connection of the intercepted call
 * (the statement's, the connection itself or the one returned) and fills the snapshot's exit call
 * in {@code onExitCallCompleted}.
 */
public abstract class AbstractJdbcInterceptor extends ExitCallInterceptor {

    protected abstract Connection resolveConnection(Object invokedObject, Object[] args, Object returnValue) throws SQLException;

    /** Whether the call is timed from its start (a call that yields its connection only at its end is not). */
    protected boolean requiresEntryTracking(ExitCallContext context) {
        return true;
    }

    /** Whether the backend is known only once the call has returned. */
    protected boolean requiresCallTracking(ExitCallContext context) {
        return false;
    }

    @Override
    protected boolean requiresPostProcessing(ExitCallContext context) {
        return requiresCallTracking(context);
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.JDBC;
    }
}
