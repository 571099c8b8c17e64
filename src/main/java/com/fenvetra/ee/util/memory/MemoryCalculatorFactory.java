package com.fenvetra.ee.util.memory;

import java.lang.instrument.Instrumentation;

import com.fenvetra.ee.util.logging.AgentLogger;

/**
 * Creates memory calculators by kind.
 */
public final class MemoryCalculatorFactory {

    public enum CalculatorType {
        // sizes an object with all the objects it reaches
        ADVANCED
    }

    private MemoryCalculatorFactory() {
    }

    static MemoryCalculator create(CalculatorType type, Instrumentation instrumentation, AgentLogger logger) {
        MemoryCalculator calculator = new MemoryCalculator(instrumentation, logger);
        calculator.setRecursive(type == CalculatorType.ADVANCED);
        return calculator;
    }
}
