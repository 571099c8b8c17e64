package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

import java.sql.Connection;
import java.sql.SQLException;

public class JdbcCommitInterceptor extends AbstractJdbcInterceptor {
    @Override
    protected Connection resolveConnection(Object bt, Object[] args, Object obState) throws SQLException {
        return (Connection) bt;
    }

    @Override
    protected void onExitCallCompleted(ExitCallContext traceContext, Object bt, String className,
                                    String methodName, Object[] params, Throwable t, Object obState, SnapshotExitCall ec) {
        ec.setDetailString(detailString);
        ec.setProperties(JDOM_PROPERTIES);
    }

    private static final String interceptorName = ("").intern();
    private static final String interceptorDescription = ("").intern();
    private static final String displayLabel = ("").intern();
    public static final String detailString = ("").intern();
    public static final String propertyValue = ("").intern();
    private static final NameValuePair[] JDOM_PROPERTIES;
    private static final int interceptorId = FastInterceptorClassRegistry.Id.JDBCConnectionCommitInteceptor.ordinal();
    private static final String propertyName = ("").intern();

    static {
        JDOM_PROPERTIES = new NameValuePair[]{
                new NameValuePair(propertyName, propertyValue)
        };
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return interceptorDescription;
    }
}
