package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

/**
 * A rule: the interceptor class that the engine weaves into the methods that a match point selects.
 * Built from any rule type (their supertype {@link ClassMatchSpec}) with the interceptor class second.
 */
public class InterceptorBinding implements Cloneable
{
    private ClassMatchSpec classMatch;
    private final Class<?> interceptorClass;
    private boolean enabled = true;
    private boolean transactionRule;
    private boolean flag;
    private HotspotListener hotspotListener;
    private InterceptorLimits limits;
    private InterceptorConfigSnapshot configSnapshot;
    private Object options;
    private Object transactionOptions;
    private Object dataGatherer;
    private Object context;
    private Object attachment;
    private Object interceptor;
    private Object config;
    private String targetInfo;
    private InterceptorDefinition definition;
    private String group;
    private String propertyKey;
    private String configKey;

    public InterceptorBinding(ClassMatchSpec classMatch, Class<?> interceptorClass)
    {
        this.classMatch = classMatch;
        this.interceptorClass = interceptorClass;
    }

    public ClassMatchSpec getClassMatch()
    {
        return classMatch;
    }

    public void setClassMatch(ClassMatchSpec classMatch)
    {
        this.classMatch = classMatch;
    }

    /** The interceptor class of this binding. */
    public Class<?> getInterceptorClass()
    {
        return interceptorClass;
    }

    public String getInterceptorName()
    {
        return interceptorClass.getName();
    }

    /** The interceptor instance given to this binding, or null where the engine makes one of the class. */
    public Object getInterceptor()
    {
        return interceptor;
    }

    public void setInterceptor(Object interceptor)
    {
        this.interceptor = interceptor;
    }

    /** Takes as this binding's interceptor the instance of its class bound on the boot side, if one is. */
    public void prepare()
    {
        if (interceptor != null)
        {
            return;
        }
        int ids = FastInterceptorClassRegistry.Id.values().length;
        for (int i = 0; i < ids; i++)
        {
            AFastMethodInterceptor bound = FastInterceptorClassRegistryBoot.getFastInterceptorInstance(i);
            if (bound != null && bound.getClass() == interceptorClass)
            {
                interceptor = bound;
                return;
            }
        }
    }

    /** The configuration this binding was read from (XML configuration), if any. */
    public Object getConfig()
    {
        return config;
    }

    public void setConfig(Object config)
    {
        this.config = config;
    }

    public String getTargetInfo()
    {
        return targetInfo;
    }

    public void setTargetInfo(String targetInfo)
    {
        this.targetInfo = targetInfo;
    }

    public InterceptorDefinition getDefinition()
    {
        return definition;
    }

    public void setDefinition(InterceptorDefinition definition)
    {
        this.definition = definition;
    }

    /** True when this binding applies to the method of that class (its superclass and interfaces in internal form). */
    public boolean matches(String className, String superName, String[] interfaces, MethodInfo method)
    {
        return classMatch != null && classMatch.matchesClass(className, superName, interfaces) && classMatch.matchesMethod(method);
    }

    public void enable()
    {
        enabled = true;
    }

    public void activate()
    {
        enabled = true;
    }

    /** Woven calls reach the interceptor only while its binding is enabled. */
    public boolean isEnabled()
    {
        return enabled;
    }

    public void markTransactionRule()
    {
        transactionRule = true;
    }


    public void setFlag()
    {
        flag = true;
    }


    public HotspotListener getHotspotListener()
    {
        return hotspotListener;
    }

    public HotspotListener getListener()
    {
        return hotspotListener;
    }

    public void setHotspotListener(HotspotListener hotspotListener)
    {
        this.hotspotListener = hotspotListener;
    }

    /** The match point (a transaction definition) that the binding's interceptor finds through {@link #getListener()}. */
    public void setMatchPoint(HotspotListener matchPoint)
    {
        this.hotspotListener = matchPoint;
    }


    public void setLimits(InterceptorLimits limits)
    {
        this.limits = limits;
    }


    public void setConfigSnapshot(InterceptorConfigSnapshot configSnapshot)
    {
        this.configSnapshot = configSnapshot;
    }

    public Object getOptions()
    {
        return options;
    }

    public void setOptions(Object options)
    {
        this.options = options;
    }

    public Object getTransactionOptions()
    {
        return transactionOptions;
    }

    public void setTransactionOptions(Object transactionOptions)
    {
        this.transactionOptions = transactionOptions;
    }


    public void setDataGatherer(Object dataGatherer)
    {
        this.dataGatherer = dataGatherer;
    }

    public Object getContext()
    {
        return context;
    }

    public void setContext(Object context)
    {
        this.context = context;
    }

    public Object getAttachment()
    {
        return attachment;
    }

    public void attach(Object attachment)
    {
        this.attachment = attachment;
    }


    public void setGroup(String group)
    {
        this.group = group;
    }

    public void setGroupName(String group)
    {
        this.group = group;
    }

    public String getPropertyKey()
    {
        return propertyKey;
    }

    public void setPropertyKey(String propertyKey)
    {
        this.propertyKey = propertyKey;
    }

    public String getConfigKey()
    {
        return configKey;
    }

    public void setConfigKey(String configKey)
    {
        this.configKey = configKey;
    }

    public InterceptorBinding clone()
    {
        try
        {
            InterceptorBinding copy = (InterceptorBinding) super.clone();
            copy.classMatch = classMatch == null ? null : classMatch.clone();
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public String toString()
    {
        return interceptorClass.getName() + " @ " + classMatch;
    }
}
