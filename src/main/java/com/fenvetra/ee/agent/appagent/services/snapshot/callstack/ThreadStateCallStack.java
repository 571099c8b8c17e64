package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.snapshot.Snapshot.CpuTimeCapture;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

import java.lang.management.ThreadInfo;

/**
 * This class represents a snapshot that is polled off the local thread state
 * This call stack will contain the thread state taken from ThreadInfo.
 * 
 *
 */
public final class ThreadStateCallStack extends CallStackSnapshot
{

    // If the thread is blocked this information will be the thread name that
    // owns the lock that this thread is waiting to enter
    private final String lockOwner;
    private final String lockName;
    private final Thread.State threadState;
    public ThreadStateCallStack(long timestamp, StackTraceElement[] stackTrace, SnapshotExitCall exitCall,
                                ThreadInfo info, long cpuTime, CpuTimeCapture cpuCaptureType,
                                boolean deepLockCapture)
    {
    	this(timestamp, stackTrace, exitCall, info, CallStackSnapshot.UNSET, cpuTime, cpuCaptureType, deepLockCapture);
    }

	public ThreadStateCallStack(long timestamp, StackTraceElement[] stackTrace, SnapshotExitCall exitCall, ThreadInfo info,
								long correlationId, long cpuTime, CpuTimeCapture cpuCaptureType,
                                boolean deepLockCapture)
	{
		super(timestamp, stackTrace, exitCall, correlationId);
        // runtime option that will toggle if to capture lock details
        if(deepLockCapture &&
                info != null && info.getLockOwnerName() != null && (info.getThreadState() == Thread.State.BLOCKED
                || info.getThreadState() == Thread.State.WAITING || info.getThreadState() == Thread.State.TIMED_WAITING))
        {
            threadState = info.getThreadState();
            lockName = info.getLockName();
            lockOwner = info.getLockOwnerName();
        } else {
            threadState = null;
            lockName = null;
            lockOwner = null;
        }
        if(cpuCaptureType == CpuTimeCapture.BLOCK_WAIT_CPU) {
            setTimes(info == null ? 0L : info.getBlockedTime(), info == null ? 0L : info.getWaitedTime(), cpuTime);
            return;
        }
        if(cpuCaptureType == CpuTimeCapture.BLOCK_WAIT) {
            setTimes(info == null ? 0L : info.getBlockedTime(), info == null ? 0L : info.getWaitedTime(), 0L);
            return;
        }
        setTimes(0L, 0L, 0L);
    }

    @Override
    public String getLockName() {
        return lockName;
    }

    @Override
    public String getLockOwnerName() {
        return lockOwner;
    }

    @Override
    public boolean isBlocking() {
        return (threadState != null && threadState != Thread.State.RUNNABLE);
    }
}
