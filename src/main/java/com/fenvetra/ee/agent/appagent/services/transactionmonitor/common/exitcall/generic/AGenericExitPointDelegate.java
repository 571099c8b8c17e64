package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.generic;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AbstractTogglableComponent;

/**
 * The control of a generic exit type: it names the type and the class of its current exit call;
 * its backend resolver is the class named after that exit call class with "BackendResolver" added.
 * The transaction kernel loads it as a registered plugin, a togglable component.
 */
public abstract class AGenericExitPointDelegate extends AbstractTogglableComponent
{
    private volatile AGenericExitTypeBackendResolver backendResolver;

    public abstract String getGenericExitPointType();

    public abstract Class<? extends AGenericTypeCurrentExitCall> getGenericExitCall();

    public AGenericExitTypeBackendResolver getBackendResolver()
    {
        if (backendResolver == null) {
            synchronized (this) {
                if (backendResolver == null) {
                    try {
                        Class<?> type = Class.forName(getGenericExitCall().getName() + "BackendResolver", true,
                                getGenericExitCall().getClassLoader());
                        backendResolver = (AGenericExitTypeBackendResolver) type
                                .getConstructor(AGenericExitPointDelegate.class).newInstance(this);
                    } catch (Exception e) {
                        throw new IllegalStateException(getName(), e);
                    }
                }
            }
        }
        return backendResolver;
    }
}
