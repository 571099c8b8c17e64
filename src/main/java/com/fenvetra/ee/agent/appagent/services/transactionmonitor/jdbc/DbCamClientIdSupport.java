package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.controller.api.dto.NameValuePair;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;
import java.sql.Connection;

/**
 * Puts the current transaction's GUID into an Oracle connection's end-to-end metrics (the client-id
 * slot), so that the database's own monitoring can match its sessions to the agent's transactions.
 */
final class DbCamClientIdSupport {
    private static final Logger logger = Logger.getLogger(DbCamClientIdSupport.class.getName());
    private static final String CLIENT_ID_PROPERTY = "clientId";
    private static final int METRICS_SLOTS = 4;
    private static volatile int clientIdIndex = 1;
    private static final ThreadLocal<String> appliedClientId = new ThreadLocal<String>();

    private DbCamClientIdSupport() {
    }

    static void setClientIdIndex(int index) {
        clientIdIndex = index;
    }

    static void applyClientId(Connection connection, String guid) {
        int index = clientIdIndex;
        if (connection == null || guid == null || index < 0 || index >= METRICS_SLOTS) {
            return;
        }
        try {
            Method setter = connection.getClass().getMethod("setEndToEndMetrics", String[].class, short.class);
            String[] metrics = new String[METRICS_SLOTS];
            metrics[index] = guid;
            setter.invoke(connection, metrics, (short) 0);
            appliedClientId.set(guid);
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug(connection.getClass().getName(), e);
            }
        }
    }

    static NameValuePair[] addClientIdProperty(NameValuePair[] properties, Connection connection) {
        String clientId = appliedClientId.get();
        if (connection == null || clientId == null) {
            return properties;
        }
        NameValuePair[] withId = new NameValuePair[properties.length + 1];
        System.arraycopy(properties, 0, withId, 0, properties.length);
        withId[properties.length] = new NameValuePair(CLIENT_ID_PROPERTY, clientId);
        return withId;
    }
}
