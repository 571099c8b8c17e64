package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/** Whether an error was recorded already for the request the current thread serves. */
public class ErrorState {
    private final ThreadLocal<Boolean> errorRecorded = new ThreadLocal<Boolean>();

    public boolean isErrorRecorded() {
        return Boolean.TRUE.equals(errorRecorded.get());
    }

    public void setErrorRecorded(boolean value) {
        if (value) {
            errorRecorded.set(Boolean.TRUE);
        } else {
            errorRecorded.remove();
        }
    }
}
