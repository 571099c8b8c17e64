package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.protocol.ConfigProvider;
import com.fenvetra.protocol.DefaultConfigProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ConfigException;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql.CqlTransactionRules;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ConfigUpdate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;

import java.util.List;

public class BinaryRemotingEntryPoint
        extends AbstractTransactionMonitorService {
    private RemotingTransactionMonitor remotingMonitor;
    private CqlTransactionRules cqlRules;
    private RemotingMonitorConfig monitorConfig = new RemotingMonitorConfig();
    private static final String name;

    @Override
    public void configure(ConfigData configData, IConfigManager iConfigManager) {
        boolean flag = AgentFlags.toggle;
        this.remotingMonitor = new RemotingTransactionMonitor(iConfigManager);
        this.cqlRules = new CqlTransactionRules(iConfigManager);
        if (AgentFlags.counter != 0) {
            AgentFlags.toggle = !flag;
        }
    }

    @Override
    protected String getServiceName() {
        return name;
    }

    public BinaryRemotingEntryPoint(TransactionContext3 transactionContext3) {
        super(transactionContext3);
    }

    @Override
    protected ConfigProvider createConfigProvider() {
        return new DefaultConfigProvider();
    }

    @Override
    public MonitorConfig getMonitorConfig() {
        return this.monitorConfig;
    }

    @Override
    public void stop() {
    }

    @Override
    protected void registerInterceptors() {
        ReadFieldBeginInterceptor.register(new EntryPointRegistrar(this.context));
    }

    @Override
    public void initializeInstrumentation(BciEngineContext bciEngineContext, SnapshotContext2 snapshotContext2) {
        boolean flag = AgentFlags.toggle;
        this.remotingMonitor.initialize(bciEngineContext, snapshotContext2, this.getServiceContext(), this.getAgentContext());
        this.cqlRules.initialize(bciEngineContext, snapshotContext2, this.getServiceContext(), this.getAgentContext());
        this.remotingMonitor.start();
        this.cqlRules.runInstrumentation();
        if (flag) {
            AgentFlags.counter++;
        }
    }

    @Override
    public void updateConfig(ConfigUpdate configUpdate) throws ConfigException {
        super.updateConfig(configUpdate);
        if (this.isEnabled()) {
            this.remotingMonitor.start();
            this.cqlRules.runInstrumentation();
        }
    }

    @Override
    public void updateServiceEndpoints(List<ServiceEndpointDefinition> list) {
        super.updateServiceEndpoints(list);
        if (this.isEnabled()) {
            this.remotingMonitor.start();
            this.cqlRules.runInstrumentation();
        }
    }

    // Decodes the XOR-obfuscated service name
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        name = new String(chars).intern();
    }
}
