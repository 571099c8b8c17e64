package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import org.apache.log4j.Logger;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

public class WebServiceReflectionHelper {

    private static final Logger LOG = Logger.getLogger(decode("") + WebServiceReflectionHelper.class.getSimpleName());

    private static final Object[] noArgs = new Object[]{decode("")};

    private static final Object[] oneArg = new Object[]{decode("")};

    private static final String[] strings = new String[]{decode(""),
            decode(""), decode(""),
            decode(""), decode(""),};

    private static final String[] lookupNames = new String[]{decode(""),
            decode(""),
            decode("")};

    public static String readString(Object target) {
        String str;
        try {
            str = (String) ReflectionUtil.invokeFirstMethod(target, lookupNames);
        } catch (ReflectionException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(strings[0], e);
            }
            return null;
        }
        return str;
    }

    /** The operation name a SOAP handler context holds. */
    public static String getOperationName(Object context) {
        return readString(context);
    }

    /** The SOAP message a SOAP handler context holds. */
    public static Object getSoapMessage(Object context) {
        return readValue(context);
    }

    public static String readStringValue(Object target) {
        try {
            target = resolveTarget(target);
            if (target == null) {
                return null;
            }
            String val = (String) ReflectionUtil.invokeMethod(target, strings[2], AccessMode.ANY, noArgs);
            return val;
        } catch (ReflectionException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(strings[3], e);
            }
        }
        return null;
    }


    public static Object readValue(Object target) {
        try {
            target = resolveTarget(target);
            if (target == null) {
                return null;
            }
            Object val = ReflectionUtil.invokeMethod(target, strings[2], AccessMode.ANY, oneArg);
            return val;
        } catch (ReflectionException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(strings[1], e);
            }
        }
        return null;
    }

    private static Object resolveTarget(Object target) throws ReflectionException {
        return ReflectionUtil.findValue(target, strings[4], true);
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        final char[] c = encoded.toCharArray();
        if (c.length == 1)
            c[0] ^= 0x69;
        for (int i = 0, len = c.length; i < len; i++)
            c[i] ^= ((i % 5) == 0) ? 59 : ((i % 5) == 1) ? 27 : ((i % 5) == 2) ? 94 : ((i % 5) == 3) ? 74 : 105;
        return new String(c).intern();
    }
}
