package com.fenvetra.ee.agent.util;

/** The engine of kernels that instrument no classes (the proxy, plain POJO kernels). */
public class DefaultInstrumentationEngine implements InstrumentationEngine {
}
