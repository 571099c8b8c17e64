package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.AgentClock;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * A task that reports the number of dropped events.
 */
class DroppedEventReporter implements TaskRunnable {

    private final static String[] strings;

    static {
        String[] strs = new String[2];
        char [] chars = "".toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (chars[i] ^ 
                (i % 5 == 0 ? (char) 32 :
                i % 5 == 1 ? (char) 53 :
                i % 5 == 2 ? (char) 77 :
                i % 5 == 3 ?  (char) 34 :
                (char) 127));
        }
        strs[0] = new String(chars).intern();
        chars = "".toCharArray();
        len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (chars[i] ^ 
                (i % 5 == 0 ? (char) 32 :
                i % 5 == 1 ? (char) 53 :
                i % 5 == 2 ? (char) 77 :
                i % 5 == 3 ?  (char) 34 :
                (char) 127));
        }
        strs[1] = new String(chars).intern();
        strings = strs;
    }

    private final EndpointReporter source;
    final EndpointReporter owner;

    public DroppedEventReporter(EndpointReporter owner, EndpointReporter source) {
        this.owner = owner;
        this.source = source;
    }

    public void run() {
        final int value = EndpointReporter.getDroppedCount(source);
        EndpointReporter.setDroppedCount(source, 0);

        if (value > 0) {
            String msg = new StringBuilder()
                .append(strings[0]).append(value).append(strings[1])
                .append(source.name)
                .append("")
                .toString();
            AgentEventData agentEventData =
                new AgentEventData(Clock.now(), NotificationSeverity.WARN, EventType.AGENT_EVENT, AgentClock.timestamp(), msg);

            source.eventSink.publish(agentEventData);
            // also log it as a warning
            source.logger.warn(msg);
        }
    }
}
