package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

/**
 * A call to a Cassandra cluster: what identifies the backend it goes to.
 */
public abstract class ACassandraCurrentExitCall extends ExitCallContext {

    protected ACassandraCurrentExitCall(AbstractExitPointInterceptor owner) {
        super(owner);
    }

    /** @return the key the backend of this call was cached under before clusters were named */
    public abstract String getOldFashionedCacheKey(Object client);

    public abstract String getRack();

    public abstract String getDataCenter();

    public abstract String getKeyspace();

    public abstract String getHost();

    public abstract String getPort();

    public abstract String getClusterName();
}
