package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import java.util.Collection;

/**
 * The engine as the services see it: the registry they add rules to, the class rules, and the calls that
 * apply the rules to classes already loaded.
 */
public interface BciEngineContext extends InstrumentationRegistrar
{
    /** The class rules of the engine; services add to and remove from it. */
    Collection<ClassMatchRule> getMatchRules();

    default Collection<ClassMatchRule> getClassMatchRules()
    {
        return getMatchRules();
    }

    BciInstrumentationConfig getInterceptorRegistry();

    default BciInstrumentationConfig getRegistry()
    {
        return getInterceptorRegistry();
    }

    default BciInstrumentationConfig getBindings()
    {
        return getInterceptorRegistry();
    }

    default BciInstrumentationConfig getInstrumentationConfig()
    {
        return getInterceptorRegistry();
    }

    default BciInstrumentationConfig getClassMatcher()
    {
        return getInterceptorRegistry();
    }

    default BciInstrumentationConfig getMatchRegistry()
    {
        return getInterceptorRegistry();
    }

    default BciInstrumentationConfig getClassMatchRegistry()
    {
        return getInterceptorRegistry();
    }

    default BciInstrumentationConfig getBindingRegistry()
    {
        return getInterceptorRegistry();
    }

    default BciInstrumentationConfig getRuleRegistry()
    {
        return getInterceptorRegistry();
    }

    default BciInstrumentationConfig getClassMatchers()
    {
        return getInterceptorRegistry();
    }

    /** The registry of woven methods by hotspot id. */
    default BciInstrumentationConfig getHotspotRegistry()
    {
        return getInterceptorRegistry();
    }

    default BciInstrumentationConfig getMethodRegistry()
    {
        return getInterceptorRegistry();
    }

    default BciInstrumentationConfig getTransformService()
    {
        return getInterceptorRegistry();
    }

    /** The conditions of the methods never woven. */
    Collection<InterceptionConfig> getMatchConditions();

    /** The listeners of the engine's service properties. */
    PropertyListenerRegistry getPropertyListeners();

    default PropertyListenerRegistry getConfigChangeNotifier()
    {
        return getPropertyListeners();
    }

    default PropertyListenerRegistry getListenerRegistry()
    {
        return getPropertyListeners();
    }

    /** True when the agent runs restricted, so optional rules stay out. */
    boolean isRestricted();

    /** True while the engine is not yet joined to the JVM's instrumentation. */
    boolean isDeferredInitialization();

    boolean isEnabled();

    /** True when the JVM lets the engine transform classes already loaded. */
    boolean isReconfigurable();

    boolean isBatchRetransformEnabled();

    /** Applies the rules to the loaded classes of these (dotted) names. */
    void instrumentClasses(String... classNames) throws com.fenvetra.ee.agent.appagent.services.bciengine.BciException;

    /** Applies the rules anew to the loaded classes of these (dotted) names. */
    void reinstrumentClasses(String[] classNames);

    void retransform(String[] classNames) throws com.fenvetra.ee.agent.appagent.services.bciengine.BciException;

    /** Applies the rules registered since the last commit to the classes already loaded. */
    void commit();

    /** Applies all the rules anew to the classes already loaded, as after a change of the rules' settings. */
    void reinitialize();

    /** Runs a task of the engine's clients about these woven method ids once the engine's pending rules are applied. */
    void submit(com.fenvetra.ee.util.javaspecific.TaskRunnable task, String[] methodIds);
}
