package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public class ContentionInfo {
    private String lockName;
    private String threadOwner;
    private long startTime;
    private long endTime;
    private String className;
    private String methodName;
    private int lineNumber;

    public String getLockName() {
        return this.lockName;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    public String getThreadOwner() {
        return this.threadOwner;
    }

    public void setThreadOwner(String threadOwner) {
        this.threadOwner = threadOwner;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }
}
