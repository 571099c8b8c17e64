package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class BytecodeInjectionInterceptor extends AbstractBciInterceptor {

    private static final int interceptorId;
    private static final String definerClassName;
    private static final String description;
    private static final String injectorClassName;
    private static final String name;
    private static final String bridgeClassName;
    private static final ThreadLocal<Object[]> objectArgs;
    private static final ThreadLocal<Class<?>[]> classTypes;
    private static final ThreadLocal<Object[]> reflectArgs;
    private static final ThreadLocal<Class<?>[]> reflectTypes;

    // Per-thread cache of loaded classes, keyed by class loader
    private static final ThreadLocal<Map<ClassLoader, Map<String, WeakReference<Class<?>>>>> classLoaderCaches;

    private static Logger logger;

    private static final String[] decodedStrings;

    static {
        String[] strings = new String[17];

        bridgeClassName = decodeString(encodeChars(""));
        description = decodeString(encodeChars(""));
        definerClassName = decodeString(encodeChars(""));
        injectorClassName = decodeString(encodeChars(""));
        name = decodeString(encodeChars(""));

        strings[0] = decodeString(encodeChars(""));
        strings[1] = decodeString(encodeChars(""));
        strings[2] = decodeString(encodeChars(""));
        strings[3] = decodeString(encodeChars(""));
        strings[4] = decodeString(encodeChars(""));
        strings[5] = decodeString(encodeChars(""));
        strings[6] = decodeString(encodeChars(""));
        strings[7] = decodeString(encodeChars(""));
        strings[8] = decodeString(encodeChars(""));
        strings[9] = decodeString(encodeChars(""));
        strings[10] = decodeString(encodeChars(""));
        strings[11] = decodeString(encodeChars(""));
        strings[12] = decodeString(encodeChars(""));
        strings[13] = decodeString(encodeChars(""));
        strings[14] = decodeString(encodeChars(""));
        strings[15] = decodeString(encodeChars(""));
        strings[16] = decodeString(encodeChars(""));
        decodedStrings = strings;

        interceptorId = FastInterceptorClassRegistry.Id.Akka220RemoteProtocolTransactionDecorator.ordinal();
        logger = Logger.getLogger(decodeString(encodeChars("")));

        objectArgs = new ObjectArgsThreadLocal();
        classTypes = new ClassTypesThreadLocal();
        reflectArgs = new ReflectArgsThreadLocal();
        reflectTypes = new ReflectTypesThreadLocal();
        classLoaderCaches = new ClassCacheThreadLocal();
    }

    public Object onMethodBeginTracked(final Object objectBeingInstrumented, final String callerClassName,
                                   final String callerMethodName, final Object[] params, final int callerId) {
        logger.debug(decodedStrings[1]);
        final String bytecode = ExitCallTracker.takeStashedExitCall();

        if (bytecode == null) {
            logger.debug(decodedStrings[8]);
            return null;
        }

        final Class<?>[] classTypes = BytecodeInjectionInterceptor.classTypes.get();
        final Object[] objectArgs = BytecodeInjectionInterceptor.objectArgs.get();
        final Class<?>[] reflectTypes = BytecodeInjectionInterceptor.reflectTypes.get();
        final Object[] reflectArgs = BytecodeInjectionInterceptor.reflectArgs.get();

        byte[] bytecodeBytes = null;
        try {
            bytecodeBytes = bytecode.getBytes(decodedStrings[5]);
        } catch (Exception ex) {
            logger.error(decodedStrings[11]);
            return null;
        }

        final Map<String, WeakReference<Class<?>>> classCache = getClassCache(objectBeingInstrumented.getClass().getClassLoader());

        final ClassLoader originalContextClassLoader = objectBeingInstrumented.getClass().getClassLoader();

        if (logger.isDebugEnabled()) {
            logger.debug(decodedStrings[3] + originalContextClassLoader);
        }

        final Class<?> definerClazz = loadClass(classCache, definerClassName, originalContextClassLoader);
        final Class<?> injectorClazz = loadClass(classCache, injectorClassName, originalContextClassLoader);
        final Class<?> bridgeClazz = loadClass(classCache, bridgeClassName, originalContextClassLoader);

        if (definerClazz == null || injectorClazz == null || bridgeClazz == null) {
            return null;
        }

        try {
            // 1. Create the provider

            classTypes[0] = byte[].class;
            objectArgs[0] = bytecodeBytes;

            Object definerObj = ReflectionUtil.invokeStatic(definerClazz, definerClazz,
                    decodedStrings[13],
                    classTypes, objectArgs);

            if (definerObj == null) {
                return null;
            }

            // 2. Create the injector
            Object injectorObj = ReflectionUtil.invokeStatic(injectorClazz, injectorClazz,
                    decodedStrings[4],
                    ReflectionUtil.NO_PARAM_TYPES, ReflectionUtil.NO_ARGS);

            if (injectorObj == null) {
                return null;
            }

            // 3. Set the provider

            classTypes[0] = definerClazz;
            objectArgs[0] = definerObj;

            ReflectionUtil.invokeMethod(injectorObj,
                    decodedStrings[6],
                    classTypes, objectArgs);

            // 4. Create bridge
            Object bridgeProvider = ReflectionUtil.invokeNoArgMethod(injectorObj,
                    decodedStrings[2]
            );
            if (bridgeProvider == null) {
                return null;
            }

            // 5. Create bridge builder

            Object bridgeObj = ReflectionUtil.invokeStatic(bridgeClazz, bridgeClazz,
                    decodedStrings[4],
                    ReflectionUtil.NO_PARAM_TYPES, ReflectionUtil.NO_ARGS);

            if (bridgeObj == null) {
                return null;
            }

            // 6. Set the bridge

            reflectTypes[1] = bridgeProvider.getClass();
            reflectArgs[1] = bridgeProvider;

            ReflectionUtil.invokeMethod(bridgeObj, decodedStrings[0],
                    reflectTypes, reflectArgs);

            // 7. Create the bridge
            Object bridge = ReflectionUtil.invokeNoArgMethod(bridgeObj,
                    decodedStrings[2]
            );

            classTypes[0] = bridge.getClass();
            objectArgs[0] = bridge;

            ReflectionUtil.invokeMethod(objectBeingInstrumented,
                    decodedStrings[7],
                    classTypes, objectArgs);

            logger.debug(decodedStrings[9] + bytecode);
        } catch (ReflectionException2 expt) {

            if (!expt.isSuppressed()) {
                logger.error(decodedStrings[12] + expt);
                logger.debug(decodedStrings[10], expt);
            }
            return null;
        } catch (Exception expt) {
            logger.error(decodedStrings[12] + expt);
            logger.debug(decodedStrings[10], expt);
            return null;
        } finally {
            classTypes[0] = null;
            objectArgs[0] = null;

            reflectTypes[1] = null;
            reflectArgs[1] = null;
        }
        return null;
    }

    public void onMethodEndTracked(final Object objectBeingInstrumented, final Object retVal, final String callerClassName,
                                   final String callerMethodName, final Object[] params,
                                   final Throwable exception, final Object context, final int callerId) {

    }

    public int getInterceptorId() {
        return interceptorId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean shouldPassReturnValueToOnMethodEnd() {
        return true;
    }

    private Class<?> loadClass(Map<String, WeakReference<Class<?>>> classCache, String className, ClassLoader loader) {
        Class<?> clazz = null;
        WeakReference<Class<?>> classReference = classCache.get(className);

        if (classReference != null) {
            clazz = classReference.get();
        }

        if (clazz == null) {
            try {
                clazz = Class.forName(className, true, loader);
                classCache.put(clazz.getName(), new WeakReference<Class<?>>(clazz));
            } catch (Exception expt) {
                logger.error(decodedStrings[16] + className + decodedStrings[15] + expt);
                logger.debug(decodedStrings[14], expt);
            }
        }

        return clazz;
    }

    private Map<String, WeakReference<Class<?>>> getClassCache(
            ClassLoader original) {
        final Map<ClassLoader, Map<String, WeakReference<Class<?>>>> map = BytecodeInjectionInterceptor.classLoaderCaches
                .get();

        Map<String, WeakReference<Class<?>>> cache = map.get(original);
        if (cache == null) {
            cache = new WeakHashMap<String, WeakReference<Class<?>>>();
            map.put(original, cache);
        }

        return cache;
    }

    private static char[] encodeChars(String input) {
        char[] tmp = input.toCharArray();
        if (tmp.length == 1)
            tmp[0] = (char) (tmp[0] ^ 'k');
        return tmp;
    }

    private static String decodeString(final char[] input) {
        char[] tmp = input;

        for (int i = 0, tmpLength = tmp.length; i < tmpLength; i++) {
            switch (i % 5) {
                case 0:
                    tmp[i] = (char) (tmp[i] ^ 'R');
                    break;
                case 1:
                    tmp[i] = (char) (tmp[i] ^ 'T');
                    break;
                case 2:
                    tmp[i] = (char) (tmp[i] ^ 'C');
                    break;
                case 3:
                    tmp[i] = (char) (tmp[i] ^ ',');
                    break;
                default:
                    tmp[i] = (char) (tmp[i] ^ 'k');
            }
        }

        return new String(tmp).intern();
    }
}
