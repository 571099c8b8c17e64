package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

final class ClassNameMatcher implements InstanceMatcher {

    public boolean matches(final Logger log, final Object cExc) {

        final Object service = ReflectionUtil.getFieldValue(log, cExc, strings[2]);

        if (service == null) {
            log.debug(strings[1]);
            return false;
        }

        if (service.getClass().getName().equals(strings[3])) {
            log.debug(strings[0]);
            return true;
        } else {
            return false;
        }

    }

    private final static String[] strings;

    private final static String[] loadStrings() {
        String[] strings = new String[4];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        return strings;
    }

    private static String decode(String str) {
        char[] chars = str.toCharArray();
        int length, index;
        for (index = 0, length = chars.length; index < length; index++) {
            char ch = chars[index];
            int operator = 0;
            switch ((index % 5)) {
                case 0:
                    operator = 'Q'; break;
                case 1:
                    operator = '6'; break;
                case 2:
                    operator = 't'; break;
                case 3:
                    operator = '\037'; break;
                default:
                    operator = 'I';
            }
            chars[index] = (char)(ch ^ operator);
        }
        return new String(chars).intern();
    }

    static {
        strings = loadStrings();
    }

}
