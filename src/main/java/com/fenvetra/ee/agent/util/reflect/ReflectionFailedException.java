package com.fenvetra.ee.agent.util.reflect;

/**
 * A reflective access that failed. A failure is quiet when the class or member looked for is
 * absent, which is how probing a library of another version ends: callers need not log it.
 * The failures of {@link ReflectionUtil} are of the most special kind, so that a catch of any
 * of the kinds takes them.
 */
public class ReflectionFailedException extends RuntimeException {

    private final boolean quiet;

    public ReflectionFailedException(Throwable cause) {
        this(cause == null ? null : cause.toString(), cause);
    }

    public ReflectionFailedException(String message, Throwable cause) {
        super(message, cause);
        this.quiet = cause instanceof ClassNotFoundException || cause instanceof NoClassDefFoundError
                || cause instanceof NoSuchMethodException || cause instanceof NoSuchFieldException;
    }

    boolean isQuiet() {
        return quiet;
    }

    public boolean isMemberNotFound() {
        return quiet;
    }
}
