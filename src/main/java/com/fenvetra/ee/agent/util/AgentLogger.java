package com.fenvetra.ee.agent.util;

import org.apache.log4j.Level;

/** A named log that takes a level with each message. */
public interface AgentLogger {

    String getName();

    boolean isDebugEnabled();

    void debug(String message);

    void log(Object message, Throwable error, Level level);
}
