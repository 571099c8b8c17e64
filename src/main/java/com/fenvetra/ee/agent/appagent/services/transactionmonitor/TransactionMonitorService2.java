package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.protocol.ConfigProvider;
import com.fenvetra.protocol.DefaultConfigProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;

public class TransactionMonitorService2 extends AbstractMonitorService {
    private ServiceConfig configuration = new ServiceConfig();
    private static final String serviceName = decode("");

    public TransactionMonitorService2() {
        super();
    }

    @Override
    protected String getServiceName() {
        return serviceName;
    }

    @Override
    protected ConfigProvider createEngine() {
        return new DefaultConfigProvider();
    }

    @Override
    public MonitorConfig getConfig() {
        return configuration;
    }

    @Override
    protected void registerListeners() {
        listenerRegistry.register(new MonitorListener(context));
    }

    /** XOR-decodes an embedded string with a five-key cycle. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0: key = 110; break;
            case 1: key = 90; break;
            case 2: key = 50; break;
            case 3: key = 8; break;
            default: key = 115; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
