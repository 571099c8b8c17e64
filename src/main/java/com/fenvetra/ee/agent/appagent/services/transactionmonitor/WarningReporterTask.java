package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.collections.CollectionUtil2;

class WarningReporterTask
	implements com.fenvetra.ee.util.javaspecific.TaskRunnable
{

	public WarningReporterTask(CorrelationCache corrCache, CorrelationCache warningCounter )
	{
		this.corrCache = corrCache;
		this.counter = warningCounter;
	}

	public void run()
	{
		int extractCount = CorrelationCache.getExtractCount(counter);
		CorrelationCache.setExtractCount(counter, 0);

		if (extractCount > 0) {
			StringBuilder msg = new StringBuilder();
			msg.append(strings[1]).append(extractCount).append(strings[0]).
				append(CorrelationCache.getCapacity(counter)).append("");
			String msgStr = msg.toString();

			AgentEventData eventData = new AgentEventData(Clock.now(),
					NotificationSeverity.WARN,
					EventType.AGENT_EVENT,
					CollectionUtil2.emptyMap(),
					msgStr);
			TransactionMonitorService3.getInstance().getEventService().publish(eventData);
			CorrelationCache.getLogger().warn(msgStr);
		}
	}

	final CorrelationCache corrCache;

	private final CorrelationCache counter;

	// encoded string table
	private final static String strings[];
	static {
		String[] stringArray = {decodeString("".toCharArray()),
		decodeString("".toCharArray()),
        };
        strings = stringArray;
	}
	private static String decodeString(char[] buf) {
		for (int i = 0, len = buf.length; i < len; i++) {
			int mask;
			switch (i%5) {
				case 0: mask = 125; break;
				case 1: mask = 45; break;
				case 2: mask = 73; break;
				case 3: mask = 79; break;
				default: mask = 25;
			}
			buf[i] ^= mask;
		}
		return new String(buf).intern();
	}

}
