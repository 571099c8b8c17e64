package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciInstrumentationConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ExitPointBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import java.util.LinkedHashSet;
import java.util.Set;
import org.apache.log4j.Logger;

/**
 * The bindings one service installs into the engine, changed as a whole: {@link #begin()}, add the
 * bindings, {@link #commit()}. A full update replaces the bindings the session installed before; an
 * incremental one adds to them. Committing applies the change to the classes already loaded.
 */
public class InstrumentationSession
{
    private final Logger logger;
    private final BciEngineContext engine;
    private final boolean incrementalByDefault;
    private final Set<InterceptorBinding> installed = new LinkedHashSet<InterceptorBinding>();
    private final Set<InterceptorBinding> staged = new LinkedHashSet<InterceptorBinding>();
    private final Set<InterceptorBinding> removed = new LinkedHashSet<InterceptorBinding>();
    private boolean incremental;

    public InstrumentationSession(Logger logger, BciEngineContext engine)
    {
        this(logger, engine, false);
    }

    public InstrumentationSession(Logger logger, BciEngineContext engine, boolean incremental)
    {
        this.logger = logger;
        this.engine = engine;
        this.incrementalByDefault = incremental;
        this.incremental = incremental;
    }

    private BciInstrumentationConfig registry()
    {
        return engine.getInterceptorRegistry();
    }

    // ---- starting a change

    public synchronized void begin()
    {
        staged.clear();
        removed.clear();
        incremental = incrementalByDefault;
    }

    public void open()
    {
        begin();
    }

    public void beginSession()
    {
        begin();
    }

    public void beginUpdate()
    {
        begin();
    }

    public void beginRegistration()
    {
        begin();
    }

    public void beginUnregistration()
    {
        begin();
    }

    public void reopen()
    {
        begin();
    }

    public void start()
    {
        begin();
    }

    public synchronized void beginIncrementalUpdate()
    {
        begin();
        incremental = true;
    }

    public synchronized void beginFullUpdate()
    {
        begin();
        incremental = false;
    }

    // ---- the bindings of the change

    public synchronized void addBinding(InterceptorBinding binding)
    {
        removed.remove(binding);
        staged.add(binding);
    }

    public void add(InterceptorBinding binding)
    {
        addBinding(binding);
    }

    public void addToInstall(InterceptorBinding binding)
    {
        addBinding(binding);
    }

    public void addRule(InterceptorBinding binding)
    {
        addBinding(binding);
    }

    public void register(InterceptorBinding binding)
    {
        addBinding(binding);
    }

    public void addInterceptorBinding(InterceptorBinding binding)
    {
        addBinding(binding);
    }

    public void addTransformation(InterceptorBinding binding)
    {
        addBinding(binding);
    }

    public void addInstrumentation(BciInstrumentation instrumentation)
    {
        addBinding(instrumentation);
    }

    public void addPojoRule(BciInstrumentation instrumentation)
    {
        addBinding(instrumentation);
    }

    /** Adds the binding to the change and gives it back. */
    public InterceptorBinding createBinding(BciInstrumentation instrumentation)
    {
        addBinding(instrumentation);
        return instrumentation;
    }

    /** Registers an exit point with the engine at once. */
    public void addExitPointBinding(ExitPointBinding exitPoint)
    {
        registry().addExitPointBinding(exitPoint);
    }

    public void add(ExitPointBinding exitPoint)
    {
        addExitPointBinding(exitPoint);
    }

    public void remove(InterceptorBinding binding)
    {
        removeBinding(binding);
    }

    public synchronized void removeBinding(InterceptorBinding binding)
    {
        staged.remove(binding);
        removed.add(binding);
    }

    /** Forgets the bindings added since {@link #begin()}. */
    public synchronized void clearRules()
    {
        staged.clear();
    }

    public void clear()
    {
        clearRules();
    }

    /** The bindings this session has installed. */
    public synchronized Set<InterceptorBinding> getBindings()
    {
        return new LinkedHashSet<InterceptorBinding>(installed);
    }

    // ---- applying the change

    public void commit() throws BciException
    {
        synchronized (this)
        {
            BciInstrumentationConfig registry = registry();
            if (!incremental)
            {
                for (InterceptorBinding b : installed)
                {
                    if (!staged.contains(b))
                    {
                        registry.removeBinding(b);
                    }
                }
                installed.clear();
            }
            for (InterceptorBinding b : removed)
            {
                registry.removeBinding(b);
                installed.remove(b);
            }
            for (InterceptorBinding b : staged)
            {
                registry.addBinding(b);
                installed.add(b);
            }
            if (logger != null && logger.isDebugEnabled())
            {
                logger.debug("instrumentation session committed " + staged.size() + " binding(s), " + installed.size() + " installed");
            }
            staged.clear();
            removed.clear();
            incremental = incrementalByDefault;
        }
        applyToLoadedClasses();
    }

    private void applyToLoadedClasses() throws BciException
    {
        try
        {
            engine.commit();
        }
        catch (RuntimeException e)
        {
            throw new BciException("could not apply the rules to the loaded classes", e);
        }
    }

    public void apply() throws BciException
    {
        commit();
    }

    public void applyRules() throws BciException
    {
        commit();
    }

    public void install() throws BciException
    {
        commit();
    }

    public void end() throws BciException
    {
        commit();
    }

    public void applyBindings() throws BciException
    {
        commit();
    }

    public void finish() throws BciException
    {
        commit();
    }

    public void commitSession() throws BciException
    {
        commit();
    }

    /** Takes every binding of this session out of the engine. */
    public void reset() throws BciException
    {
        synchronized (this)
        {
            for (InterceptorBinding b : installed)
            {
                registry().removeBinding(b);
            }
            installed.clear();
            staged.clear();
            removed.clear();
        }
        applyToLoadedClasses();
    }
}
