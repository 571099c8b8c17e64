package com.fenvetra.ee.agent.appagent.services.transactionmonitor.mongodb;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BackendIdentifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;

/**
 * A MongoDB command in flight: the server it goes to and the command text.
 */
public class MongoDBExitCall extends ExitCallContext implements ExitCall {

    private final BackendIdentifier backendIdentifier;
    private final String bson;

    public MongoDBExitCall(AbstractExitPointInterceptor owner, String host, int port, String database, String bson) {
        super(owner);
        this.backendIdentifier = new BackendIdentifier(host + ":" + port, database);
        this.bson = bson;
    }

    public String getBson() {
        return bson;
    }

    public BackendIdentifier getBackendIdentifier() {
        return backendIdentifier;
    }
}
