package com.fenvetra.ee.agent.appagent.services.transactionmonitor.cassandra;

import com.fenvetra.ee.agent.util.CacheBuilder;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;

import java.util.EnumSet;
import java.util.Map;

/**
 * Registry of labels for objects, keyed by object identity.
 */
public class ObjectLabelRegistry {

    private static final Map<Object, String> labels;
    public static final String EMPTY_TEXT = "";

    static {
        labels = new CacheBuilder<Object, String>().
                withOptions(EnumSet.of(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS)).
                withName(decodeString("".toCharArray())).
                withDescription(decodeString("".toCharArray())).
                build();
    }

    public static void setLabel(Object object, String value) {
        labels.put(object, value);
    }

    public static String getLabel(Object object) {
        if (object == null) return EMPTY_TEXT;
        String text = labels.get(object);
        if (text == null) return EMPTY_TEXT;
        return text;
    }

    private static String decodeString(char[] c) {
        for (int i = 0, n = c.length; i < n; i++) {
            int k;
            switch (i%5) {
                case 0:  k = 127; break;
                case 1:  k = 34; break;
                case 2:  k = 78; break;
                case 3:  k = 18; break;
                default: k = 118;
            }
            c[i] ^= k;
        }
        return new String(c).intern();
    }

}
