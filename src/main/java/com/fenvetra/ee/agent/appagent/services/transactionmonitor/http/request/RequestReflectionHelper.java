package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.reflect.ClassUtil;
import org.apache.log4j.Logger;

public class RequestReflectionHelper implements HttpRequestWriter {

    private static Logger log = Logger.getLogger(decode(stringToChars("")));
    private static final RequestReflectionHelper INSTANCE = new RequestReflectionHelper();

    private static final String className = decode(stringToChars(""));
    private static final String[] strings = {
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")) };

    public static final RequestReflectionHelper getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isInstanceOfTarget(Object instance) {
        if (instance == null) {
            return false;
        }
        Class<?> httpRequestImplClass = null;
        try {
            httpRequestImplClass = ReflectionUtil.loadClass(className, false, instance.getClass().getClassLoader());
        } catch (ReflectionException2 e) {
            log.warn(strings[4]);
            return false;
        }
        return ReflectionUtil.isInstanceOf(httpRequestImplClass, instance);
    }

    @Override
    public boolean shouldSkip(Object instance) {
        try {
            Object ret = ReflectionUtil.invokeNoArgs(instance, strings[11]);
            return (Boolean) ret;
        } catch (ReflectionException2 e) {
            if(!e.isSuppressed()) log.warn(strings[10] + instance, e);
            return true;
        }
    }

    @Override
    public void injectContext(Object instance, CookieEntry data) {
        if (shouldSkip(instance)) {
            log.debug(strings[6]);
            return;
        }
        try {
            Object cookieEntry = createRemoteContext(data, ClassUtil.getClassLoader(instance));
            ReflectionUtil.invokeMethod(instance, strings[5], new Class<?>[] { cookieEntry.getClass() }, new Object[] { cookieEntry });
        } catch (ReflectionException2 e) {
            if(!e.isSuppressed()) log.warn(strings[7] + instance);
        }
    }

    @Override
    public void attachContext(Object instance, CookieEntry data) {
        data.setCounter(0);
        injectContext(instance, data);
    }

    private Object createRemoteContext(CookieEntry data, ClassLoader classLoader) throws ReflectionException2 {
        try {
            Class<?> cookieEntryClass = ReflectionUtil.loadClass(strings[3],true, classLoader);
            Object remoteContext = ReflectionUtil.newInstance(cookieEntryClass, AccessMode.PAIR_PARAMS, new Object[] { data.getName(), data.getValue() });
            ReflectionUtil.invokeMethod(remoteContext, strings[2], AccessMode.ATTRIBUTE_PARAMS, new Object[] { data.getAttribute() });
            ReflectionUtil.invokeMethod(remoteContext, strings[0], AccessMode.INT_PARAMS, new Object[] { Integer.valueOf(data.getIntValue()) });
            ReflectionUtil.invokeMethod(remoteContext, strings[1], AccessMode.TEXT_PARAMS, new Object[] { data.getTextValue() });
            return remoteContext;
        } catch (ReflectionException2 e) {
            throw new ReflectionException2(e);
        }
    }

    @Override
    public void setAttribute(Object instance, String name, String value) {
        if (shouldSkip(instance)) {
            return;
        }
        try {
            ReflectionUtil.invokeMethod(instance, strings[9], AccessMode.PAIR_PARAMS, new String[] { name, value });
        } catch (ReflectionException2 e) {
            if(!e.isSuppressed()) log.warn(strings[8], e);
        }
    }

    // Decodes the obfuscated string constants.
    private static char[] stringToChars(String x) { char[] c = x.toCharArray(); if (c.length == 1) c[0] = (char) (c[0] ^ 0x66); return c; }
    private static String decode(char[] chars) { int length = chars.length; for (int index = 0; length > index; ++index) { char ch = chars[index]; char key; switch (index % 5) { case 0: key = (char) 0x54; break; case 1: key = (char) 0x22; break; case 2: key = (char) 0x35; break; case 3: key = (char) 0x77; break; default: key = (char) 0x66; break; } chars[index] = (char) (ch ^ key); } return new String(chars).intern(); }

    /** Whether the object is a response this helper writes to. */
    public boolean isSupported(Object instance) {
        return isInstanceOfTarget(instance);
    }
}
