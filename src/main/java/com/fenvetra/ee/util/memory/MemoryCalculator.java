package com.fenvetra.ee.util.memory;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import com.fenvetra.ee.util.logging.AgentLogger;

/**
 * Measures the memory an object takes through the JVM's instrumentation: the object alone, or
 * when recursive the object with every object it reaches, within a depth, a width (references
 * followed per object) and a limit (objects measured). Classes can be included or excluded by
 * name; sizes of at least the threshold are written to the memory log.
 */
public class MemoryCalculator {

    private final Instrumentation instrumentation;
    private final AgentLogger logger;
    private MemoryLogWriter logWriter;
    private volatile boolean recursive;
    private volatile int maxDepth = Integer.MAX_VALUE;
    private volatile int maxWidth = Integer.MAX_VALUE;
    private volatile int limit = Integer.MAX_VALUE;
    private volatile long threshold = Long.MAX_VALUE;
    private volatile Set<String> includedNames = Collections.emptySet();
    private volatile Set<String> excludedNames = Collections.emptySet();

    public MemoryCalculator(Instrumentation instrumentation, AgentLogger logger) {
        this.instrumentation = instrumentation;
        this.logger = logger;
    }

    void setLogWriter(MemoryLogWriter logWriter) {
        this.logWriter = logWriter;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }

    public void setIncludedNames(Set<String> names) {
        this.includedNames = names == null ? Collections.<String>emptySet() : names;
    }

    public void setExcludedNames(Set<String> names) {
        this.excludedNames = names == null ? Collections.<String>emptySet() : names;
    }

    private boolean measured(Class<?> type) {
        String name = type.getName();
        if (excludedNames.contains(name)) {
            return false;
        }
        return includedNames.isEmpty() || includedNames.contains(name);
    }

    public long sizeOf(Object root) {
        if (root == null) {
            return 0L;
        }
        if (!recursive) {
            return instrumentation.getObjectSize(root);
        }
        Map<Object, Boolean> seen = new IdentityHashMap<Object, Boolean>();
        ArrayDeque<Object[]> pending = new ArrayDeque<Object[]>();
        pending.add(new Object[] { root, Integer.valueOf(0) });
        seen.put(root, Boolean.TRUE);
        long total = 0L;
        int count = 0;
        while (!pending.isEmpty() && count < limit) {
            Object[] next = pending.poll();
            Object o = next[0];
            int depth = ((Integer) next[1]).intValue();
            Class<?> type = o.getClass();
            if (o != root && !measured(type)) {
                continue;
            }
            total += instrumentation.getObjectSize(o);
            count++;
            if (depth >= maxDepth) {
                continue;
            }
            int width = 0;
            if (type.isArray()) {
                if (!type.getComponentType().isPrimitive()) {
                    int n = Array.getLength(o);
                    for (int i = 0; i < n && width < maxWidth; i++) {
                        width += follow(Array.get(o, i), depth, seen, pending);
                    }
                }
                continue;
            }
            for (Class<?> c = type; c != null && width < maxWidth; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (width >= maxWidth) {
                        break;
                    }
                    if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) {
                        continue;
                    }
                    try {
                        f.setAccessible(true);
                        width += follow(f.get(o), depth, seen, pending);
                    } catch (RuntimeException e) {
                        // a field of a module that isn't open to the agent: not followed
                    } catch (IllegalAccessException e) {
                        // not followed
                    }
                }
            }
        }
        if (total >= threshold) {
            String line = root.getClass().getName() + ' ' + total + ' ' + count;
            if (logWriter != null) {
                logWriter.write(line);
            } else if (logger != null && logger.isDebugEnabled()) {
                logger.debug(line);
            }
        }
        return total;
    }

    private static int follow(Object value, int depth, Map<Object, Boolean> seen, ArrayDeque<Object[]> pending) {
        if (value == null || seen.put(value, Boolean.TRUE) != null) {
            return 0;
        }
        pending.add(new Object[] { value, Integer.valueOf(depth + 1) });
        return 1;
    }
}
