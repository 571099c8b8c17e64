package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

class QueueFlushTask
implements TaskRunnable {
    private final EndpointReporter queue;
    final EndpointReporter parent;
    private static final String[] decodedMessages;

    public QueueFlushTask(EndpointReporter parent, EndpointReporter queue) {
        this.parent = parent;
        this.queue = queue;
    }

    // Moves pending events into a batch, submits them and records the returned mappings.
    @Override
    public void run() {
        boolean breakLoops = AgentFlags.breakLoops;
        try {
            if (EndpointReporter.isShutdown(this.queue)) {
                return;
            }
            if (this.queue.limitExceeded) {
                EventType eventType = this.queue.getLimitEventType();
                if (this.queue.serviceContext.getEventService().shouldReport(eventType, this.queue.eventThrottle)) {
                    this.queue.serviceContext.getEventService().report(eventType, decodedMessages[1] + this.queue.limit + decodedMessages[0]);
                }
            }
            if (EndpointReporter.pending(this.queue).isEmpty()) {
                return;
            }
            for (String s : (Collection<String>) (Collection) EndpointReporter.pending(this.queue).keySet()) {
                EndpointEvent endpointEvent = (EndpointEvent) EndpointReporter.pending(this.queue).remove(s);
                EndpointReporter.batch(this.queue).add(endpointEvent);
                if (!breakLoops) continue;
                break;
            }
            for (EndpointEvent endpointEvent : (Set<EndpointEvent>) EndpointReporter.batch(this.queue)) {
                EndpointReporter.requests(this.queue).add(this.queue.buildRequest(this.queue.client, endpointEvent.getName(), endpointEvent.getType(), endpointEvent.getAttributes(), endpointEvent.getSource()));
                if (!breakLoops) continue;
                break;
            }
            if (EndpointReporter.requests(this.queue).size() > 0) {
                Map results = this.queue.client.submit(EndpointReporter.requests(this.queue), this.queue.submitOptions).getResultMap();
                if (null != results && !results.isEmpty()) {
                    this.queue.logger.info(decodedMessages[4] + results + "");
                    for (String s : (Set<String>) results.keySet()) {
                        EndpointReporter.registered(this.queue).putIfAbsent(s, results.get(s));
                        if (!breakLoops) continue;
                        break;
                    }
                    if (!breakLoops) {
                        return;
                    }
                }
                this.queue.logger.error(decodedMessages[3]);
            }
        }
        catch (Throwable throwable) {
            this.queue.logger.error(decodedMessages[2], throwable);
        }
        finally {
            EndpointReporter.batch(this.queue).clear();
            EndpointReporter.requests(this.queue).clear();
        }
    }

    // Decodes the log messages with a five-value repeating XOR key.
    static {
        char[] buf = "".toCharArray();
        int count = buf.length;
        int i = 0;
        while (i < count) {
            char c = buf[i];
            buf[i] = (char)(c ^ (i % 5 == 1 ? 110 : (i % 5 == 3 ? 110 : (i % 5 == 2 ? 3 : (i % 5 == 0 ? 96 : 58)))));
            ++i;
        }
        String first = new String(buf).intern();
        char[] buf2 = "".toCharArray();
        int count2 = buf2.length;
        int i2 = 0;
        while (i2 < count2) {
            char c = buf2[i2];
            buf2[i2] = (char)(c ^ (i2 % 5 == 1 ? 110 : (i2 % 5 == 3 ? 110 : (i2 % 5 == 2 ? 3 : (i2 % 5 == 0 ? 96 : 58)))));
            ++i2;
        }
        String second = new String(buf2).intern();
        char[] buf3 = "".toCharArray();
        int count3 = buf3.length;
        int i3 = 0;
        while (i3 < count3) {
            char c = buf3[i3];
            buf3[i3] = (char)(c ^ (i3 % 5 == 1 ? 110 : (i3 % 5 == 3 ? 110 : (i3 % 5 == 2 ? 3 : (i3 % 5 == 0 ? 96 : 58)))));
            ++i3;
        }
        String third = new String(buf3).intern();
        char[] buf4 = "".toCharArray();
        int count4 = buf4.length;
        int i4 = 0;
        while (i4 < count4) {
            char c = buf4[i4];
            buf4[i4] = (char)(c ^ (i4 % 5 == 1 ? 110 : (i4 % 5 == 3 ? 110 : (i4 % 5 == 2 ? 3 : (i4 % 5 == 0 ? 96 : 58)))));
            ++i4;
        }
        String fourth = new String(buf4).intern();
        char[] buf5 = "".toCharArray();
        int count5 = buf5.length;
        int i5 = 0;
        while (i5 < count5) {
            char c = buf5[i5];
            buf5[i5] = (char)(c ^ (i5 % 5 == 1 ? 110 : (i5 % 5 == 3 ? 110 : (i5 % 5 == 2 ? 3 : (i5 % 5 == 0 ? 96 : 58)))));
            ++i5;
        }
        decodedMessages = new String[]{first, second, third, fourth, new String(buf5).intern()};
    }
}
