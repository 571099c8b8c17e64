package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.ee.agent.util.LoggerAdapter;
import java.util.ArrayList;
import java.util.List;

public class CallElement {
    private String className;
    private String methodName;
    private int lineNumber;
    private long startTimeInMilliSecs;
    private int timeSpentInMilliSec;
    private long blockTime;
    private long waitTime;
    private long cpuTime;
    private boolean loop;
    private int loopCount;
    private boolean closed;
    private ResolvedCall resolvedCall;
    private CallElement[] children;
    private List<CallElement> childList;
    private SnapshotExitCall[] exitCalls;
    private List<Long> serviceEndPointIds;
    private ArrayList<ContentionInfo> lockList;

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return this.methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public int getLineNumber() {
        return this.lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public long getStartTimeInMilliSecs() {
        return this.startTimeInMilliSecs;
    }

    public void setStartTimeInMilliSecs(long startTimeInMilliSecs) {
        this.startTimeInMilliSecs = startTimeInMilliSecs;
    }

    public int getTimeSpentInMilliSec() {
        return this.timeSpentInMilliSec;
    }

    public void setTimeSpentInMilliSec(int timeSpentInMilliSec) {
        this.timeSpentInMilliSec = timeSpentInMilliSec;
    }

    public long getBlockTime() {
        return this.blockTime;
    }

    public void setBlockTime(long blockTime) {
        this.blockTime = blockTime;
    }

    public long getWaitTime() {
        return this.waitTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    public long getCpuTime() {
        return this.cpuTime;
    }

    public void setCpuTime(long cpuTime) {
        this.cpuTime = cpuTime;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void setResolvedCall(ResolvedCall resolvedCall) {
        this.resolvedCall = resolvedCall;
    }

    public CallElement[] getChildren() {
        return this.children;
    }

    public SnapshotExitCall[] getExitCalls() {
        return this.exitCalls;
    }

    public ArrayList<ContentionInfo> getLockList() {
        return this.lockList;
    }

    public void setClosed() {
        this.closed = true;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public void addChild(CallElement child) {
        if (this.childList == null) {
            this.childList = new ArrayList<CallElement>();
        }
        this.childList.add(child);
    }

    public CallElement getLastChild() {
        if (this.childList != null && !this.childList.isEmpty()) {
            return this.childList.get(this.childList.size() - 1);
        }
        return this.children != null && this.children.length > 0 ? this.children[this.children.length - 1] : null;
    }

    public List<CallElement> getChildrenListForDebug() {
        return this.childList;
    }

    public void flatten() {
        if (this.childList != null) {
            this.children = this.childList.toArray(new CallElement[this.childList.size()]);
        }
    }

    public void addExitCall(SnapshotExitCall exitCall) {
        int n = this.exitCalls == null ? 0 : this.exitCalls.length;
        SnapshotExitCall[] calls = new SnapshotExitCall[n + 1];
        if (n > 0) {
            System.arraycopy(this.exitCalls, 0, calls, 0, n);
        }
        calls[n] = exitCall;
        this.exitCalls = calls;
    }

    public void addServiceEndPointId(long id) {
        if (this.serviceEndPointIds == null) {
            this.serviceEndPointIds = new ArrayList<Long>();
        }
        this.serviceEndPointIds.add(id);
    }

    public void addBlockingInfo(ContentionInfo info) {
        if (this.lockList == null) {
            this.lockList = new ArrayList<ContentionInfo>();
        }
        this.lockList.add(info);
    }

    public boolean hasContentionInfo() {
        return this.lockList != null && !this.lockList.isEmpty();
    }

    public void removeExitCall(SnapshotExitCall exitCall, LoggerAdapter logger) {
        if (this.exitCalls == null) {
            return;
        }
        List<SnapshotExitCall> kept = new ArrayList<SnapshotExitCall>();
        for (SnapshotExitCall c : this.exitCalls) {
            if (c != exitCall) {
                kept.add(c);
            }
        }
        this.exitCalls = kept.toArray(new SnapshotExitCall[kept.size()]);
    }
}
