package com.fenvetra.ee.agent.util.reflect;

/**
 * A reflective access that failed; see {@link ReflectionFailedException}.
 */
public class ReflectionException extends ReflectionAccessException {

    public ReflectionException(Throwable cause) {
        super(cause);
    }

    public ReflectionException(String message, Throwable cause) {
        super(message, cause);
    }

    public boolean isExpected() {
        return isQuiet();
    }

    public boolean isSuppressed() {
        return isQuiet();
    }
}
