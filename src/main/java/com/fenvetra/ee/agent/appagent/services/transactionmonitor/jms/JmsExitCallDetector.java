package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.protocol.DefaultConfigProvider;
import com.fenvetra.protocol.ConfigProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ConfigException;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ConfigUpdate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointMatchConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import org.apache.log4j.Logger;

import java.util.List;

public class JmsExitCallDetector extends AbstractTransactionMonitorService {
    private static final Logger log = Logger.getLogger(xorDecode(toXorChars("")));

    private JmsInterceptorRegistrar matcher;

    private BciEngineContext definition;
    private StrutsActionEntryInterceptor configProvider = new StrutsActionEntryInterceptor();

    public JmsExitCallDetector(TransactionContext3 context) {
        super(context);
        this.matcher = new JmsInterceptorRegistrar(this);
    }

    @Override
    public void initializeConfig(ConfigData config, IConfigManager configManager) {
        matcher.init(config, configManager);
    }

    @Override
    protected ConfigProvider createConfigProvider() {
        return new DefaultConfigProvider();
    }

    @Override
    protected void registerHandlers() {
        detectors.add(new JmsMessageTransactionDetector(context));
        RabbitMqBootstrap.initHandlers(this, context);
    }

    private static final String typeName = xorDecode(toXorChars(""));

    @Override
    protected String getTypeName() {
        return typeName;
    }

    @Override
    public MonitorConfig getConfig() {
        return configProvider;
    }

    @Override
    public void applyConfig(ConfigUpdate config) throws ConfigException {
        super.applyConfig(config);
        if (isActive()) {
            RabbitMqBootstrap.setMatchPointConfig(getMatchPointConfig());
            RabbitMqBootstrap.registerInterceptors(definition);
        }
    }

    @Override
    public void applyEndpoints(List<ServiceEndpointDefinition> serviceEndpoints) {
        super.applyEndpoints(serviceEndpoints);
        RabbitMqBootstrap.setEndpointConfig(getEndpointConfigs());
        RabbitMqBootstrap.registerInterceptors(definition);
    }

    @Override
    public void applyMatchConfigs(List<ServiceEndpointMatchConfig> matchConfigs) {
        super.applyMatchConfigs(matchConfigs);
        RabbitMqBootstrap.setEndpointConfig(getEndpointConfigs());
        RabbitMqBootstrap.registerInterceptors(definition);
    }

    @Override
    protected void bindDefinition(BciEngineContext definition, SnapshotContext2 snapshotContext) {
        this.definition = definition;

        matcher.start(definition, snapshotContext);

        RabbitMqBootstrap.setMatchPointConfig(getMatchPointConfig());
        RabbitMqBootstrap.setEndpointConfig(getEndpointConfigs());
        RabbitMqBootstrap.registerInterceptors(definition);
    }

    @Override
    public void notSupported() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addMatchPoint(TransactionMatchPointConfig point) {
        if (isActive()) {
            matcher.applyConfig(point);
            matcher.stop();
        }
    }

    @Override
    public void clearMatchPoint() {
        if (isActive())
            matcher.applyConfig(null);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 69);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-value key cycle.
    private static String xorDecode(char[] arr) {
        final int len = arr.length;
        for (int i = 0; i < len; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 111;
                    break;
                case 1:
                    xor = 92;
                    break;
                case 2:
                    xor = 25;
                    break;
                case 3:
                    xor = 101;
                    break;
                default:
                    xor = 69;
                    break;
            }
            arr[i] = (char) (arr[i] ^ xor);
        }
        return new String(arr).intern();
    }
}
