package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter.EUMInjectedFilter;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;
import java.util.Map;

public class EUMFilterInjector {
    private static final Logger logger;
    private static final Class[] filterParamTypes;
    private static final String[] filterParams;
    private static final String[] labels;

    static {
        labels = new String[] {
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))
        };
        logger =  Logger
                .getLogger(decodeString(decodeChars("")));
        filterParamTypes = new Class[] { String.class, String.class, String[].class, String[].class, Map.class };
        filterParams = new String[] { decodeString(decodeChars("")) };
    }

    public static void injectFilter(Object webContext) {
        try {
            EumClassLoaderInjector.loadEumClasses((ClassLoader) ReflectionUtil.getFieldValue(webContext, labels[2]));
        } catch (Exception e) {
            logger.error(labels[0], e);
        return;
    }
        try {
            Method addFilterDef =  ReflectionUtil
                    .findMethod(labels[1], webContext, filterParamTypes);
            if (addFilterDef != null) {
                addFilterDef.setAccessible(true);
                addFilterDef.invoke(webContext, new Object[] { labels[3], EUMInjectedFilter.class.getName(), filterParams, null, null });
             }
             } catch (Exception e) {
            logger.error(new StringBuilder().append(labels[4]).append(webContext.getClass().getName()).toString());
            e.printStackTrace();
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^=  '\003';
        }
        return chars;
    }

    // XOR-unmasks with a repeating five-character key
    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:  chars[i] ^=  '4'; break;
                case 1:  chars[i] ^=   'R'; break;
                case 2:  chars[i] ^=  '@'; break;
                case 3:  chars[i] ^=  'a'; break;
                default: chars[i] ^=  '\003';
            }
        }
        return new String(chars).intern();
    }
}
