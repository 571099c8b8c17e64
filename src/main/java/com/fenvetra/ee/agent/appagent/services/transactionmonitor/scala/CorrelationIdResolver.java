package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletCorrelationSource;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;

public class CorrelationIdResolver
        implements ServletCorrelationSource {
    private static final String[] strings;

    static {
        char[] cArray = "".toCharArray();
        int n = cArray.length;
        int n2 = 0;
        while (n > n2) {
            int n3 = n2;
            char[] cArray2 = cArray;
            cArray2[n3] = (char)(cArray2[n3] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 48 : 12) : 52) : 43) : 121));
            ++n2;
            n = cArray.length;
        }
        String string = new String(cArray).intern();
        int n4 = n;
        cArray = "".toCharArray();
        int n5 = cArray.length;
        int n6 = 0;
        while (n5 > n6) {
            int n7 = n6;
            char[] cArray3 = cArray;
            cArray3[n7] = (char)(cArray3[n7] ^ (n6 % 5 != 0 ? (n6 % 5 != 1 ? (n6 % 5 != 2 ? (n6 % 5 != 3 ? 48 : 12) : 52) : 43) : 121));
            ++n6;
            n5 = cArray.length;
        }
        String string2 = new String(cArray).intern();
        int n8 = n5;
        cArray = "".toCharArray();
        int n9 = cArray.length;
        int n10 = 0;
        while (n9 > n10) {
            int n11 = n10;
            char[] cArray4 = cArray;
            cArray4[n11] = (char)(cArray4[n11] ^ (n10 % 5 != 0 ? (n10 % 5 != 1 ? (n10 % 5 != 2 ? (n10 % 5 != 3 ? 48 : 12) : 52) : 43) : 121));
            ++n10;
            n9 = cArray.length;
        }
        String string3 = new String(cArray).intern();
        int n12 = n9;
        cArray = "".toCharArray();
        int n13 = cArray.length;
        int n14 = 0;
        while (n13 > n14) {
            int n15 = n14;
            char[] cArray5 = cArray;
            cArray5[n15] = (char)(cArray5[n15] ^ (n14 % 5 != 0 ? (n14 % 5 != 1 ? (n14 % 5 != 2 ? (n14 % 5 != 3 ? 48 : 12) : 52) : 43) : 121));
            ++n14;
            n13 = cArray.length;
        }
        String string4 = new String(cArray).intern();
        int n16 = n13;
        cArray = "".toCharArray();
        int n17 = cArray.length;
        int n18 = 0;
        while (n17 > n18) {
            int n19 = n18;
            char[] cArray6 = cArray;
            cArray6[n19] = (char)(cArray6[n19] ^ (n18 % 5 != 0 ? (n18 % 5 != 1 ? (n18 % 5 != 2 ? (n18 % 5 != 3 ? 48 : 12) : 52) : 43) : 121));
            ++n18;
            n17 = cArray.length;
        }
        String string5 = new String(cArray).intern();
        int n20 = n17;
        strings = new String[]{string, string2, string3, string4, string5};
    }

    @Override
    public String resolveCorrelationId(Logger logger, Object event) {
        String trackingId = null;
        String string = strings[1];
        trackingId = (String) ReflectionUtil.getPropertyQuietly(event, string);
        if (trackingId == null) {
            try {
                string = strings[3];
                Class<?> clazz = Class.forName(string, true, event.getClass().getClassLoader());
                String string2 = strings[4];
                Method method = clazz.getMethod(string2, new Class[0]);
                Object object = method.invoke(null, new Object[0]);
                if (object != null) {
                    String string3 = strings[0];
                    trackingId = (String) ReflectionUtil.getPropertyQuietly(object, string3);
                }
            }
            catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[2], e);
                }
            }
        }
        return trackingId;
    }
}
