package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import org.apache.log4j.Logger;

public class MarkerInterceptor extends AbstractBciInterceptor {

    private static final int interceptorId;
    private static final String name;
    private static final String description;
    private static Logger logger;
    private static final String[] decodedStrings;

    private static final ThreadLocal<Boolean> markerState;

    static {

        name = decodeString(encodeChars(""));
        description = decodeString(encodeChars(""));

        decodedStrings = new String[]
                {decodeString(encodeChars("")),  // 0
                        decodeString(encodeChars(""))  // 1
                };

        interceptorId = FastInterceptorClassRegistry.Id.AkkaMarkerInterceptor.ordinal();

        logger = Logger.getLogger(decodeString(encodeChars("")));

        markerState = new ThreadQueueRegistry();
    }

    public MarkerInterceptor() {
    }

    public Object onMethodBeginTracked(Object objectBeingInstrumented, String callerClassName, String callerMethodName, Object[] params, int callerId) {
        final Object marker = params[0];

        handleMarker(marker);

        return null;
    }

    public void onMethodEndTracked(Object objectBeingInstrumented, Object retVal, String callerClassName,
                                   String callerMethodName, Object[] params, Throwable exception, Object context,
                                   int callerId) {
        clearMarker();
    }

    private void handleMarker(Object marker) {
        final int markerValue = ((Integer) marker).intValue();
        // Drop the low three bits of the tag
        final int markerBase = markerValue >>> 3;

        final boolean trace = logger.isTraceEnabled();

        if (markerBase == AkkaProtocolFields.MARKER_FIELD_NUMBER.intValue()) {
            if (trace) logger.trace(decodedStrings[0] + markerBase);
            markerState.set(Boolean.TRUE);
        } else {
            if (trace) logger.trace(decodedStrings[1] + markerBase);
        }
    }

    private void clearMarker() {
        markerState.set(Boolean.FALSE);
    }

    static boolean isMarkerSet() {
        return markerState.get().booleanValue();
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    private static char[] encodeChars(String input) {
        char[] tmp = input.toCharArray();
        if (tmp.length == 1)
            tmp[0] = (char) (tmp[0] ^ 7 + 10);
        return tmp;
    }

    private static String decodeString(final char[] input) {
        char[] tmp = input;

        for (int i = 0, tmpLength = tmp.length; i < tmpLength; i++) {
            switch (i % 5) {
                case 0:
                    tmp[i] = (char) (tmp[i] ^ 4 + 67);
                    break;
                case 1:
                    tmp[i] = (char) (tmp[i] ^ 4 + 38);
                    break;
                case 2:
                    tmp[i] = (char) (tmp[i] ^ 5 + 31);
                    break;
                case 3:
                    tmp[i] = (char) (tmp[i] ^ 6 + 49);
                    break;
                default:
                    tmp[i] = (char) (tmp[i] ^ 7 + 10);
            }
        }

        return new String(tmp).intern();
    }
}
