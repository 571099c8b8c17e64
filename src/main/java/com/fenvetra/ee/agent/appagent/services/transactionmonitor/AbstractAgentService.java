package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.protocol.ConfigProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;

/**
 * An agent service of the transaction monitor: its name, its configuration and the interceptors it registers.
 */
public abstract class AbstractAgentService extends AbstractTogglableComponent {

    /** The interceptors the service registers. */
    protected final AbstractTransactionMonitorService.Registrations interceptorRegistry = new AbstractTransactionMonitorService.Registrations();

    protected ServiceContext2 serviceContext;

    protected abstract String getName();

    protected abstract ConfigProvider createContext();

    public abstract MonitorConfig getConfiguration();

    protected abstract void registerInterceptors();

    public abstract boolean isEnabled();

}
