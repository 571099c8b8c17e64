package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.protocol.ConfigProvider;
import com.fenvetra.protocol.ConfigProviderImpl;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ConfigException;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ConfigUpdate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.ServletNamingConfig;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointMatchConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import org.apache.log4j.Logger;

import java.util.List;

public class ServletTransactionMonitor2 extends AbstractTransactionMonitorService
{
    private static final Logger LOG;
    private final ServletTransactionMonitor servletMonitor;
    private final TransactionMonitorService monitorService;
    private ServletNamingConfig namingConfig;
    private static final String[] strings;
    
    public ServletTransactionMonitor2(final TransactionContext3 pContext) {
        super(pContext);
        this.namingConfig = new ServletNamingConfig();
        this.servletMonitor = new ServletTransactionMonitor();
        this.monitorService = new TransactionMonitorService();
    }
    
    @Override
    public void applyConfig(final ConfigData configData, final IConfigManager configManager) {
        this.servletMonitor.initConfig(configData, configManager);
        this.monitorService.initialize(configData, configManager);
    }
    
    @Override
    protected ConfigProvider createHandler() {
        return new ConfigProviderImpl();
    }
    
    @Override
    public MonitorConfig getNamingConfig() {
        return this.namingConfig;
    }
    
    @Override
    protected void registerCollectors() {
        this.collectors.register(new ServletListener(this.context));
    }
    
    @Override
    public void loadConfig(final ConfigUpdate configUpdate) throws ConfigException {
        super.loadConfig(configUpdate);
        if (this.isActive()) {
            this.servletMonitor.setMatchPointConfig(this.getMatchPointConfig());
            this.servletMonitor.applyAll();
        }
    }
    
    @Override
    public void setEndpointDefinitions(final List<ServiceEndpointDefinition> endpoints) {
        super.setEndpointDefinitions(endpoints);
        if (this.isActive()) {
            this.servletMonitor.setServiceEndpoints(this.getServiceEndpoints());
            this.servletMonitor.applyAll();
        }
    }
    
    @Override
    public void setEndpointMatchConfigs(final List<ServiceEndpointMatchConfig> endpointsConfigs) {
        super.setEndpointMatchConfigs(endpointsConfigs);
        if (this.isActive()) {
            this.servletMonitor.setServiceEndpoints(this.getServiceEndpoints());
            this.servletMonitor.applyAll();
        }
    }
    
    @Override
    public void setMatchPoint(final TransactionMatchPointConfig transactionMatchPointConfig) {
        super.setMatchPoint(transactionMatchPointConfig);
        if (this.isActive()) {
            this.servletMonitor.updateMatchPoint(transactionMatchPointConfig);
            this.servletMonitor.applyAll();
        }
    }
    
    @Override
    public void clearMatchPoint() {
        super.clearMatchPoint();
        if (this.isActive()) {
            this.servletMonitor.updateMatchPoint((TransactionMatchPointConfig)null);
        }
    }
    
    @Override
    protected String getTypeName() {
        return ServletTransactionMonitor2.strings[0];
    }
    
    @Override
    public void initialize(final BciEngineContext bciEngine, final SnapshotContext2 snapshotService) {
        this.servletMonitor.start(bciEngine, snapshotService, this.getMatchPointConfig(), this.getServiceEndpoints());
        this.monitorService.setInstrumentationHost(bciEngine);
        final boolean enabled = this.getMatchPointConfig().isEnabled();
        ServletTransactionMonitor2.LOG.info(ServletTransactionMonitor2.strings[1] + enabled);
        if (enabled) {
            this.servletMonitor.applyAll();
            this.monitorService.registerInstrumentation();
        }
    }
    
    @Override
    public void disable() {
        throw new UnsupportedOperationException();
    }
    
    private static char[] toChars(final String passEnc) {
        final char[] tmp = passEnc.toCharArray();
        if (tmp.length == 1) {
            final int n = 0;
            tmp[n] ^= (char)'\u0011';
        }
        return tmp;
    }
    
    // XOR-decodes an entry of the string table with a five-character key
    private static String decode(final char[] enc) {
        final char[] ca = enc;
        for (int length = enc.length, i = 0; i < length; ++i) {
            final int c = i;
            final char c2 = ca[c];
            char c3 = '\0';
            switch (i % 5) {
                case 0: {
                    c3 = 'S';
                    break;
                }
                case 1: {
                    c3 = '\u0015';
                    break;
                }
                case 2: {
                    c3 = '\u0007';
                    break;
                }
                case 3: {
                    c3 = ')';
                    break;
                }
                default: {
                    c3 = '\u0011';
                    break;
                }
            }
            ca[c] = (char)(c2 ^ c3);
        }
        return new String(enc).intern();
    }
    
    static {
        strings = new String[] { decode(toChars("")), decode(toChars("")) };
        LOG = Logger.getLogger(decode(toChars("")));
    }
}
