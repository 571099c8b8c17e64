package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitorService;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.protocol.ConfigProvider;

/**
 * An entry-point service made without a context: it runs on the transaction monitor's. Its subclasses
 * register listeners and monitors, and make their config provider under their own hook's name.
 */
public abstract class AbstractMonitorService extends AbstractTransactionMonitorService {
    protected final Registrations listenerRegistry = new Registrations();
    /** The monitors the service registers: its transaction processors. */
    protected final Registrations monitorRegistry = transactionProcessors;
    protected final TransactionContext3 monitorContext;

    protected AbstractMonitorService() {
        super(TransactionMonitorService3.getInstance());
        this.monitorContext = context;
    }

    /** The service's match-point config, whose discovery config names the discovered transactions. */
    public TransactionMatchPointConfig getServiceConfig() {
        return getMatchPointConfig();
    }

    @Override
    protected ConfigProvider createHandler() {
        return createSettings();
    }

    protected ConfigProvider createSettings() {
        return createEngine();
    }

    protected ConfigProvider createEngine() {
        return null;
    }

    @Override
    protected void registerProcessors() {
        registerMonitors();
        registerListeners();
    }

    protected void registerMonitors() {
    }

    protected void registerListeners() {
    }
}
