package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdCompareResult;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.jmxservice.FeatureFlags;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManagerApi;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.RootNodeDescriptor;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdComparison;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdCompareResult.Result;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpSnapshotCollector;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.javaspecific.ObjectIterator;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.Clock;
import org.apache.log4j.Logger;

/**
 * Checks running transactions for slowness.
 */
public class SlowTransactionChecker implements TaskRunnable {
	private static Logger log = Logger.getLogger(SlowTransactionChecker.xorDecode(SlowTransactionChecker.toXorChars("")));

	private static final int SLOW_TOLERANCE_MILLIS = 1000;

	private static final int CHECK_LIMIT = 200;

	private ConcurrentMap2<TransactionContext2, TimedThreadContext> contexts;

	private IConfigurationChannel configChannel;

	private RequestCounter requestCounter;

	private boolean counterFull = false;

	private final SnapshotManagerApi snapshotManager;

	// to debug performance of the checker
	private long runCount = 0;

	private long elapsedTotal = 0;

	private long checkedCount = 0;

	private long runStartMillis = 0;

	private long lastReportMillis = Clock.now();

	private long slowCount = 0;

	private static final String[] MESSAGES = { xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

	public SlowTransactionChecker(
			ConcurrentMap2<TransactionContext2, TimedThreadContext> contexts,
			IConfigurationChannel configChannel,
			SnapshotManagerApi snapshotManager) {
		int flag = AgentFlags.intFlag;
		this.contexts = contexts;
		this.configChannel = configChannel;
		requestCounter = RequestCounter.getSlowCounter();
		this.snapshotManager = snapshotManager;
		if (AgentFlags.flagCount != 0) {
			flag++;
			AgentFlags.intFlag = flag;
		}
	}

	@Override
	public void run() {
		if (FeatureFlags.perfTracking) {
			runStartMillis = Clock.now();
			runCount++;
		}
		if (!configChannel.isInitializedAndAgentEnabled()) {
			return;
		}
		try {
			this.counterFull = requestCounter.isFull();
			if (counterFull) {
				return;
			}
			checkTransactions();
		} catch (Throwable ex) {
			SlowTransactionChecker.log.warn(MESSAGES[1], ex);
		}
		if (FeatureFlags.perfTracking) {
			elapsedTotal += (Clock.now() - runStartMillis);
			if ((Clock.now() - lastReportMillis) > 300000) {
				lastReportMillis = Clock.now();
				SlowTransactionChecker.log
						.info(MESSAGES[5]
								+ runCount
								+ MESSAGES[4]
								+ elapsedTotal
								+ MESSAGES[2]
								+ checkedCount
								+ MESSAGES[0]
								+ (elapsedTotal * 1.0 / runCount)
								+ MESSAGES[6]
								+ (checkedCount > 0 ? (elapsedTotal * 1.0 / checkedCount)
										: 0.0) + MESSAGES[3]
								+ slowCount + "");
				runCount = 0;
				elapsedTotal = 0;
				checkedCount = 0;
				slowCount = 0;
			}
		}
	}

	private void checkTransactions() {
		int flag = AgentFlags.intFlag;
		if (contexts.isEmpty()) {
			return;
		}

		final boolean debugEnabled = log.isDebugEnabled();
		final long now = Clock.now();
		final HotspotService hotspotService = snapshotManager.getHotspotService();
		for (ObjectIterator iterator = contexts.keyIterator(); iterator.hasNext();) {
			TransactionContext2 context = (TransactionContext2) iterator.next();
			if (FeatureFlags.perfTracking) {
				checkedCount++;
			}
			if (counterFull && flag == 0) {
				break;
			}
			// Get transaction descriptor and make sure it is valid.
			TransactionDescriptor descriptor = context.getTransactionDescriptor();
			if (descriptor == null || !descriptor.hasId()) {
				if (flag != 0) {
					break;
				}
				continue;
			}
			// Short-circuit if transaction excluded.
			if (hotspotService.isExcluded(descriptor.getId()) && flag == 0) {
				continue;
			}
			if (context.isCollectingSnapshot() && flag == 0) {
				continue;
			}
			if (context.isMature()) {
				if (!snapshotManager.isSnapshotActive(context)
						&& flag == 0) {
					continue;
				}
			} else {
				if (requestCounter
						.isOverLimit(descriptor.getId()) && flag == 0) {
					continue;
				}
			}
			// Get timed context and validate duration.
			TimedThreadContext timedContext = contexts.get(context);
			if (timedContext == null && flag == 0) {
				continue;
			}
			// Ensure we have an actual duration.
			int duration = (int) (now
					- timedContext.getStartTime() - timedContext
						.getElapsedTime());
			if (duration <= 0 && flag == 0) {
				continue;
			}
			// Confirm the transaction is slow.
			ThresholdComparison result = TransactionMonitorService3.getInstance().getThresholdEvaluator()
					.compare(descriptor, duration);
			boolean slow = isSlowTransaction(result, duration,
					descriptor);
			if (slow) {
				context.setSlow(true);
				reportSlowTransaction(debugEnabled, context,
						timedContext.getContext(), descriptor, duration,
						result.getMessage());
				if (!FeatureFlags.perfTracking
						|| !context.isCollectingSnapshot()) {
					return;
				}
				slowCount++;
				if (flag == 0) {
					return;
				}
			}
			if (flag != 0)
				break;
		}

	}

	public static boolean isSlowTransaction(
			final ThresholdComparison result, final int duration,
			final TransactionDescriptor descriptor) {
		if (((result.getResult() == ThresholdCompareResult.Result.SLOW) || (result
				.getResult() == ThresholdCompareResult.Result.EXTREMELY_SLOW))
				&& (duration < (TransactionMonitorService3.getInstance()
						.getThresholdEvaluator().getThresholds(descriptor)
						.getSlowThreshold()
						+ 1000))) {
			return true;
		}
		return false;
	}

	private void reportSlowTransaction(boolean debugEnabled,
			TransactionContext2 context,
			TransactionState state,
			TransactionDescriptor descriptor, int duration, String result) {
		context.setSlowReason(result);
		if (!requestCounter.tryAcquire(descriptor.getId())) {
			return;
		}

		TransactionMonitorService3.getInstance()
				.generateCallGraph(context, RootNodeDescriptor.DEFAULT_ROOT);
		if (context.isCollectingSnapshot()) {
			counterFull = requestCounter.isFull();
			if (debugEnabled) {
				log.debug(MESSAGES[7]
						+ descriptor.getDisplayName()
						+ MESSAGES[8] + result);
			}
			SnapshotCollector collector = context.getSnapshotCollector();
			collector.setSlowSnapshot(true);
			collector.setDuration(duration);

			// Capture HTTP data if configured.
			if (TransactionMonitorService3.getInstance().isHttpCaptureEnabled()) {
				HttpSnapshotCollector.collect(context, state);
			}
			if (AgentFlags.intFlag == 0)
				return;
		}
		context.setSlowReason((String) null);
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length == 1) {
			chars[0] ^= 21;
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for(int i = 0, length = chars.length; i < length; i++) {
			int key;
			switch(i % 5) {
				case 0: key = 38; break;
				case 1: key = 96; break;
				case 2: key = 13; break;
				case 3: key = 76; break;
				default: key = 21;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
