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
}
