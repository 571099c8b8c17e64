package com.fenvetra.ee.agent.appagent.services.transactionmonitor.mongodb;

/**
 * Marks the classes that take part in tracking MongoDB commands.
 */
public interface MongoDBTrackedInterceptor {
}
