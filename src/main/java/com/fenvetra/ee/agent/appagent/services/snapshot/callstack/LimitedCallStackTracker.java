package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotController;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.reflect.ClassUtil;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

public class LimitedCallStackTracker extends CallStackCapture {
	private static final Logger logger = Logger.getLogger(decode(toChars("")));

	private final SnapshotController policy;
	private final CallDepthCounter depthCounter2 = new BoundedCounter(0);
	private final CallDepthCounter nestedCounter = new BoundedCounter(0);
	private final CallDepthCounter frameCounter = new BoundedCounter(0);

	public LimitedCallStackTracker(TaskScheduler scheduler, SnapshotController policy, EventService eventService) {
		super(scheduler, eventService);
		this.policy = policy;
	}

	@Override
	public void startCapture(boolean entry, boolean timer) {
		depthCounter2.incrementAndGet();
		if (entry) {
			nestedCounter.incrementAndGet();
		}
		frameCounter.incrementAndGet();

		if (logger.isDebugEnabled()) {
			logger.debug(strings[0] + this);
		}
	}

	@Override
	public void endCapture(boolean entry) {
		depthCounter2.decrementAndGet();
		if (entry) {
			nestedCounter.decrementAndGet();
		}
		if (logger.isDebugEnabled()) {
			logger.debug(strings[6] + this);
		}
	}

	@Override
	public boolean canCapture() {
		return true;
	}

	@Override
	public boolean evaluate(boolean entry, boolean timer, TransactionContext2 context) {
		if (TransactionMonitorService3.getInstance().isEnabled()) {
			return true;
		} else {
			return frameCounter.get() < SnapshotService.pendingCache.get() && nestedCounter.get() <= SnapshotService.maxDepth
					&& depthCounter2.get() <= SnapshotService.classCache.getValue() && !policy.isActive();
		}

	}

	@Override
	void onReset() {
		depthCounter2.set(0);
		nestedCounter.set(0);
		frameCounter.set(0);
	}

	@Override
	void onRestart() {
		frameCounter.set(0);
	}

	@Override
	public CallStackMonitor copy() {
		cancelTasks();
		return new CallStackTracker(scheduler, policy, context);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(ClassUtil.getSimpleName(getClass()));

		builder.append(strings[3]).append(frameCounter.get()).append("").append(SnapshotService.pendingCache.get());
		builder.append(strings[2]).append(depthCounter2.get()).append(strings[1]).append(SnapshotService.classCache.getValue());
		builder.append(strings[5]).append(nestedCounter.get()).append(strings[1]).append(SnapshotService.maxDepth);
		builder.append(strings[4]).append(policy.isActive());
		return builder.toString();
	}

	private static final String[] strings = { decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")) };

	// First step of the string decoding: a single-character string gets an extra XOR.
	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x7c;
		}
		return cs;
	}

	// Second step of the string decoding: XOR with a repeating five-value key.
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 42;
				break;
			case 1:
				key = 79;
				break;
			case 2:
				key = 49;
				break;
			case 3:
				key = 120;
				break;
			default:
				key = 124;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
