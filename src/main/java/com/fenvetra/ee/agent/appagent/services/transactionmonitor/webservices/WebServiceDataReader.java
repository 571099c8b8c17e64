package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.ServiceNameFormatter;
import com.fenvetra.ee.util.ServiceNameResolver;
import org.apache.log4j.Logger;

public class WebServiceDataReader implements ServiceInfoAccessor {
    private static final String[] strings;

    static {
        String[] arr = new String[7];
        endpointUrlField = decodeString(toXorChars(""));
        displayNameSuffix = decodeString(toXorChars(""));
        classNameField = decodeString(toXorChars(""));
        serviceNameField = decodeString(toXorChars(""));
        namespaceField = decodeString(toXorChars(""));
        wsdlNameField = decodeString(toXorChars(""));
        arr[0] = decodeString(toXorChars(""));
        arr[1] = decodeString(toXorChars(""));
        arr[2] = decodeString(toXorChars(""));
        arr[3] = decodeString(toXorChars(""));
        arr[4] = decodeString(toXorChars(""));
        arr[5] = decodeString(toXorChars(""));
        arr[6] = decodeString(toXorChars(""));
        strings = arr;
    }

    public static final String endpointUrlField;
    public static final String displayNameSuffix;
    public static final String classNameField;
    public static final String serviceNameField;
    public static final String namespaceField;
    public static final String wsdlNameField;

    private static final Logger log = Logger.getLogger(decodeString(toXorChars("")));

    private Object target;
    private static final ServiceNameResolver resolver = ServiceNameResolver.getInstance();
    private static final ServiceNameFormatter formatter = ServiceNameFormatter.getInstance();

    public static Object getFieldValue(Object owner, String fieldName) {
        try {
            return ReflectionUtil.invokeMethod(owner, strings[4],
                    AccessMode.STRING_PARAM, new Object[] { fieldName });
        } catch (ReflectionException2 ex) {
            if (!ex.isSuppressed()) {
                log.warn(strings[5], ex);
            }
        }
        return null;
    }

    public static void setFieldValue(Object owner, String fieldName, Object value) {
        try {
            ReflectionUtil.invokeMethod(owner, strings[1],
                    AccessMode.STRING_OBJECT_PARAMS, new Object[] { fieldName, value });
        } catch (ReflectionException2 ex) {
            if (!ex.isSuppressed()) {
                log.warn(strings[2], ex);
            }
        }
    }

    /** A property of a message or context object (its property getter, by name). */
    public static Object getProperty(Object owner, String name) {
        return getFieldValue(owner, name);
    }

    /** Sets a property of a message or context object (its property setter, by name). */
    public static void setProperty(Object owner, String name, String value) {
        setFieldValue(owner, name, value);
    }

    public WebServiceDataReader(Object target) {
        this.target = target;
    }

    public String getServiceName() {
        try {
            Object rawServiceName = ReflectionUtil.readField(target,
                    serviceNameField);
            return resolver.resolve(rawServiceName);
        } catch (ReflectionException2 ex) {
            if (!ex.isSuppressed()) {
                log.warn(strings[0] + ex.getMessage(), ex);
            }
            return "";
        }
    }

    public String getDisplayName() {
        boolean changes = AgentFlags.primaryFlag;
        String displayName = getServiceName() + displayNameSuffix;
        if (AgentFlags.counter != 0) {
            AgentFlags.primaryFlag = !changes;
        }
        return displayName;
    }

    public String getWsdlName() {
        try {
            Object rawWsdlName = ReflectionUtil.readField(target,
                    wsdlNameField);
            return ObjectStringConverter.normalize(formatter.format(rawWsdlName));
        } catch (ReflectionException2 ex) {
            if (!ex.isSuppressed()) {
                log.warn(strings[3] + ex.getMessage(), ex);
            }
            return "";
        }
    }

    public String getClassName() {
        try {
            return ServiceTargetInfo.resolveClassName(this.target);
        } catch (Throwable t) {
            throw new UnsupportedOperationException(t);
        }
    }

    public String getEndpointUrl() {
        throw new UnsupportedOperationException();
    }

    public String getNamespace() {
        String ns = "";
        try {
            ns = (String) ReflectionUtil.readField(target,
                    namespaceField);
            if (ns == null) {
                ns = "";
            }
        } catch (ReflectionException2 ex) {
            if (!ex.isSuppressed()) {
                log.warn(strings[6] + ex.getMessage(), ex);
            }
        }
        return ns;
    }

    private static char[] toXorChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length == 1) arr[0] ^= 101;
        return arr;
    }

    // XOR-decodes an embedded string with a five-byte rolling key
    private static String decodeString(char[] arr) {
        for (int i = 0; i < arr.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 101;
                    break;
            }
            arr[i] = (char) (arr[i] ^ key);
        }
        return new String(arr).intern();
    }
}
