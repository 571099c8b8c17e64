package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.ThreadLocalHolder;
import com.fenvetra.ee.agent.util.CacheBuilder;
import com.fenvetra.ee.agent.util.reflect.ClassLookup;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.sql.Connection;
import java.util.Map;

public class ConnectionTracker2 {

    public static void statementCreated(Object obConn, String sqlStr, boolean prepared) {
        provider.statementCreated(obConn, sqlStr, prepared);
    }

    public static void statementCreatedWithoutSql(Object conn, boolean prepared) {
        provider.statementCreatedWithoutSql(conn, prepared);
    }

    public static void parameterSet(Object statement, Integer size, Object val) {
        provider.parameterSet(statement, size, val);
    }

    public static void sqlAdded(Object statement, String sql) {
    	provider.sqlAdded(statement, sql);
    }
    public static void resetStatement(Object statement) {
        provider.resetStatement(statement);
    }
    public static void clearStatement(Object statement) {
        provider.clearStatement(statement);
    }
    public static void releaseStatement(Object statement) {
        provider.releaseStatement(statement);
    }
    public static String resolveServiceName(Object connection, String methodName) {
        String serviceName = lookupName(connection, methodName);
        if (serviceName == null) {
            serviceName = provider.getServiceName(connection);
        }
        return serviceName;
    }

    public static Object[] getParameters(Object statement) {
        return provider.getParameters(statement);
    }

    public static ExitContext getExitContext(Object statement) {
        return provider.getExitContext(statement);
    }

    public static String getConnectionName(Connection connection) {
        return connectionNames.get(connection);
    }

    public static void setConnectionName(Connection connection, String serviceName) {
        connectionNames.put(connection, serviceName);
    }

    public static void reset() {
        try {
            connectionNames.clear();
        } catch (Exception e) {
            logger.error(strings[7], e);
        }
        provider.reset();
    }

    public static void clearThread(Thread thread) {
        provider.clearThread(thread);
    }

    /** Forgets the calling thread's tracked statements (at the end of its transaction). */
    public static void clear() {
        flush();
    }

    public static void flush() {
        provider.flush();
    }

    private static final Logger logger = Logger.getLogger(("").intern());

    private static final Map<Connection, String> connectionNames = new CacheBuilder().withName(("").intern()).withDescription(("").intern()).build();
    private static final Map<Connection, String> connectionTags = new CacheBuilder().withName(("").intern()).withDescription(("").intern()).build();
    private static final String wrappedField;
    private static final String connectionNameKey;
    private static final String nullTagMarker;
    private static final String nestedField;
    private static final String wrapperField;
    private static final String wrapperTypeKey;
    private static final String[] strings = new String[16] ;
    private static volatile StatementTracker provider = new DefaultStatementTracker();
    private static volatile boolean lookupDisabled;

    public static void updateProvider(String controllerUrl) {
        StatementTracker newProvider = provider.nextProvider();
        if (newProvider != provider) {
            logger.info(strings[15] + provider + strings[13] + newProvider + strings[12] + strings[14] + controllerUrl + "");
            provider = newProvider;
        }
    }

    static void setProvider(StatementTracker newTrackerProvider) {
        provider = newTrackerProvider;
    }

    public static StatementTracker getProvider() {
        return provider;
    }

    public static boolean isActive() {
        return provider.isActive();
    }

    public static void release() {
        provider.release();
    }

    private static String lookupName(Object connection, String methodName) {
        String serviceName = null;
        if (!lookupDisabled) {
            try {
                if (methodName.equals(connectionNameKey)) {
                    serviceName = readNameField(connection);

                } else if (methodName.equals(wrapperTypeKey)) {
                    serviceName = readNameFromWrapper(connection);
                } else {
                    // Unexpected method name
                    if (logger.isDebugEnabled()) {
                        logger.debug(strings[11] + methodName + strings[10]);
                    }
                }
            } catch (Throwable t) {
                logger.error(strings[1] + t.toString() +
                        strings[0] + connection.toString(), t);
                lookupDisabled = true;
            }
        }
        return serviceName;
    }

    private static String readNameField(Object connection) throws ReflectionException2 {
        String serviceName = null;

        Object wrapper = ReflectionUtil.getFieldValue(connection.getClass(), connection, wrappedField,
                true);
        if (wrapper != null) {
            try {
                Class<?> wrapperClass = wrapper.getClass();
                Class<?> jdbcClass = ClassLookup.loadClass(wrapperClass, wrapperTypeKey);

                if (jdbcClass.isAssignableFrom(wrapperClass)) {
                    // The wrapped object has the expected type; read its name.
                    serviceName = readNameFromWrapper(wrapper);
                } else {
                    logger.warn(strings[6] +
                            connection.toString() +
                            strings[4] + wrapperTypeKey);
                }

            } catch (ReflectionException2 e) {
                logger.error(strings[1] + e.toString() +
                        strings[0] + connection.toString(), e);
            }
        } else {
            logger.warn(strings[6] + connection.toString() +
                    strings[5]);
        }

        if (serviceName != null)
            if (logger.isDebugEnabled()) {
                logger.debug(strings[2] + serviceName + strings[3]);
            }
        return serviceName;
    }

    private static String readNameFromWrapper(Object wrapper)
            throws ReflectionException2 {
        String name = null;
        Object jdbcConnection = ReflectionUtil.getFieldValue(wrapper.getClass(), wrapper, wrapperField,
                true);
        if (jdbcConnection != null) {
            try {
                name = (String) ReflectionUtil.getFieldValue(jdbcConnection.getClass(), jdbcConnection, nestedField, true);
            } catch (java.lang.ClassCastException e) {
                logger.error(strings[1] + e.toString() +
                        strings[0] + wrapper.toString(), e);

            }
        } else {
            logger.warn(strings[6] + wrapper.toString() +
                    strings[9]);

        }
        if (name != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[2] + name + strings[8]);
            }
        }
        return name;
    }

    /**
     * Switches the provider to a ConnectionTracker that reuses the current
     * storage, unless one is already in use.
     */
    public static void useConnectionTracker() {
        if (!(provider instanceof ConnectionTracker)) {
            ThreadLocalHolder<TrackerEntry> newStorage = newProviderStorage();
            provider = new ConnectionTracker(newStorage);
        }
    }

    /**
     * Switches the provider to a DefaultStatementTracker that reuses the current
     * storage, unless a default or disabled provider is already in use.
     */
    public static void useDefaultTracker() {
        if (!(provider instanceof DefaultStatementTracker) && !(provider instanceof DisabledTrackerProvider)) {
            ThreadLocalHolder<TrackerEntry> newStorage = newProviderStorage();
            provider = new DefaultStatementTracker(newStorage);
        }
    }

    /**
     * Returns the current provider's storage, or a new one if it has none.
     */
    private static ThreadLocalHolder<TrackerEntry> newProviderStorage() {
        ThreadLocalHolder<TrackerEntry> storage = provider.getStorage();
        if (storage == null) {
            storage = new ThreadLocalHolder<TrackerEntry>();
        }
        return storage;
    }

    public static void setConnectionTag(Connection connection, String tag) {
        connectionTags.put(connection, (tag == null) ? nullTagMarker : tag);
    }

    public static String getConnectionTag(Connection connection) {
        String tag = connectionTags.get(connection);
        if (tag != null && tag.equals(nullTagMarker)) {
            tag = null;
        }
        return tag;
    }

    public static boolean hasConnectionTag(Connection connection) {
        return connectionTags.containsKey(connection);
    }

    static {
        connectionNameKey = ("").intern();
        wrappedField = ("").intern();
        nestedField = ("").intern();
        wrapperField = ("").intern();
        wrapperTypeKey = ("").intern();
        strings[0] = ("").intern();
        strings[1] = ("").intern();
        strings[2] = ("").intern();
        strings[3] = ("").intern();
        strings[4] = ("").intern();
        strings[5] = ("").intern();
        strings[6] = ("").intern();
        strings[7] = ("").intern();
        strings[8] = ("").intern();
        strings[9] = ("").intern();
        strings[10] = ("").intern();
        strings[11] = ("").intern();
        strings[12] = ("").intern();
        strings[13] = ("").intern();
        strings[14] = ("").intern();
        strings[15] = ("").intern();
        nullTagMarker = ("").intern();
        logger.info(("").intern());
    }
}
