package com.fenvetra.ee.agent.util.reflect;

/**
 * A reflective access that failed. A failure is quiet when the class or member looked for is
 * absent: callers need not log it.
 */
public class ReflectionAccessException extends RuntimeException {

    private final boolean quiet;

    public ReflectionAccessException(Throwable cause) {
        super(cause);
        this.quiet = ReflectionException.isAbsence(cause);
    }

    public boolean isIgnorable() {
        return quiet;
    }

    public boolean isSilent() {
        return quiet;
    }
}
