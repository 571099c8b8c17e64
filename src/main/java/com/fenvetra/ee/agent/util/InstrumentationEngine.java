package com.fenvetra.ee.agent.util;

/** What a kernel uses to instrument the classes of the JVM. */
public interface InstrumentationEngine {
}
