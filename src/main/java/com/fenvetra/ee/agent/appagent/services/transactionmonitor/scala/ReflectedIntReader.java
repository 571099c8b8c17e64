package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class ReflectedIntReader {
    private static final String[] strings;
    private static final String className;

    static {
        // Every constant is stored XOR-masked and unmasked here
        String[] arrstring = new String[]{"", "", "", "", ""};
        char[] arrc = "".toCharArray();
        int n = arrc.length;
        int n16 = 0;
        char[] xc = arrc;
        while (n16 < (n = n) + 0) {
            int j = n16 + 0;
            xc[j] = (char) (xc[j] ^ (n16 % 5 != 0 ? (n16 % 5 != 1 ? (n16 % 5 != 2 ? (n16 % 5 != 3 ? 40 : 74) : 8) : 77) : 48));
            n16 = n16 + 1;
        }
        className = new String(xc).intern();

        arrc = "".toCharArray();
        n = arrc.length;
        n16 = 0;
        xc = arrc;
        while (n16 < (n = n) + 0) {
            int n9 = n16 + 0;
            xc[n9] = (char) (xc[n9] ^ (n16 % 5 != 0 ? (n16 % 5 != 1 ? (n16 % 5 != 2 ? (n16 % 5 != 3 ? 40 : 74) : 8) : 77) : 48));
            n16 = n16 + 1;
        }
        arrstring[0] = new String(xc).intern();

        arrc = "".toCharArray();
        n = arrc.length;
        n16 = 0;
        xc = arrc;
        while (n16 < (n = n) + 0) {
            int n10 = n16 + 0;
            xc[n10] = (char) (xc[n10] ^ (n16 % 5 != 0 ? (n16 % 5 != 1 ? (n16 % 5 != 2 ? (n16 % 5 != 3 ? 40 : 74) : 8) : 77) : 48));
            n16 = n16 + 1;
        }
        arrstring[1] = new String(xc).intern();

        arrc = "".toCharArray();
        n = arrc.length;
        n16 = 0;
        xc = arrc;
        while (n16 < (n = n) + 0) {
            int n11 = n16 + 0;
            xc[n11] = (char) (xc[n11] ^ (n16 % 5 != 0 ? (n16 % 5 != 1 ? (n16 % 5 != 2 ? (n16 % 5 != 3 ? 40 : 74) : 8) : 77) : 48));
            n16 = n16 + 1;
        }
        arrstring[2] = new String(xc).intern();

        arrc = "".toCharArray();
        n = arrc.length;
        n16 = 0;
        xc = arrc;
        while (n16 < (n = n) + 0) {
            int n12 = n16 + 0;
            xc[n12] = (char) (xc[n12] ^ (n16 % 5 != 0 ? (n16 % 5 != 1 ? (n16 % 5 != 2 ? (n16 % 5 != 3 ? 40 : 74) : 8) : 77) : 48));
            n16 = n16 + 1;
        }
        arrstring[3] = new String(xc).intern();

        arrc = "".toCharArray();
        n = arrc.length;
        n16 = 0;
        xc = arrc;
        while (n16 < (n = n) + 0) {
            int n13 = n16 + 0;
            xc[n13] = (char) (xc[n13] ^ (n16 % 5 != 0 ? (n16 % 5 != 1 ? (n16 % 5 != 2 ? (n16 % 5 != 3 ? 40 : 74) : 8) : 77) : 48));
            n16 = n16 + 1;
        }
        arrstring[4] = new String(xc).intern();

        strings = arrstring;
    }

    public static final int NONE = -1;

    public static int readIntId(Logger logger, Object object) {
        if (object == null) {
            logger.debug(strings[3]);
            return -1;
        }
        String className = object.getClass().getName();
        if (!className.equals(ReflectedIntReader.className)) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[2] + className);
            }
            return -1;
        }
        int n = -1;
        try {
            n = ReflectedIntReader.readIdProperty(logger, object);
        } catch (ReflectionException2 e) {
            if (!e.isExpected()) {
                logger.error(strings[4], e);
            }
        }
        return n;
    }

    private static int readIdProperty(Logger logger, Object object) throws ReflectionException2 {
        Integer n = (Integer) ReflectionUtil.getFieldValue(logger, object, strings[1]);
        if (n == null) {
            logger.debug(strings[0]);
            return -1;
        }
        return n;
    }
}
