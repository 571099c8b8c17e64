package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class ReflectiveMethodCaller implements MethodCaller {
    public static final String methodName;
    public static final Class[] paramTypes;
    private final Logger logger;
    private static final String[] strings;
    static {
        strings = new String[] {
                /* 0 */ "",
                /* 1 */ "",
                /* 2 */ "" };
        // Decodes the method name and the messages.
        int J, L;
        char[] C = "".toCharArray();
        for (J = 0, L = C.length; J < L; J++) {
            switch (J % 5) {
                case 0:
                    C[J] = (char) (C[J] ^ 63);
                    break;
                case 1:
                    C[J] = (char) (C[J] ^ 78);
                    break;
                case 2:
                    C[J] = (char) (C[J] ^ 111);
                    break;
                case 3:
                    C[J] = (char) (C[J] ^ 8);
                    break;
                default:
                    C[J] = (char) (C[J] ^ 94);
            }
        }
        methodName = new String(C).intern();
        C = strings[1 - 1].toCharArray();
        for (J = 0, L = C.length; J < L; J++) {
            switch (J % 5) {
                case 0:
                    C[J] = (char) (C[J] ^ 63);
                    break;
                case 1:
                    C[J] = (char) (C[J] ^ 78);
                    break;
                case 2:
                    C[J] = (char) (C[J] ^ 111);
                    break;
                case 3:
                    C[J] = (char) (C[J] ^ 8);
                    break;
                default:
                    C[J] = (char) (C[J] ^ 94);
            }
        }
        strings[1 - 1] = new String(C).intern();
        C = strings[2 - 1].toCharArray();
        for (J = 0, L = C.length; J < L; J++) {
            switch (J % 5) {
                case 0:
                    C[J] = (char) (C[J] ^ 63);
                    break;
                case 1:
                    C[J] = (char) (C[J] ^ 78);
                    break;
                case 2:
                    C[J] = (char) (C[J] ^ 111);
                    break;
                case 3:
                    C[J] = (char) (C[J] ^ 8);
                    break;
                default:
                    C[J] = (char) (C[J] ^ 94);
            }
        }
        strings[2 - 1] = new String(C).intern();
        C = strings[3 - 1].toCharArray();
        for (J = 0, L = C.length; J < L; J++) {
            switch (J % 5) {
                case 0:
                    C[J] = (char) (C[J] ^ 63);
                    break;
                case 1:
                    C[J] = (char) (C[J] ^ 78);
                    break;
                case 2:
                    C[J] = (char) (C[J] ^ 111);
                    break;
                case 3:
                    C[J] = (char) (C[J] ^ 8);
                    break;
                default:
                    C[J] = (char) (C[J] ^ 94);
            }
        }
        strings[3 - 1] = new String(C).intern();
        paramTypes = new Class[]{
                String.class,
                String.class
        };
    }
    public ReflectiveMethodCaller(final Logger logger) {
        this.logger = logger;
    }

    public void callMethod(Object targetObject, final String value) {
        if (targetObject == null) {
            logger.debug(strings[3 - 1]);
            return;
        }
        try {
            ReflectionUtil.invokeMethod(targetObject,
                    methodName,
                    paramTypes,
                    new Object[] { strings[1 - 1], value });
        } catch (ReflectionException ex) {
            if (!ex.isSuppressed())
                logger.warn(strings[2 - 1] + ex.getMessage(), ex.getCause());
        }
    }

}
