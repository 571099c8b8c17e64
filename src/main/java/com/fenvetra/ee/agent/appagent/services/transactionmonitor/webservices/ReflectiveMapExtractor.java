package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.util.Map;

/**
 * Reflective map extractor.
 */
public class ReflectiveMapExtractor {
    private static final String[] strings;

    public static Map<String, String> readMap(Object source, Logger log) throws ReflectionException2 {
        if (source != null) {
            Object context = ReflectionUtil.getFieldValue(source, strings[3]);
            if (context != null) {
                Object mapSource = ReflectionUtil.getFieldValue(context, strings[4]);
                if (mapSource != null) {
                    if (log.isDebugEnabled()) {
                        log.debug(strings[1]);
                    }

                    Object mapObj = ReflectionUtil.getFieldValue(mapSource, strings[5]);

                    try {
                        return mapObj == null ? null : (Map) mapObj;
                    } catch (ClassCastException e) {
                        log.info(strings[2] + mapObj.getClass().getName() + strings[0]);
                    }
                }
            }
        }

        return null;
    }

    static {
        String[] values = new String[6];
        values[0] = decode("".toCharArray());
        values[1] = decode("".toCharArray());
        values[2] = decode("".toCharArray());
        values[3] = decode("".toCharArray());
        values[4] = decode("".toCharArray());
        values[5] = decode("".toCharArray());
        strings = values;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 67;
            }

            chars[i] = (char) (ch ^ key);
        }

        return new String(chars).intern();
    }
}
