package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public final class ServiceTargetInfo extends ExitCallContext {
    private static final String[] strings;

    static {
        String[] arr = new String[5];
        arr[0] = decodeString(toXorChars(""));
        arr[1] = decodeString(toXorChars(""));
        arr[2] = decodeString(toXorChars(""));
        arr[3] = decodeString(toXorChars(""));
        arr[4] = decodeString(toXorChars(""));
        strings = arr;
    }

    private static final Logger log = Logger
            .getLogger(decodeString(toXorChars("")));
    private static final String[] displayNameFields = { decodeString(toXorChars("")),
            decodeString(toXorChars("")) };
    private static final String[] runtimeNameFields = {
            decodeString(toXorChars("")), decodeString(toXorChars("")) };
    private static final String[] classNameFields = { decodeString(toXorChars("")) };
    private final String qualifiedClassName;
    private final String simpleClassName;
    private final String runtimeName;
    private final String displayName;

    public ServiceTargetInfo(Object target) {
        super((AbstractExitPointInterceptor2) null);
        boolean isAgentChangesEnabled = AgentFlags.primaryFlag;
        qualifiedClassName = resolveClassName(target);
        simpleClassName = simplifyName(qualifiedClassName);
        runtimeName = readRuntimeName(target);
        displayName = readDisplayName(target);
        if (isAgentChangesEnabled) {
            AgentFlags.counter++;
        }
    }

    public String getSimpleClassName() {
        return simpleClassName;
    }

    public String getQualifiedClassName() {
        return qualifiedClassName;
    }

    public String getRuntimeName() {
        return runtimeName;
    }

    public String getDisplayName() {
        return displayName;
    }

    private String simplifyName(String name) {
        if (StringUtil.isEmpty(name)) {
            return "";
        }
        try {
            int i = name.lastIndexOf("");
            return name.substring(i + 1, name.length());
        } catch (IndexOutOfBoundsException ex) {
            if (log.isDebugEnabled()) {
                log.debug(strings[3], ex);
            }
            return "";
        }
    }

    private String readRuntimeName(Object target) {
        try {
            return (String) ReflectionUtil
                    .readFieldPath(target, runtimeNameFields);
        } catch (ReflectionException2 ex) {
            if (log.isDebugEnabled()) {
                log.debug(strings[4], ex);
            }
            return "";
        }
    }

    private String readDisplayName(Object target) {
        try {
            return (String) ReflectionUtil
                    .readFieldPath(target, displayNameFields);
        } catch (ReflectionException2 ex) {
            if (log.isDebugEnabled()) {
                log.debug(strings[2], ex);
            }
            return "";
        }
    }

    public static String resolveClassName(Object target) {
        String className = WebServiceReflectionHelper.readString(target);
        if (className == null) {
            try {
                Object wrapped = ReflectionUtil.invokeMethod(target, strings[1],
                        AccessMode.STRING_PARAM, classNameFields);
                className = WebServiceReflectionHelper.readString(wrapped);
            } catch (ReflectionException2 ex) {
                if (log.isDebugEnabled()) {
                    log.debug(strings[0], ex);
                }
            }
        }
        if (className == null) {
            className = "";
        }
        return className;
    }

    private static char[] toXorChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length == 1) arr[0] ^= 89;
        return arr;
    }

    // XOR-decodes an embedded string with a five-byte rolling key
    private static String decodeString(char[] arr) {
        for (int i = 0; i < arr.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 89;
                    break;
            }
            arr[i] = (char) (arr[i] ^ key);
        }
        return new String(arr).intern();
    }
}
