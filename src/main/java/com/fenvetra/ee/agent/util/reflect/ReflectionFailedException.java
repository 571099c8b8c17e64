package com.fenvetra.ee.agent.util.reflect;

/** A reflective access that failed; the class or member looked for may be absent. */
public class ReflectionFailedException extends RuntimeException {

    public ReflectionFailedException(Throwable cause) {
        super(cause);
    }

    public boolean isMemberNotFound() {
        return ReflectionException.isAbsence(getCause());
    }
}
