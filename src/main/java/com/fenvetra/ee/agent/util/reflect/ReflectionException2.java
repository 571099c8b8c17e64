package com.fenvetra.ee.agent.util.reflect;

/**
 * A reflective access that failed; see {@link ReflectionFailedException}.
 */
public class ReflectionException2 extends ReflectionException {

    public ReflectionException2(Throwable cause) {
        super(cause);
    }

    public ReflectionException2(String message, Throwable cause) {
        super(message, cause);
    }

    public boolean isFieldMissing() {
        return getCause() instanceof NoSuchFieldException;
    }

    public boolean isNotFound() {
        return isQuiet();
    }

    public boolean isQuiet() {
        return super.isQuiet();
    }

    public boolean isLogged() {
        return isQuiet();
    }

    public boolean isAlreadyLogged() {
        return isQuiet();
    }

    public boolean isLoggingSuppressed() {
        return isQuiet();
    }

    public boolean shouldSuppressLogging() {
        return isQuiet();
    }

    public boolean isHandled() {
        return isQuiet();
    }

    public boolean isRecoverable() {
        return isQuiet();
    }

    public boolean isTransient() {
        return isQuiet();
    }
}
