package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;

class CallStackBuffer {
	private final EventService services;
	private CallStackEntry[] entries;
	private int entryCount;
	final CallStackTracker owner;

	public CallStackBuffer(CallStackTracker owner, EventService eventService) {
		this.owner = owner;
		this.entries = new CallStackEntry[PropertyUtil.getInt(strings[2], 15)];
		this.entryCount = 0;
		this.services = eventService;
	}

	public void addEntry(int methodFrameCount, int sampleDepthObserved, int exitCallsObserved, int sequenceNum, int monitorCpuCount, boolean reachedMaxDepth,
			boolean truncated) {

		store: {
			if (reachedMaxDepth || truncated) {
				entries[(entryCount++)] = new CallStackEntry(this, methodFrameCount, sampleDepthObserved, exitCallsObserved, sequenceNum, monitorCpuCount);
				if (AgentFlags.mode == 0) {
					break store;
				}
			}
			if (CallStackTracker.getLogger2().isDebugEnabled()) {
				CallStackTracker.getLogger2().debug(strings[1]);
			}
			this.entries[(entryCount++)] = null;
		}

		if (entryCount >= this.entries.length) {
			Map map = drainEntries();
			if (map.size() > 0)
				services.publishEvent(new AgentEventData(Clock.now(), NotificationSeverity.INFO, EventType.INTERNAL_DIAGNOSTICS, map, strings[0]));
		}
	}

	private Map<String, String> drainEntries() {
		int ca = AgentFlags.mode;

		Map map = new HashMap();
		for (int i = 0; i < this.entries.length; i++) {
			CallStackEntry entry = entries[i];
			if (entry != null) {
				entries[i] = null;
				map.put(i + "", entry.toString());
			}
			if (ca != 0)
				break;
		}
		entryCount = 0;
		return map;
	}

	public void clear() {
		int ca = AgentFlags.mode;
		for (int i = 0; i < this.entries.length; i++) {
			entries[i] = null;
			if (ca != 0)
				break;
		}
		entryCount = 0;
	}

	private static final String[] strings;

	static {
		String[] values = new String[3];
		char[] arrayOfChar = "".toCharArray();
		for (int i = 0; i < arrayOfChar.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 110;
				break;
			case 2:
				key = 114;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 110;
				break;
			}
			arrayOfChar[i] = (char) (arrayOfChar[i] ^ key);
		}
		values[0] = new String(arrayOfChar).intern();

		arrayOfChar = "".toCharArray();
		for (int i = 0; i < arrayOfChar.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 110;
				break;
			case 2:
				key = 114;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 110;
				break;
			}
			arrayOfChar[i] = (char) (arrayOfChar[i] ^ key);
		}
		values[1] = new String(arrayOfChar).intern();

		arrayOfChar = "".toCharArray();
		for (int i = 0; i < arrayOfChar.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 110;
				break;
			case 2:
				key = 114;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 110;
				break;
			}
			arrayOfChar[i] = (char) (arrayOfChar[i] ^ key);
		}
		values[2] = new String(arrayOfChar).intern();
		strings = values;
	}
}
