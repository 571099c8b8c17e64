package com.fenvetra.ee.agent.appagent.services.transactionmonitor.mongodb;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

/**
 * Builds a {@link MongoDBExitCall} from the driver's command-started event.
 */
public final class MongoDBExitCallFactory {

    private MongoDBExitCallFactory() {
    }

    public static MongoDBExitCall create(Logger logger, AbstractExitPointInterceptor owner, Object event, String bson) {
        String host = null;
        int port = 0;
        String database = null;
        try {
            database = (String) ReflectionUtil.invoke(event, "getDatabaseName");
            Object address = ReflectionUtil.invoke(ReflectionUtil.invoke(event, "getConnectionDescription"), "getServerAddress");
            host = (String) ReflectionUtil.invoke(address, "getHost");
            port = (Integer) ReflectionUtil.invoke(address, "getPort");
        } catch (ReflectionException2 re) {
            if (!re.isSilent()) {
                logger.error("Cannot read the server of a MongoDB command", re);
            }
        }
        return new MongoDBExitCall(owner, host, port, database, bson);
    }
}
