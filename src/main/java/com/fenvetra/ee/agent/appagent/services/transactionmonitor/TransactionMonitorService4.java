package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.protocol.ConfigProvider;
import com.fenvetra.protocol.DefaultConfigProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ConfigUpdate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiInterceptorRegistrar;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointMatchConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import org.apache.log4j.Logger;

import java.util.List;

public class TransactionMonitorService4 extends AbstractTransactionMonitorService
{
	private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));
	private final ClassFilterConfig transactionDetector;

    private final RmiInterceptorRegistrar rmiService;

	public TransactionMonitorService4(TransactionContext3 context)
	{
		super(context);
		transactionDetector = new ClassFilterConfig();
        rmiService = new RmiInterceptorRegistrar();
	}

	@Override
	public void initialize(ConfigData config, IConfigManager configManager)
	{
		this.transactionDetector.initialize(config, configManager);
        rmiService.initialize(config, configManager);
    }

	@Override
	protected ConfigProvider createHandler()
	{
        return new DefaultConfigProvider();
	}

	private TransactionDetectorConfig config = new TransactionDetectorConfig();
	@Override
	public MonitorConfig getConfig()
	{
		return config;
	}

	@Override
	protected String getConfigName()
	{
		return strings[1];
	}

	@Override
	public void onBciEngineReady(BciEngineContext bciEngineContext, SnapshotContext2 snapshotContext)
	{
		logger.info(strings[0]);
        rmiService.prepare(bciEngineContext, snapshotContext, getTransactionConfig(), getServiceEndpointConfig());
        rmiService.apply();
        transactionDetector.prepare(bciEngineContext, snapshotContext, getTransactionConfig(), getServiceEndpointConfig());
		transactionDetector.apply();
    }

	@Override
	public void onConfigChanged(ConfigUpdate cu) throws ConfigException
	{
		super.onConfigChanged(cu);
		if( this.isInitialized() )
		{
			transactionDetector.updateMatchPointConfig(getTransactionConfig());
			transactionDetector.apply();
		}
	}

	@Override
	public void onServiceEndpointsChanged(List<ServiceEndpointDefinition> updatedSeds)
	{
		super.onServiceEndpointsChanged(updatedSeds);
		if( this.isInitialized() )
		{
			transactionDetector.updateServiceEndpoints(getServiceEndpointConfig());
			transactionDetector.apply();
		}
	}

	@Override
	public void onServiceEndpointMatchConfigsChanged(List<ServiceEndpointMatchConfig> updatedConfigs)
	{
		super.onServiceEndpointMatchConfigsChanged(updatedConfigs);
		if( this.isInitialized() )
		{
			transactionDetector.updateServiceEndpoints(getServiceEndpointConfig());
			transactionDetector.apply();
		}
	}

	@Override
	public void onMatchPointConfigChanged(TransactionMatchPointConfig matchPointConfig)
	{
		if( this.isInitialized() )
		{
			this.transactionDetector.updateMatchPointConfig(matchPointConfig);
			this.transactionDetector.apply();
        }
	}

	@Override
	public void onMatchPointConfigCleared()
	{
		if( this.isInitialized() )
		{
			this.transactionDetector.updateMatchPointConfig((TransactionMatchPointConfig)null);
			this.transactionDetector.apply();
        }
	}

	@Override
	protected void registerTransformers() {
		transformerRegistry.register(new TransactionClassTransformer(this.context));
	}



	@Override
	public void disableInstrumentation() {
		throw new UnsupportedOperationException();
	}

	// Decodes an obfuscated string constant (second step)
	private static String decodeString(char[] seed) {
		int len = seed.length;
		char[] result = seed;

		int i = 0;
		while (len > i) {
			char ch = result[i];
			int v;
			switch (i % 5) {
				case 0:
					v = 102;
					break;
				case 1:
					v = 54;
					break;
				case 2:
					v = 89;
					break;
				case 3:
					v = 79;
					break;
				default:
					v = 24;
			}
			result[i] = (char) (ch ^ v);
			i = i + 1;
		}

		return new String(result).intern();
	}

	// Decodes an obfuscated string constant (first step)
	private static char[] decodeChars(String str) {
		char[] result = str.toCharArray();
		int v2 = result.length;
		boolean b2 = v2 == 1;

		if (b2) {
			result[0] = (char) (result[0] ^ 24);
		}

		return result;
	}

	private static final String[] strings = {
decodeString(decodeChars("")),
decodeString(decodeChars(""))
};
}
