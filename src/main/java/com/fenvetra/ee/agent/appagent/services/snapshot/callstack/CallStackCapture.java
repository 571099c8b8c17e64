package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotThresholds;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.javaspecific.LockFreeGate;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.reflect.ClassUtil;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class CallStackCapture implements CallStackMonitor
{
    private static Logger LOG = Logger.getLogger(toString(toCharBuffer("")));
    private static int windowMinutes = 15;
    private final CallDepthCounter depthCounter = new BoundedCounter(0);

    protected final TaskScheduler scheduler;

    protected final EventService context;
    private final CallStackFlusher flushTask;
    private final CallStackPollTask pollTask;
    private final CallStackTrimTask trimTask;
    private final List<ScheduledTask> scheduled = new ArrayList<ScheduledTask>();
    private final LockFreeGate suspendFlag = new LockFreeGate();

    public CallStackCapture(TaskScheduler scheduler, EventService context)
    {
        this.flushTask = new CallStackFlusher(context, this);
        this.pollTask = new CallStackPollTask(this);
        this.trimTask = new CallStackTrimTask(flushTask);
        this.scheduler = scheduler;
        this.context = context;
    }

    public synchronized void scheduleTasks()
    {
        schedule(pollTask, 60, AgentTimeUnit.SECONDS);
        schedule(trimTask, windowMinutes * 60, AgentTimeUnit.SECONDS);
    }

    public synchronized void cancelTasks()
    {
        final int $pastFirst = AgentFlags.breakFlag ? 1 : 0;
        for (final ScheduledTask aScheduled : scheduled)
        {
            aScheduled.cancel(true);
            if ($pastFirst != 0) break;
        }
        scheduled.clear();
        if (LOG.isDebugEnabled()) LOG.debug(CallStackCapture.labels[3] + ClassUtil.getClassName(getClass()));
    }

    public final void onStart(final TransactionContext2 context)
    {
        this.startCapture(!context.isExternal(), context.isUserRequest());
    }

    public final void onEnd(final TransactionContext2 context)
    {
        this.endCapture(!context.isExternal());
    }

    public void start()
    {
        scheduleTasks();
    }

    public void attach(final TransactionContext2 context)
    {
        onStart(context);
    }

    public boolean canTakeSnapshot()
    {
        return canCapture();
    }

    public void setSamplingEnabled(boolean enabled)
    {
        setSuspended(!enabled);
    }

    public void setDepth(int depth)
    {
        depthCounter.set(depth);
    }

    public abstract void startCapture(boolean internal, boolean isUserRequest);

    public abstract void endCapture(boolean internal);

    public boolean hasCapacity()
    {
        return depthCounter.get() < SnapshotThresholds.exitCallTimeout;
    }


    public void resetIfNegative(final int context)
    {
        if (depthCounter.subtractAndGet(context) < 0)
        {
            depthCounter.set(0);
        }
    }

    public final boolean shouldCapture(final TransactionContext2 context)
    {
        if (suspendFlag.isSet())
        {
            LOG.debug(CallStackCapture.labels[1]);
            return false;
        }
        final boolean isRequest = !context.isExternal();
        final boolean capture = evaluate(isRequest, context.isUserRequest(), context);
        if (!capture)
        {
            this.flushTask.tryFlush();
            if (LOG.isDebugEnabled()) LOG.debug(CallStackCapture.labels[2] + this);
        }
        return capture;
    }

    public void setSuspended(boolean suspend)
    {
        this.suspendFlag.set(suspend);
        LOG.debug(CallStackCapture.labels[0]);
    }

    public abstract boolean evaluate(boolean internal, boolean isUserRequest, TransactionContext2 context);

    public abstract boolean canCapture();

    public final void reset()
    {
        flushTask.reset();
        depthCounter.set(0);
        onReset();
    }

    public abstract CallStackMonitor copy();

    abstract void onReset();

    final void restart()
    {
        this.depthCounter.set(0);
        flushTask.clearPending();
        onRestart();
    }

    abstract void onRestart();

    public int getDepth()
    {
        return depthCounter.get();
    }

    public abstract String toString();

    static Logger getLogger()
    {
        return LOG;
    }

    public ScheduledTask schedule(final TaskRunnable runnable, final long delay, AgentTimeUnit timeUnit)
    {
        final ScheduledTask schedule = scheduler.scheduleAtFixedRate(runnable, delay, delay, timeUnit);
        scheduled.add(schedule);
        return schedule;
    }

    static int getWindowMinutes()
    {
        return windowMinutes;
    }

    private static final String[] labels = {
        (toString(toCharBuffer(""))),
        (toString(toCharBuffer(""))),
        (toString(toCharBuffer(""))),
        (toString(toCharBuffer("")))

    };

    private static char[] toCharBuffer(String s)
    {
        char[] cs = s.toCharArray();
        if (cs.length == 1) cs[0] ^= 113;
        return cs;
    }

    // XOR-decodes an obfuscated string constant
    private static String toString(final char[] cs2)
    {
        for (int i = 0, length = cs2.length; length > i; i++)
            cs2[i] ^= (i % 5 == 0 ? 63 : i % 5 == 1
                    ? 12 : i % 5 == 2 ? 123 : i % 5 == 3 ? 60 : 113);
        return new String(cs2).intern();
    }
}
