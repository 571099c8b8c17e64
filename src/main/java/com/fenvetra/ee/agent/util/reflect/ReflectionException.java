package com.fenvetra.ee.agent.util.reflect;

/**
 * A reflective access that failed. A failure is quiet when the class or member looked for is
 * absent: callers need not log it.
 */
public class ReflectionException extends RuntimeException {

    private final boolean quiet;

    public ReflectionException(String message, Throwable cause) {
        super(message, cause);
        this.quiet = isAbsence(cause);
    }

    public ReflectionException(Throwable cause) {
        super(cause);
        this.quiet = isAbsence(cause);
    }

    /** Whether a failure only says that the class or member looked for is not there. */
    static boolean isAbsence(Throwable cause) {
        return cause instanceof ClassNotFoundException || cause instanceof NoClassDefFoundError
                || cause instanceof NoSuchMethodException || cause instanceof NoSuchFieldException;
    }

    public boolean isExpected() {
        return quiet;
    }

    public boolean isIgnorable() {
        return quiet;
    }

    public boolean isSilent() {
        return quiet;
    }

    public boolean isSuppressed() {
        return quiet;
    }
}
