package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotController;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.javaspecific.LockFreeGate;
import com.fenvetra.ee.util.reflect.ClassUtil;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.spi.ToggleGate;
import org.apache.log4j.Logger;

public class CallStackTracker extends CallStackCapture {
	private static final Logger logger = Logger.getLogger(decode(toChars("")));

	protected final SnapshotController policy;
	protected final CallDepthCounter depth = new BoundedCounter(0);
	private final CallDepthCounter entryDepth = new BoundedCounter(0);
	protected final CallDepthCounter frameDepth = new BoundedCounter(0);
	protected final CallDepthCounter sampleDepth = new BoundedCounter(0);

	private final CallDepthCounter callCounter = new BoundedCounter(0);
	private final CallDepthCounter cpuCounter = new BoundedCounter(0);

	private final CallStackSamplerTask sampler;
	protected final CallDepthCounter timerCounter = new BoundedCounter(0);
	private final CallDepthCounter flushCounter = new BoundedCounter(0);
	private final ToggleGate overflowFlag = new LockFreeGate();
	protected final ToggleGate limitFlag = new LockFreeGate();
	private final CallStackBuffer buffer;

	static Logger getLogger2() {
		return logger;
	}

	public CallStackTracker(TaskScheduler scheduler, SnapshotController policy, EventService eventService) {
		super(scheduler, eventService);
		this.policy = policy;
		this.sampler = new CallStackSamplerTask(this);
		this.buffer = new CallStackBuffer(this, eventService);
	}

	@Override
	public synchronized void scheduleTasks() {
		super.scheduleTasks();
		this.schedule(sampler, 500L, AgentTimeUnit.MILLISECONDS);
	}

	@Override
	public void startCapture(boolean entry, boolean timer) {
		int ca = AgentFlags.mode;

		depth.incrementAndGet();
		counting: {
			if (timer) {
				timerCounter.incrementAndGet();
				if (ca == 0) {
					break counting;
				}
			}
			if (entry) {
				entryDepth.incrementAndGet();
				frameDepth.incrementAndGet();
				if (ca != 0)
					sampleDepth.incrementAndGet();
			} else {
				sampleDepth.incrementAndGet();
			}
		}
		if (getLogger2().isDebugEnabled()) {
			getLogger2().debug(strings[0] + this);
		}
		flushCounter.incrementAndGet();
	}

	@Override
	public void endCapture(boolean entry) {
		depth.decrementAndGet();
		if (entry) {
			entryDepth.decrementAndGet();
		}

		if (getLogger2().isDebugEnabled())
			getLogger2().debug(strings[7] + this);
	}

	@Override
	public boolean evaluate(boolean sampler, boolean timer, TransactionContext2 context) {
		if (TransactionMonitorService3.getInstance().isEnabled()) {
			return true;
		}
		if (timer) {
			return timerCounter.get() < SnapshotService.maxExitCalls;
		}
		boolean s;
		evaluation: {
			if (sampler) {
				s = !policy.isActive() && entryDepth.get() < SnapshotService.maxDepth
						&& frameDepth.get() < SnapshotService.pendingCache.get();
				if (AgentFlags.mode == 0) {
					break evaluation;
				}
			}
			int threshold = SnapshotService.slowPathThreshold + SnapshotService.maxDepth;
			s = !policy.isActive() && depth.get() < threshold && sampleDepth.get() < SnapshotService.fastPathThreshold;

			if (!s && logger.isDebugEnabled()) {
				logger.debug(strings[4] + policy.isActive() + strings[3] + depth.get() + strings[2] + threshold + strings[5] + strings[6] + context.getName() + strings[1]
						+ context.getId());
			}
		}

		if (!s && !limitFlag.get()) {
			limitFlag.set(true);
		}
		return s;
	}

	@Override
	public boolean canCapture() {
		boolean s = callCounter.get() < SnapshotService.callCache.getValue() && cpuCounter.get() < SnapshotService.methodCache.getValue()
				&& cpuCounter.incrementAndGet() <= SnapshotService.methodCache.getValue() && callCounter.incrementAndGet() <= SnapshotService.callCache.getValue();

		if (s)
			return true;
		else {
			if (!overflowFlag.get())
				overflowFlag.set(true);
			if (logger.isDebugEnabled()) {
				logger.debug(strings[18] + callCounter.get() + strings[2] + SnapshotService.callCache.getValue() + strings[17] + strings[19] + cpuCounter.get() + strings[2]
						+ SnapshotService.methodCache.getValue() + "");
			}
			return false;
		}
	}

	@Override
	void onReset() {
		callCounter.set(0);
		entryDepth.set(0);
		depth.set(0);
		frameDepth.set(0);
		sampleDepth.set(0);
		flushCounter.set(0);
		buffer.clear();
		overflowFlag.set(false);
		limitFlag.set(false);
	}

	@Override
	void onRestart() {
		int fc = frameDepth.getAndSet(0);
		int sc = sampleDepth.getAndSet(0);

		if (logger.isDebugEnabled()) {
			logger.debug(strings[20] + timerCounter.get());
		}
		int exitcalls = timerCounter.getAndSet(0);

		int cpuCount = cpuCounter.getAndSet(0);
		int sequence = flushCounter.getAndSet(0);

		buffer.addEntry(fc, sc, exitcalls, sequence, cpuCount, this.limitFlag.getAndSet(false), this.overflowFlag.getAndSet(false));
	}

	private void resetCallCounter() {
		callCounter.getAndSet(0);
	}

	@Override
	public CallStackMonitor copy() {
		cancelTasks();
		return new LimitedCallStackTracker(scheduler, policy, context);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(ClassUtil.getSimpleName(getClass()));

		builder.append(strings[13]).append(policy.getCount()).append(strings[10]);
		builder.append(strings[14]).append(depth).append(strings[9]);
		builder.append(strings[8]).append(entryDepth).append(strings[9]);
		builder.append(strings[12]).append(frameDepth).append(strings[9]);
		builder.append(strings[15]).append(sampleDepth).append(strings[9]);
		builder.append(strings[16]).append(getDepth()).append(strings[9]);
		builder.append(strings[11] + timerCounter.get() + "");

		return builder.toString();
	}

	static void resetTracker(CallStackTracker t) {
		t.resetCallCounter();
	}

	private static final String[] strings = { decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")) };

	// First step of the string decoding: a single-character string gets an extra XOR.
	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x69;
		}
		return cs;
	}

	// Second step of the string decoding: XOR with a repeating five-value key.
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 82;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 93;
				break;
			case 3:
				key = 66;
				break;
			default:
				key = 105;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
