package com.fenvetra.ee.agent.util.reflect;

/** The outcome of one round of reflective reads: whether it succeeded, and why not. */
public class ReflectionSession {

    private boolean successful;
    private String failureReason;

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public String getErrorMessage() {
        return failureReason;
    }
}
