package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/**
 * A rule: the interceptor class that the engine weaves into the methods that a match point selects.
 * Built from any rule type ({@link InstrumentationSpec}) with the interceptor class second.
 */
public class InterceptorBinding implements Cloneable
{
    private InstrumentationSpec classMatch;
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
    private String group;
    private String propertyKey;
    private String configKey;

    public InterceptorBinding(InstrumentationSpec classMatch, Class<?> interceptorClass)
    {
        this.classMatch = classMatch;
        this.interceptorClass = interceptorClass;
    }

    public InstrumentationSpec getClassMatch()
    {
        return classMatch;
    }

    public void setClassMatch(InstrumentationSpec classMatch)
    {
        this.classMatch = classMatch;
    }

    /** The interceptor class of this binding. */
    public Class<?> getInterceptor()
    {
        return interceptorClass;
    }

    /** True when this binding applies to the method of that (dotted) class. */
    public boolean matches(String className, MethodInfo method)
    {
        return classMatch != null && classMatch.matchesClass(className) && classMatch.matchesMethod(method);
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

    public boolean isTransactionRule()
    {
        return transactionRule;
    }

    public void setFlag()
    {
        flag = true;
    }

    public boolean isFlag()
    {
        return flag;
    }

    public HotspotListener getHotspotListener()
    {
        return hotspotListener;
    }

    public void setHotspotListener(HotspotListener hotspotListener)
    {
        this.hotspotListener = hotspotListener;
    }

    public InterceptorLimits getLimits()
    {
        return limits;
    }

    public void setLimits(InterceptorLimits limits)
    {
        this.limits = limits;
    }

    public InterceptorConfigSnapshot getConfigSnapshot()
    {
        return configSnapshot;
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

    public Object getDataGatherer()
    {
        return dataGatherer;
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

    public String getGroup()
    {
        return group;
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
