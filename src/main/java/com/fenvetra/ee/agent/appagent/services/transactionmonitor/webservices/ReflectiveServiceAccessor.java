package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class ReflectiveServiceAccessor
implements ServiceInfoAccessor {
    private Object target;
    private static final Class[] twoStringArgTypes;
    private static final Class[] oneStringArgTypes;
    public static final String endpointFieldName;
    public static final String portFieldName;
    public static final String rootFieldName;
    public static final String alternateFieldName;
    public static final String innerFieldName;
    public static final String namespaceFieldName;
    public static final String nestedFieldName;
    public static final String valueFieldName;
    private static final Logger log;
    private static final String[] strings;

    public ReflectiveServiceAccessor(Object service) {
        this.target = service;
    }

    public String getServiceName() {
        try {
            Object object = ReflectionUtil.getFieldValue(this.target, rootFieldName);
            object = ReflectionUtil.getFieldValue(object, innerFieldName);
            object = ReflectionUtil.getFieldValue(object, nestedFieldName);
            return ObjectStringConverter.asString(ReflectionUtil.getFieldValue(object, valueFieldName));
        }
        catch (ReflectionException2 reflectionException2) {
            if (reflectionException2.isSuppressed()) return "";
            log.warn(strings[2] + reflectionException2.getMessage(), (Throwable)reflectionException2);
            return "";
        }
    }

    public String getOperationName() {
        try {
            Object object = ReflectionUtil.getFieldValue(this.target, rootFieldName);
            object = ReflectionUtil.getFieldValue(object, innerFieldName);
            return ObjectStringConverter.asString(ReflectionUtil.getFieldValue(object, valueFieldName));
        }
        catch (ReflectionException2 reflectionException2) {
            if (reflectionException2.isSuppressed()) return "";
            log.warn(strings[0] + reflectionException2.getMessage(), (Throwable)reflectionException2);
            return "";
        }
    }

    public String getEndpointUrl() {
        try {
            Object object = ReflectionUtil.getFieldValue(this.target, rootFieldName);
            object = ReflectionUtil.getFieldValue(object, alternateFieldName);
            return ObjectStringConverter.asString(ReflectionUtil.getFieldValue(object, valueFieldName));
        }
        catch (ReflectionException2 reflectionException2) {
            if (reflectionException2.isSuppressed()) return "";
            log.warn(strings[1] + reflectionException2.getMessage(), (Throwable)reflectionException2);
            return "";
        }
    }

    public String getNamespace() {
        throw new UnsupportedOperationException();
    }

    public String getTargetNamespace() {
        throw new UnsupportedOperationException();
    }

    public String getEndpointAddress() {
        throw new UnsupportedOperationException();
    }

    public String getBindingName() {
        throw new UnsupportedOperationException();
    }

    public void setWsdlLocation(String wsdlLocation) {
        throw new UnsupportedOperationException();
    }

    public String getPortName() {
        throw new UnsupportedOperationException();
    }

    static {
        String[] stringArray = new String[3];
        log = Logger.getLogger(ReflectiveServiceAccessor.decodeString(ReflectiveServiceAccessor.toXorChars("")));
        oneStringArgTypes = new Class[]{String.class};
        twoStringArgTypes = new Class[]{String.class, String.class};
        valueFieldName = ReflectiveServiceAccessor.decodeString(ReflectiveServiceAccessor.toXorChars(""));
        rootFieldName = ReflectiveServiceAccessor.decodeString(ReflectiveServiceAccessor.toXorChars(""));
        portFieldName = ReflectiveServiceAccessor.decodeString(ReflectiveServiceAccessor.toXorChars(""));
        namespaceFieldName = ReflectiveServiceAccessor.decodeString(ReflectiveServiceAccessor.toXorChars(""));
        endpointFieldName = ReflectiveServiceAccessor.decodeString(ReflectiveServiceAccessor.toXorChars(""));
        nestedFieldName = ReflectiveServiceAccessor.decodeString(ReflectiveServiceAccessor.toXorChars(""));
        innerFieldName = ReflectiveServiceAccessor.decodeString(ReflectiveServiceAccessor.toXorChars(""));
        alternateFieldName = ReflectiveServiceAccessor.decodeString(ReflectiveServiceAccessor.toXorChars(""));
        stringArray[0] = ReflectiveServiceAccessor.decodeString(ReflectiveServiceAccessor.toXorChars(""));
        stringArray[1] = ReflectiveServiceAccessor.decodeString(ReflectiveServiceAccessor.toXorChars(""));
        stringArray[2] = ReflectiveServiceAccessor.decodeString(ReflectiveServiceAccessor.toXorChars(""));
        strings = stringArray;
    }

    // XORs each character with a rotating five-value key
    private static String decodeString(char[] cArray) {
        char[] cArray2 = cArray;
        char[] cArray3 = cArray;
        int n = cArray3.length;
        int n2 = 0;
        while (true) {
            int n3 = n;
            if (n3 <= n2) {
                break;
            }
            char c = cArray2[n2];
            switch (n2 % 5) {
                case 0: {
                    n3 = 5;
                    break;
                }
                case 1: {
                    n3 = 18;
                    break;
                }
                case 2: {
                    n3 = 118;
                    break;
                }
                case 3: {
                    n3 = 43;
                    break;
                }
                default: {
                    n3 = 63;
                }
            }
            cArray2[n2] = (char)(c ^ n3);
            ++n2;
        }
        return new String(cArray2).intern();
    }

    // Short literals get an extra XOR on their first character
    private static char[] toXorChars(String string) {
        char[] cArray = string.toCharArray();
        int n = cArray.length;
        if (n == 1) {
            int n2 = 0;
            char c = cArray[n2];
            int n3 = 63;
            int n4 = n2;
            n = c ^ n3;
            cArray[n4] = (char)n;
        }
        return cArray;
    }
}
