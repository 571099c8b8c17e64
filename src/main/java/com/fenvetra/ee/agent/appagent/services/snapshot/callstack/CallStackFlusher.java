package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.javaspecific.LockFreeGate;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.spi.ToggleGate;

class CallStackFlusher {
	private final CallDepthCounter counter = new BoundedCounter(0);
	private final ToggleGate pendingFlag = new LockFreeGate(false);
	private volatile boolean reported = false;
	private final EventService services;
	private final CallStackCapture owner;

	CallStackFlusher(EventService eventService, CallStackCapture owner) {
		this.services = eventService;
		this.owner = owner;
	}

	public void tryFlush() {
		if ((!pendingFlag.get()) && (!pendingFlag.getAndSet(true))) {
			counter.incrementAndGet();
		}
		reportTruncation();
	}

	public void clearPending() {
		pendingFlag.set(false);
	}

	public void clearReported() {
		this.reported = false;
	}

	public void reset() {
		pendingFlag.set(false);
		counter.set(0);
		this.reported = false;
	}

	private void reportTruncation() {
		if (!this.reported) {
			int count = counter.get();
			counter.set(0);
			this.reported = true;

			String message = strings[1] + count + strings[2] + CallStackCapture.getWindowMinutes() + strings[3] + owner;
			AgentEventData notification = new AgentEventData(Clock.now(), NotificationSeverity.INFO, EventType.INTERNAL_DIAGNOSTICS, null, message);
			notification.setSubType(strings[0]);

			services.publishEvent(notification);
			CallStackCapture.getLogger().info(message);
		}
	}

	private static final String[] strings;

	static {
		String[] values = new String[4];
		char[] arrayOfChar = "".toCharArray();
		for (int i = 0; i < arrayOfChar.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 41;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 63;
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
				key = 11;
				break;
			case 1:
				key = 41;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 63;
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
				key = 11;
				break;
			case 1:
				key = 41;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 63;
				break;
			}
			arrayOfChar[i] = (char) (arrayOfChar[i] ^ key);
		}
		values[2] = new String(arrayOfChar).intern();

		arrayOfChar = "".toCharArray();
		for (int i = 0; i < arrayOfChar.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 41;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 63;
				break;
			}
			arrayOfChar[i] = (char) (arrayOfChar[i] ^ key);
		}
		values[3] = new String(arrayOfChar).intern();
		strings = values;
	}
}
