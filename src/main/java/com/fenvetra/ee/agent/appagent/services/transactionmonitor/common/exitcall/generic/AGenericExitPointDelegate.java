package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.generic;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AbstractTogglableComponent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionMonitorConfig;

/**
 * The control of a generic exit type: it names the type and the class of its current exit call;
 * its backend resolver is the class named after that exit call class with "BackendResolver" added.
 */
public abstract class AGenericExitPointDelegate extends AbstractTogglableComponent
{
    private volatile AGenericExitTypeBackendResolver backendResolver;

    private volatile boolean enabled = true;

    protected abstract String getName();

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

    public void init(ConfigData configData, IConfigManager configManager)
    {
    }

    public void configure(TransactionMonitorConfig txmConfig, boolean enabled)
    {
        setEnabled(enabled);
    }

    public void stop()
    {
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}
