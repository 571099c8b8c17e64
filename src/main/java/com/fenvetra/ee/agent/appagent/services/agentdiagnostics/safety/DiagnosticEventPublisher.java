package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.commonservices.SkewInfo;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;

/**
 * Provides event publication services for diagnostic events.
 */
class DiagnosticEventPublisher {

    /**
     * The first key for a diagnostic event. Contains ID of the currently failing monitor
     * method.
     */
    public static final String FIRST_KEY =
            decode("".toCharArray());

    /**
     * The second key for a diagnostic event. Contains method of the currently failing
     * monitor method.
     */
    public static final String SECOND_KEY =
            decode("".toCharArray());

    /**
     * The third key for a diagnostic event. Contains file of the currently failing monitor
     * method.
     */
    public static final String THIRD_KEY =
            decode("".toCharArray());

    private static final String SUB_TYPE =
            decode("".toCharArray());

    /**
     * Creates and sends an event of the provided ID, method, and file
     *
     * @param  id
     *  ID of a failing monitor method
     * @param  method
     *  method of the failing monitor method
     * @param  file
     *  file of the failing monitor method
     */
    void publish(String id, String method, String file) {
        publishWithType(id, method, file, EventType.AGENT_DIAGNOSTICS);
    }

    void publishWithType(String id, String method, String file, EventType type) {
        final AgentEventData event =
                new AgentEventData(getSkewAdjustedTime(), NotificationSeverity.ERROR, type,
                        buildContext(id, method, file), SUB_TYPE);

        event.setSubType(SUB_TYPE);
        sendEvent(event);
    }

    /**
     * Pushes the event to the event service
     *
     * @param  event
     *  Event to add to event service
     */
    protected void sendEvent(AgentEventData event) {
        TransactionMonitorService3.getInstance().getEventService().addEvent(event);
    }

    /**
     * @return the context with the provided first, second, and third keys set accordingly
     */
    private ConcurrentMap2<String, String> buildContext(String id, String method, String file) {
        final ConcurrentMap2<String, String> result = new ConcurrentMap2<String, String>();

        result.put(FIRST_KEY, id);
        result.put(SECOND_KEY, method);
        result.put(THIRD_KEY, file);

        return result;
    }

    /**
     * @return the current time adjusted for any time skew
     */
    protected long getSkewAdjustedTime() {
        final SkewInfo sk =
                TransactionMonitorService3.getInstance().getCommonServices().getIConfigChannel().getSkewHandler().getSkew();
        long date = Clock.now();

        if (sk.positive) {
            date += sk.offset;
        } else {
            date -= sk.offset;
        }

        return date;
    }

    /**
     * Decodes an encoded string constant
     *
     * @param  carr  Array of characters to be decoded
     *
     * @return  New string instance corresponding to the given characters
     */
    private static String decode(char[] carr) //
    {
        int idx = 0;

        for (int clen = carr.length; clen > idx; ++idx) {
            switch (idx % 5) {
                case 0:
                    carr[idx] ^= 27;

                    break;

                case 1:
                    carr[idx] ^= 90;

                    break;

                case 2:
                    carr[idx] ^= '\u0006';

                    break;

                case 3:
                    carr[idx] ^= '@';

                    break;

                default:
                    carr[idx] ^= '%';

                    break;
            }
        }

        return new String(carr).intern();
    }
}
