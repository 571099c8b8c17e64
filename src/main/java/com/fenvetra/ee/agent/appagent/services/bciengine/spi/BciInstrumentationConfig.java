package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEntry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The engine's registry of rules: the interceptor bindings, the class rules, the exit points, and the
 * methods woven so far (by id). Services add to it; the engine matches loaded classes against it.
 */
public class BciInstrumentationConfig implements Iterable<InterceptorBinding>
{
    private static final BciInstrumentationConfig DEFAULT = new BciInstrumentationConfig();

    private final List<InterceptorBinding> bindings = new CopyOnWriteArrayList<InterceptorBinding>();
    private final Collection<ClassMatchRule> classRules = new CopyOnWriteArraySet<ClassMatchRule>();
    private final List<ExitPointBinding> exitPoints = new CopyOnWriteArrayList<ExitPointBinding>();
    private final List<RegistrationListener> listeners = new CopyOnWriteArrayList<RegistrationListener>();
    private final List<BciEntry> entries = new ArrayList<BciEntry>();
    private final Collection<InterceptionConfig> excludedMethods = new CopyOnWriteArrayList<InterceptionConfig>();
    private final AtomicInteger version = new AtomicInteger();

    /** The registry of the agent's engine. */
    public static BciInstrumentationConfig getDefault()
    {
        return DEFAULT;
    }

    public void addBinding(InterceptorBinding binding)
    {
        if (!bindings.contains(binding))
        {
            bindings.add(binding);
            version.incrementAndGet();
        }
    }

    public void register(InterceptorBinding binding)
    {
        addBinding(binding);
    }

    public void add(InterceptorBinding binding)
    {
        addBinding(binding);
    }

    public void removeBinding(InterceptorBinding binding)
    {
        if (bindings.remove(binding))
        {
            version.incrementAndGet();
        }
    }

    public void addInterceptorBindings(Collection<InterceptorBinding> list)
    {
        for (InterceptorBinding b : list)
        {
            addBinding(b);
        }
    }

    public void removeInterceptorBindings(Collection<InterceptorBinding> list)
    {
        for (InterceptorBinding b : list)
        {
            removeBinding(b);
        }
    }

    public List<InterceptorBinding> getBindings()
    {
        return bindings;
    }

    public int size()
    {
        return bindings.size();
    }

    public void clear()
    {
        bindings.clear();
        version.incrementAndGet();
    }

    public Iterator<InterceptorBinding> iterator()
    {
        return bindings.iterator();
    }

    public void addRule(ClassMatchRule rule)
    {
        classRules.add(rule);
    }

    public void addClassRule(ClassMatchRule rule)
    {
        classRules.add(rule);
    }

    public void addClassMatchRule(ClassMatchRule rule)
    {
        classRules.add(rule);
    }

    public void add(ClassMatchRule rule)
    {
        classRules.add(rule);
    }

    public void addClassMatchRules(Collection<ClassMatchRule> rules)
    {
        classRules.addAll(rules);
    }

    /** The class rules; services add to it and take from it directly. */
    public Collection<ClassMatchRule> getClassMatchRules()
    {
        return classRules;
    }

    public void addExitPointBinding(ExitPointBinding exitPoint)
    {
        exitPoints.add(exitPoint);
    }

    public void addListener(RegistrationListener listener)
    {
        listeners.add(listener);
    }

    /** Bumped at each change of the bindings. */
    public int getVersion()
    {
        return version.get();
    }

    /** True when no binding's match point takes the class of this dotted name. */
    public boolean isUnmatched(String className)
    {
        for (InterceptorBinding b : bindings)
        {
            if (b.getClassMatch() != null && b.getClassMatch().matchesClass(className))
            {
                return false;
            }
        }
        return true;
    }

    /** True when a binding's match point takes this class (superclass and interfaces in internal form). */
    public boolean hasBindingsFor(String className, String superName, String[] interfaces)
    {
        for (InterceptorBinding b : bindings)
        {
            if (b.getClassMatch() != null && b.getClassMatch().matchesClass(className, superName, interfaces))
            {
                return true;
            }
        }
        return false;
    }

    /** The conditions of the methods never woven: a method that one of them takes gets no interceptor. */
    public Collection<InterceptionConfig> getMatchConditions()
    {
        return excludedMethods;
    }

    /** The bindings whose interceptors go into this method of this class. */
    public List<InterceptorBinding> getBindingsFor(String className, String superName, String[] interfaces, MethodInfo method)
    {
        List<InterceptorBinding> found = new ArrayList<InterceptorBinding>();
        for (InterceptionConfig excluded : excludedMethods)
        {
            if (excluded.isInstrumentable(method))
            {
                return found;
            }
        }
        for (InterceptorBinding b : bindings)
        {
            if (b.matches(className, superName, interfaces, method))
            {
                found.add(b);
            }
        }
        return found;
    }

    /** Records a woven method; the id returned is the one the woven code passes back. */
    public synchronized int addEntry(BciEntry entry)
    {
        entries.add(entry);
        return entries.size() - 1;
    }

    /** The woven method of this id, or null for an id never given. */
    public synchronized BciEntry getEntry(int id)
    {
        return id >= 0 && id < entries.size() ? entries.get(id) : null;
    }

    public BciEntry lookup(int id)
    {
        return getEntry(id);
    }

    /** The woven method of a hotspot id (the id its woven code passes). */
    public BciEntry getHotspot(int id)
    {
        return getEntry(id);
    }

    public BciEntry getMethodInfo(int id)
    {
        return getEntry(id);
    }

    /** Tells the registration listeners (and the bindings' own) that a method was woven. */
    public void fireMethodInstrumented(InterceptorBinding binding, String className, MethodInfo method)
    {
        int params = method.getParameters().size();
        for (RegistrationListener l : listeners)
        {
            l.onMethodInstrumented(binding, className, method, params);
        }
        if (binding.getHotspotListener() instanceof RegistrationListener)
        {
            ((RegistrationListener) binding.getHotspotListener()).onMethodInstrumented(binding, className, method, params);
        }
    }
}
