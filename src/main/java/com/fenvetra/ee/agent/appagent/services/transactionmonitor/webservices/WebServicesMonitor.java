package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.protocol.ConfigProvider;
import com.fenvetra.protocol.DefaultConfigProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ConfigException;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ConfigUpdate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.jaxrs.JaxRsNamingConfig;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointMatchConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;

import java.util.List;

public class WebServicesMonitor extends AbstractTransactionMonitorService {

	private WebServicesMonitorService endpointRegistry;
	
	private MonitorConfig configuration = new DefaultMonitorConfig();
	
	private static final String name;

    private WebServiceConfigProperties requestMonitor;
	
	public WebServicesMonitor(final TransactionContext3 transactionContext) {
		super(transactionContext);
		this.endpointRegistry = new WebServicesMonitorService();
	}

	@Override
	protected String getName() {
		return WebServicesMonitor.name;
	}

	@Override
	protected ConfigProvider createConfigProvider() {
		return new DefaultConfigProvider();
	}

	@Override
	public MonitorConfig getConfiguration() {
		return this.configuration;
	}

	@Override
	protected void registerInterceptor() {
		this.registry.register(new ExitPointInterceptorRegistration(this.serviceContext, this.requestMonitor));
	}

	@Override
	public void configure(final ConfigUpdate update) throws ConfigException {
		super.configure(update);
		if (this.isActive()) {
			this.endpointRegistry.setMatchPointConfig(this.getTransactionConfig());
			this.endpointRegistry.refresh();
		}
	}

	@Override
	public void updateEndpoints(final List<ServiceEndpointDefinition> endpoints) {
		super.updateEndpoints(endpoints);
		if (this.isActive()) {
			this.endpointRegistry.setEndpointSource(this.getEndpointConfigs());
			this.endpointRegistry.refresh();
		}
	}

	@Override
	public void updateMatchConfigs(final List<ServiceEndpointMatchConfig> matchConfigs) {
		super.updateMatchConfigs(matchConfigs);
		if (this.isActive()) {
			this.endpointRegistry.setEndpointSource(this.getEndpointConfigs());
			this.endpointRegistry.refresh();
		}
	}

	@Override
	public void initialize(final ConfigData configData, final IConfigManager configManager) {
		new JaxRsNamingConfig(configData, configManager);
		this.requestMonitor = new WebServiceConfigProperties(configData, configManager);
	}

	@Override
	public void updateMatchPoint(final TransactionMatchPointConfig mpConfig) {
		if (this.isActive()) {
			this.endpointRegistry.setMatchPoint(mpConfig);
			this.endpointRegistry.refresh();
		}
	}

	@Override
	public void clearMatchPoint() {
		if (this.isActive()) {
			this.endpointRegistry.setMatchPoint((TransactionMatchPointConfig)null);
		}
	}

	@Override
	protected void handleRequest(final BciEngineContext bciContext, final SnapshotContext2 snapshotContext) {
		this.endpointRegistry.initialize(bciContext, snapshotContext, this.getTransactionConfig(), this.getEndpointConfigs());
		this.endpointRegistry.refresh();
	}

	@Override
	public void unsupported() {
			throw new UnsupportedOperationException();
	}
	
	// Decodes the XOR-obfuscated service name.
	static {
		char[] temp = "".toCharArray();
		for(int i=0,len=temp.length;i<len;i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 66;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 74;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 105;
					break;
			}
			temp[i] = (char)(temp[i] ^ key);
		}
		name = new String(temp).intern();
	}
}
