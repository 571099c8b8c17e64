package com.fenvetra.ee.agent.util.reflect;

/**
 * A reflective access that failed. A failure is quiet when the class or member looked for is
 * absent, which is how probing a library of another version ends: callers need not log it.
 */
public class ReflectionException2 extends RuntimeException {

    private final boolean quiet;

    public ReflectionException2(Throwable cause) {
        super(cause);
        this.quiet = ReflectionException.isAbsence(cause);
    }

    public ReflectionException2(String message, Throwable cause) {
        super(message, cause);
        this.quiet = ReflectionException.isAbsence(cause);
    }

    public boolean isFieldMissing() {
        return getCause() instanceof NoSuchFieldException;
    }

    public boolean isNotFound() {
        return quiet;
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

    public boolean isQuiet() {
        return quiet;
    }

    public boolean isLogged() {
        return quiet;
    }

    public boolean isAlreadyLogged() {
        return quiet;
    }

    public boolean isLoggingSuppressed() {
        return quiet;
    }

    public boolean shouldSuppressLogging() {
        return quiet;
    }

    public boolean isHandled() {
        return quiet;
    }

    public boolean isRecoverable() {
        return quiet;
    }

    public boolean isTransient() {
        return quiet;
    }
}
