package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Per-thread cache of the classes loaded by name, by class loader.
 */
class LoaderCacheThreadLocal extends ThreadLocal<Map<ClassLoader, Map<String, WeakReference<Class<?>>>>> {

    @Override
    protected Map<ClassLoader, Map<String, WeakReference<Class<?>>>> initialValue() {
        return new WeakHashMap<ClassLoader, Map<String, WeakReference<Class<?>>>>();
    }
}
