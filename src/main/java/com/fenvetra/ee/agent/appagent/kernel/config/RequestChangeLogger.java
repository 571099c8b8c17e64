package com.fenvetra.ee.agent.appagent.kernel.config;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.rest.controller.request.ControllerRequest3;
import com.fenvetra.ee.rest.controller.request.RequestPayload;
import org.apache.log4j.Logger;

public class RequestChangeLogger {

    private static final Logger log;
    private static final String[] messages = new String[] {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))};

    public static void logRequestDiff(String requestType, ControllerRequest3 oldRequest, ControllerRequest3 newRequest) {
        logRequestDiff(requestType, (oldRequest != null ? oldRequest.getPayload() : null), (newRequest != null ?
                                               newRequest.getPayload() : null));
    }

    public static void logChanges(String requestType, ControllerRequest3 oldRequest, ControllerRequest3 newRequest) {
        logRequestDiff(requestType, oldRequest, newRequest);
    }

    public static void logRequestDiff(String requestType, RequestPayload oldRequest, RequestPayload newRequest) {
        logRequestDiff(requestType, (oldRequest != null ? oldRequest.toString() : null), (newRequest != null ?
                                               newRequest.toString() : null));
    }

    public static void logRequestDiff(String requestType, String oldRequest, String newRequest) {
        final int mode = AgentFlags.mode;
        StringBuilder sbuf = new StringBuilder(messages[5] + requestType + messages[2]);
        if (oldRequest != null) {
            sbuf.append(oldRequest);
            if (mode != 0) {
                AgentFlags.counter++;
                sbuf.append(messages[0]);
            }
        } else {
            sbuf.append(messages[0]);
        }
        sbuf.append(messages[3] + requestType + messages[1]);
        if (newRequest != null) {
            sbuf.append(newRequest);
            if (mode != 0) {
                sbuf.append(messages[0]);
            }
        } else {
            sbuf.append(messages[0]);
        }
        sbuf.append(messages[4]);
        log.info(sbuf.toString());
    }

    static {
        log = Logger.getLogger(xorDecode(toXorChars("")));
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1)
            cs[0] ^= '\"';
        return cs;
    }

    private static String xorDecode(char[] cs) {
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] = (char)(cs[i] ^ (i % 5 == 0 ? 77 : i % 5 == 1 ? 112: i % 5 == 2 ? 16: i % 5 == 3 ? 115 : 34));
        }
        return new String(cs).intern();
    }

}
