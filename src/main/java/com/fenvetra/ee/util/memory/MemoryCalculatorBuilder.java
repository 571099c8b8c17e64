package com.fenvetra.ee.util.memory;

import java.lang.instrument.Instrumentation;

import com.fenvetra.ee.util.logging.AgentLogger;

/**
 * Builds the memory calculator of a kind once and hands it out.
 */
public class MemoryCalculatorBuilder {

    private final Instrumentation instrumentation;
    private final AgentLogger logger;
    private final MemoryCalculatorFactory.CalculatorType type;
    private final MemoryLogWriter logWriter;
    private final MemoryLimits limits;
    private MemoryCalculator calculator;

    public MemoryCalculatorBuilder(Instrumentation instrumentation, AgentLogger logger,
            MemoryCalculatorFactory.CalculatorType type, MemoryLogWriter logWriter, MemoryLimits limits) {
        this.instrumentation = instrumentation;
        this.logger = logger;
        this.type = type;
        this.logWriter = logWriter;
        this.limits = limits;
    }

    public synchronized MemoryCalculator build() {
        if (calculator == null) {
            calculator = MemoryCalculatorFactory.create(type, instrumentation, logger);
            calculator.setLogWriter(logWriter);
        }
        return calculator;
    }

    public MemoryCalculator getCalculator() {
        return build();
    }
}
