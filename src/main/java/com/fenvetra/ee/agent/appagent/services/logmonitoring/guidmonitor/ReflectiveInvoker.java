package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectiveInvoker {

    private static final Logger logger;
    // Weakly held lookups, indexed by the target's index
    private static WeakReference<Class<?>>[] classCache;
    private static WeakReference<Method>[] primaryMethodCache;
    private static WeakReference<Method>[] secondaryMethodCache;
    private static final String[] strings = {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };

    static {
        logger = Logger.getLogger(decode(prepare("")));
        classCache = new WeakReference[2];
        primaryMethodCache = new WeakReference[2];
        secondaryMethodCache = new WeakReference[2];
    }

    public static boolean invokeQuietly(ReflectiveTarget target, String arg) {
        try {
            ReflectiveInvoker.invokeMethod(target, arg);
            return true;
        }
        catch (ClassNotFoundException cnfe) {
            logger.trace(strings[3] + target.getClassName() + strings[4] + Thread.currentThread().getContextClassLoader(), cnfe);
        }
        catch (IllegalAccessException iae) {
            logger.warn(strings[2] + target.getMethodName() + strings[5] + Thread.currentThread().getContextClassLoader(), iae);
        }
        catch (NoSuchMethodException nsme) {
            logger.info(strings[1] + target.getClassName() + "" + target.getMethodName() + strings[7] + Thread.currentThread().getContextClassLoader(), nsme);
        }
        catch (Throwable t) {
            logger.trace(strings[6], t);
            t.printStackTrace();
        }
        return false;
    }

    public static boolean invokeSimpleQuietly(ReflectiveTarget target) {
        try {
            ReflectiveInvoker.invokeSimpleMethod(target);
            return true;
        }
        catch (ClassNotFoundException cnfe) {
            logger.trace(strings[3] + target.getClassName() + strings[4] + Thread.currentThread().getContextClassLoader(), cnfe);
        }
        catch (IllegalAccessException iae) {
            logger.warn(strings[2] + target.getMethodName() + strings[5] + Thread.currentThread().getContextClassLoader(), iae);
        }
        catch (NoSuchMethodException nsme) {
            logger.info(strings[1] + target.getClassName() + "" + target.getMethodName() + strings[7] + Thread.currentThread().getContextClassLoader(), nsme);
        }
        catch (Throwable t) {
            logger.trace(strings[6], t);
            t.printStackTrace();
        }
        return false;
    }

    public static void invokeSimpleMethod(ReflectiveTarget target) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> targetClass = ReflectiveInvoker.resolveClass(target.getClassName(), target.getIndex());
        Method method = ReflectiveInvoker.resolveMethod(targetClass, target.getSimpleMethodName(), target.getSimpleParameterTypes(), target.getIndex(), false);
        method.invoke(null, target.getArgument());
    }

    public static void invokeMethod(ReflectiveTarget target, String arg) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> targetClass = ReflectiveInvoker.resolveClass(target.getClassName(), target.getIndex());
        Method method = ReflectiveInvoker.resolveMethod(targetClass, target.getMethodName(), target.getParameterTypes(), target.getIndex(), true);
        method.invoke(null, target.getArgument(), arg);
    }

    private static Class<?> resolveClass(String className, int targetId) throws ClassNotFoundException {
        if (classCache[targetId] != null) {
            Class cached = classCache[targetId].get();
            if (cached != null) {
                return cached;
            }
        }
        Class loaded = ReflectionUtil.loadClass(className, false, Thread.currentThread().getContextClassLoader());
        if (loaded != null) {
            classCache[targetId] = new WeakReference<>(loaded);
            if (AgentFlags.controlFlag == 0) {
                return loaded;
            }
        }
        throw new ClassNotFoundException(strings[0]);
    }

    private static Method resolveMethod(Class<?> targetClass, String methodName, Class<?>[] paramTypes, int targetId, boolean usePrimaryCache) throws NoSuchMethodException {
        int flag = AgentFlags.controlFlag;
        WeakReference[] cache;
        if (usePrimaryCache) {
            cache = primaryMethodCache;
            if (flag != 0) {
                cache = secondaryMethodCache;
            }
        } else {
            cache = secondaryMethodCache;
        }
        if (cache[targetId] != null) {
            Method cached = (Method)cache[targetId].get();
            if (cached != null) {
                return cached;
            }
        }
        Method method = targetClass.getMethod(methodName, paramTypes);
        if (method != null) {
            cache[targetId] = new WeakReference<>(method);
            if (flag == 0) {
                return method;
            }
        }
        throw new NoSuchMethodException(strings[9] + methodName + strings[8] + targetClass.getName());
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x49);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            char c = chars[index];
            switch (index % 5) {
                case 0:
                    chars[index] = (char)(c ^ 8);
                    continue;
                case 1:
                    chars[index] = (char)(c ^ 0x75);
                    continue;
                case 2:
                    chars[index] = (char)(c ^ 0x7C);
                    continue;
                case 3:
                    chars[index] = (char)(c ^ 0x42);
                    continue;
                default:
                    chars[index] = (char)(c ^ 0x49);
                    continue;
            }
        }
        return new String(chars).intern();
    }
}
