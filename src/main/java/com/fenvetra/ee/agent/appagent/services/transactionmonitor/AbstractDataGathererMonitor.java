package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.protocol.ConfigProvider;

/** A monitor service that registers data gatherers: named by its signature, configured by its processor. */
public abstract class AbstractDataGathererMonitor extends AbstractMonitorService {
    protected final Registrations gathererRegistry = new Registrations();

    protected abstract String getSignature();

    protected abstract ConfigProvider createProcessor();

    /** Registers the monitor's data gatherers in {@link #gathererRegistry}. */
    protected abstract void initialize();

    @Override
    protected String getServiceTypeName() {
        return getSignature();
    }

    @Override
    protected ConfigProvider createConfigProvider() {
        return createProcessor();
    }

    @Override
    protected void registerCollectors() {
        initialize();
    }
}
