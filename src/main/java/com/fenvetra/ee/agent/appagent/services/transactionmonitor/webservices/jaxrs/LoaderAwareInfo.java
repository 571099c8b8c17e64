package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.jaxrs;

import com.fenvetra.ee.agent.util.ControlFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.collections.ClassKeyedMap;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap.ReferenceType;

public class LoaderAwareInfo extends JaxrsRequestInfo {

    public static final String loaderClassName =
            decodeString("".toCharArray());
    // Cached for class loaders in which the class could not be loaded
    private static final Object sentinel = new Object();
    // Class loaded per class loader of the target
    private static final ClassKeyedMap<ClassLoader, Object> loaderCache =
            new ClassKeyedMap<ClassLoader, Object>(ConcurrentReferenceHashMap.ReferenceType.WEAK,
                    ConcurrentReferenceHashMap.ReferenceType.WEAK);

    @Override
    public String getName() {

        if (null == name) {
            Object nameObj = null;
            try {
                nameObj = ReflectionUtil.getFieldValue(arguments[1], strings[4]);
            } catch (ReflectionException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[5], e);
                }
            }
            if (null != nameObj) {
                name = nameObj.toString();
            }
        }
        return name;
    }

    @Override
    protected Object lookupMethod() {

        try {
            return ReflectionUtil.getFieldValue(target, strings[1]);
        } catch (ReflectionException e) {
            if (!e.isIgnorable()) {
                logger.error(strings[0], e);
            }
            // give up
            return null;
        }
    }

    @Override
    protected Object invokeOnTarget() throws ReflectionException {

        Object vargsNameObj = null;
        if ((null != arguments[1])) {
            ClassLoader targetLoader = target.getClass().getClassLoader();
            Object loaderKey = loaderCache.get(targetLoader);
            if (null == loaderKey) {
                try {
                    loaderKey = ReflectionUtil.loadClass(loaderClassName, true, targetLoader);
                    if (null != loaderKey) {
                        loaderCache.put(targetLoader, loaderKey);
                        if (ControlFlags.primaryFlag != 0) {
                            loaderCache.put(targetLoader, sentinel);
                        }
                    } else {
                        loaderCache.put(targetLoader, sentinel);
                    }
                } catch (com.fenvetra.ee.agent.util.reflect.ReflectionException2 cnfe) {
                    throw new ReflectionException(strings[3], cnfe);
                }
            }
            if ((null != loaderKey) && (loaderKey != sentinel)) {
                vargsNameObj = ReflectionUtil.invokeMethod(target.getClass().getSuperclass(), target,
                                     strings[2], new Class[] {(Class) loaderKey},
                                     new Object[] {arguments[1]});
            }
        }
        return vargsNameObj;
    }

private static final String[] strings = {
decodeString("".toCharArray()),
decodeString("".toCharArray()),
decodeString("".toCharArray()),
decodeString("".toCharArray()),
decodeString("".toCharArray()),
decodeString("".toCharArray())
        };

    private static 
    String decodeString(char[] buf) {
        for (int i = 0, len = (buf = buf).length; i < len; i++) {
            buf[i] ^= i % 5 == 0 ? 47 : i % 5 == 1 ? 122 : i % 5 == 2 ? 33 : i % 5 == 3 ? 46 :
                      103;
        }
        return new String(buf).intern();
    }
}
