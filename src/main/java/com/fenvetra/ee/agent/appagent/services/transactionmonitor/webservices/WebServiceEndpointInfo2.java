package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class WebServiceEndpointInfo2 implements ServiceInfoAccessor {
    private static final Logger logger;
    public static final String nameKey;
    public static final String classKey;
    public static final String stackKey;
    public static final String valueKey;
    public static final String fieldKey;
    public static final String suffix;
    private Object target;
    private static final String[] strings = new String[]{decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};

    public WebServiceEndpointInfo2(Object target) {
        this.target = target;
    }

    public String getTargetName() {
        try {
            Object name = ReflectionUtil.getValueAs((Object) ReflectionUtil.getValueAs(this.target, classKey), fieldKey);
            String result = ObjectStringConverter.asString(name);
            return result;
        } catch (ReflectionException2 e) {
            if (!e.isSilent()) {
                logger.warn(strings[0] + e.getMessage(), e);
            }
        }
        return "";
    }

    public String getTargetNameWithSuffix() {
        try {
            Object name = ReflectionUtil.getValueAs((Object) ReflectionUtil.getValueAs(this.target, classKey), fieldKey);
            String result = ObjectStringConverter.asString(name) + suffix;
            return result;
        } catch (ReflectionException2 e) {
            if (!e.isSilent()) {
                logger.warn(strings[1], e);
            }
        }
        return "";
    }

    public String getTargetValue() {
        try {
            Object propertyMap = ReflectionUtil.getValueAs(this.target, stackKey);
            Object jaxWSValue = ReflectionUtil.getValueAs(propertyMap, valueKey);
            return (String) ReflectionUtil.getValueAs(jaxWSValue, fieldKey);
        } catch (ReflectionException2 e) {
            if (!e.isSilent()) {
                logger.warn(strings[2] + e.getMessage(), e);
            }
        }
        return "";
    }

    public String getAlternateName() {
        throw new UnsupportedOperationException();
    }

    public String getAlternateNameWithSuffix() {
        throw new UnsupportedOperationException();
    }

    public String getAlternateValue() {
        throw new UnsupportedOperationException();
    }

    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            int index = 0;
            chars[index] = (char) (chars[index] ^ 27);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-key cycle
    private static String decodeString(char[] arr) {
        int len = arr.length;
        char[] work = arr;
        for (int i = 0; i < (len); i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 27;
            }
            work[i] = ((char) (work[i] ^ key));
        }
        return new String(work).intern();
    }

    static {
        suffix = decodeString(encodeChars(""));
        fieldKey = decodeString(encodeChars(""));
        stackKey = decodeString(encodeChars(""));
        classKey = decodeString(encodeChars(""));
        nameKey = decodeString(encodeChars(""));
        valueKey = decodeString(encodeChars(""));
        logger = Logger.getLogger(decodeString(encodeChars("")));
    }
}
