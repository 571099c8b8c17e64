package com.fenvetra.ee.agent.util.reflect;

/**
 * A reflective access that failed; see {@link ReflectionFailedException}.
 */
public class ReflectionAccessException extends ReflectiveAccessException {

    public ReflectionAccessException(Throwable cause) {
        super(cause);
    }

    public ReflectionAccessException(String message, Throwable cause) {
        super(message, cause);
    }

    public boolean isSilent() {
        return isQuiet();
    }
}
