package com.fenvetra.ee.util.logging;

/** The agent's own log. */
public interface AgentLogger {
    boolean isDebugEnabled();

    boolean isTraceEnabled();

    void trace(String message);

    void debug(String message);

    void info(String message);

    void warn(String message);

    void error(String message, Throwable error);

    default void error(String message) {
        error(message, null);
    }

    default void warn(String message, Throwable error) {
        warn(message + ' ' + error);
    }

    default void info(String message, Throwable error) {
        info(message + ' ' + error);
    }

    default void debug(String message, Throwable error) {
        debug(message + ' ' + error);
    }
}
