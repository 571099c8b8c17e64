package com.fenvetra.ee.agent.util.reflect;

/**
 * A reflective access that failed; see {@link ReflectionFailedException}.
 */
public class ReflectiveAccessException extends ReflectionFailedException {

    public ReflectiveAccessException(Throwable cause) {
        super(cause);
    }

    public ReflectiveAccessException(String message, Throwable cause) {
        super(message, cause);
    }

    public boolean isIgnorable() {
        return isQuiet();
    }
}
