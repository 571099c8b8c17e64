package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The hotspot methods registered for weaving, by class: those of generic classes or the others.
 */
class MethodCache {

    private static final Logger logger = Logger.getLogger(MethodCache.class);

    private final boolean generic;
    private final HotspotService service;
    private final Map<String, Set<String>> methodsByClass = new ConcurrentHashMap<String, Set<String>>();

    MethodCache(boolean generic, HotspotService service, Object unused) {
        this.generic = generic;
        this.service = service;
    }

    boolean contains(String className, String methodName) {
        Set<String> methods = methodsByClass.get(className);
        return methods != null && methods.contains(methodName);
    }

    /** Adds the method; true if it was not there yet. */
    boolean add(String className, String methodName) {
        Set<String> methods = methodsByClass.get(className);
        if (methods == null) {
            Set<String> created = ConcurrentHashMap.newKeySet();
            methods = methodsByClass.putIfAbsent(className, created);
            if (methods == null) {
                methods = created;
            }
        }
        return methods.add(methodName);
    }

    /** Notes a call of the method; true if the method was not known yet. */
    boolean markCalled(String className, String methodName) {
        return add(className, methodName);
    }

    void dump(String title) {
        logger.info(title + (generic ? " generic " : " ") + methodsByClass);
    }

    /** Adds a rule weaving the hotspot interceptor into each method to the session. */
    void writeTo(InstrumentationSession session) {
        for (Map.Entry<String, Set<String>> entry : methodsByClass.entrySet()) {
            Set<String> methods = entry.getValue();
            InterceptorSpec spec = new InterceptorSpec(entry.getKey(), methods.toArray(new String[methods.size()]));
            session.add(new InterceptorBinding(spec, HotspotInterceptor.class));
        }
    }

    void describeTo(MethodDescriptorSet descriptors) {
        for (Map.Entry<String, Set<String>> entry : methodsByClass.entrySet()) {
            Set<String> methods = entry.getValue();
            descriptors.addMethods(entry.getKey(), methods.toArray(new String[methods.size()]));
        }
    }
}
