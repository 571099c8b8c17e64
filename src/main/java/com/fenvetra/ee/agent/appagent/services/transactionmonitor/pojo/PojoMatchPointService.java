package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.local.POJOFramework;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.local.LocalPojoRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.local.LocalPojoDefinition;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ConfigException;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ConfigUpdate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointInterceptor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointMatchConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.protocol.ConfigProvider;
import com.fenvetra.protocol.ConfigProviderImpl;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

public class PojoMatchPointService extends AbstractTransactionMonitorService
implements ServicePropertyListener
{
	private static final Logger logger;
	private static final String frameworksProperty;
	private final LocalPojoRegistry localPojoRegistry;
	private List<POJOFramework> enabledFrameworks;
	private ConfigUpdate currentConfig;
	private PojoMatchPointInstrumenter matchPointHandler;
	private PojoNamingSchemeFactory configGroup = new PojoNamingSchemeFactory();
	private static final String[] strings;

	static
	{
		String[] decoded = new String[4];
		frameworksProperty = decode(prepare(""));
		decoded[0] = decode(prepare(""));
		decoded[1] = decode(prepare(""));
		decoded[2] = decode(prepare(""));
		decoded[3] = decode(prepare(""));
		strings = decoded;
		logger = Logger.getLogger(decode(prepare("")));
	}

	public PojoMatchPointService(TransactionContext3 transactionContext)
	{
		super(transactionContext);

		int traceLevel = AgentFlags.traceLevel;

		this.localPojoRegistry = new LocalPojoRegistry();

		this.enabledFrameworks = new ArrayList<>();

		this.matchPointHandler = new PojoMatchPointInstrumenter();

		endpointHandlers.addHandler(new ServiceEndpointInterceptor());

		if (AgentFlags.traceCount != 0)
		{
			traceLevel++;
			AgentFlags.traceLevel = traceLevel;
		}
	}

	@Override
	protected String getServiceTypeName()
	{
		return strings[2];
	}

	@Override
	protected ConfigProvider createConfigProvider()
	{
		return new ConfigProviderImpl();
	}

	@Override
	public MonitorConfig getMonitorConfig()
	{
		return this.configGroup;
	}

	@Override
	protected void registerProcessors()
	{
		transactionProcessors.addProcessor(new PojoTransactionProcessor(transactionContext));
	}

	@Override
	public void initialize(ConfigData initialConfig, IConfigManager configManager)
	{
		this.localPojoRegistry.load();

		String[] arrayOfString = { frameworksProperty };
		configManager.registerConfigPropertyChangeListener(strings[3], arrayOfString, this);

		this.enabledFrameworks.clear();
		this.enabledFrameworks.add(POJOFramework.ALL);
	}

	@Override
	public void setupInstrumentation(BciEngineContext bciEngineContext, SnapshotContext2 snapshotContext)
	{
		this.matchPointHandler.setup(bciEngineContext, snapshotContext, getMatchPointConfig(), getServiceEndpointConfig());

		this.matchPointHandler.applyChanges();
	}

	@Override
	public void updateConfig(ConfigUpdate update)
	throws ConfigException
	{
		super.updateConfig(update);

		if (isInitialized())
		{
			this.matchPointHandler.setMatchPointConfig(getMatchPointConfig());

			this.matchPointHandler.applyChanges();
		}
	}

	@Override
	public void updateServiceEndpointDefinitions(List<ServiceEndpointDefinition> config)
	{
		super.updateServiceEndpointDefinitions(config);

		if (isInitialized())
		{
			this.matchPointHandler.setServiceEndpoints(getServiceEndpointConfig());

			this.matchPointHandler.applyChanges();
		}
	}

	@Override
	public void updateServiceEndpointMatchConfigs(List<ServiceEndpointMatchConfig> config)
	{
		super.updateServiceEndpointMatchConfigs(config);

		if (isInitialized())
		{
			this.matchPointHandler.setServiceEndpoints(getServiceEndpointConfig());

			this.matchPointHandler.applyChanges();
		}
	}

	@Override
	public boolean isCoreService()
	{
		return false;
	}

	@Override
	public void updateMatchPointConfig(TransactionMatchPointConfig config)
	{
		super.updateMatchPointConfig(config);
		if (isInitialized())
		{
			this.matchPointHandler.setMatchPointConfig(config);

			this.matchPointHandler.applyChanges();
		}
	}

	@Override
	public void clearMatchPointConfig()
	{
		super.clearMatchPointConfig();
		if (isInitialized())
			this.matchPointHandler.setMatchPointConfig((TransactionMatchPointConfig) null);
	}

	@Override
	public synchronized void applyConfig(ConfigUpdate update)
	throws ConfigException
	{
		int traceLevel = AgentFlags.traceLevel;

		this.currentConfig = update;

		super.applyConfig(update);

		Collection<LocalPojoDefinition> pojoDefs = null;
		for (POJOFramework fw : this.enabledFrameworks)
		{
			if (fw == POJOFramework.ALL)
			{
				pojoDefs = this.localPojoRegistry.getDefinitions();

				break;
			}

			if (fw == POJOFramework.NONE)
			{
				pojoDefs = new ArrayList<>();
				if (traceLevel == 0)
					break;
				int count = AgentFlags.traceCount;
				count++;
				AgentFlags.traceCount = count;
			}

			if (pojoDefs == null)
				pojoDefs = new ArrayList<>();

			StringTokenizer toker = new StringTokenizer(fw.getValue(), "");
			while (toker.hasMoreTokens())
			{
				String frameworkID = toker.nextToken();

				LocalPojoDefinition pojoDef = this.localPojoRegistry.getDefinition(frameworkID);
				if (pojoDef != null)
				{
					pojoDefs.add(pojoDef);
				}

				if (traceLevel != 0)
					break;
			}
			if (traceLevel != 0) {
				break;
			}
		}

		TransactionMatchPointConfig newEntryPointConfig = getMatchPointConfig();

		for (LocalPojoDefinition pojoDef : pojoDefs)
		{
			for (CustomMatchPointDefinition matchPoint : pojoDef.getMatchPoints())
			{
				if (newEntryPointConfig != null)
				{
					newEntryPointConfig.addCustomMatchPointDefinition(matchPoint);
				}

				if (traceLevel != 0)
					break;
			}
			if (traceLevel != 0) {
				break;
			}
		}

		entryPointConfigListener.configChanged(newEntryPointConfig);

		super.notifyConfigApplied();

		if (!AgentKernel.getInstance().isShutdown())
		{
			this.matchPointHandler.setMatchPointConfig(newEntryPointConfig);

			this.matchPointHandler.applyChanges();
		}
	}

	@Override
	public void stop()
	{
	}

	public synchronized void servicePropertyChanged(String serviceType, String propertyId, String propertyData)
	{
		int traceLevel = AgentFlags.traceLevel;
		if (propertyId.equals(frameworksProperty))
		{
			this.enabledFrameworks.clear();

			for (String name : propertyData.split(""))
			{
				POJOFramework pojoFW = POJOFramework.getEnumValue(name);
				if (pojoFW == null)
				{
					logger.warn(strings[1] + name);
					if (traceLevel != 0)
						this.enabledFrameworks.add(pojoFW);
				}
				else
				{
					this.enabledFrameworks.add(pojoFW);
				}
				if (traceLevel != 0) {
					break;
				}
			}

			if (this.enabledFrameworks.size() == 0)
			{
				this.enabledFrameworks.add(POJOFramework.NONE);
			}

			try
			{
				if (this.currentConfig != null)
				{
					applyConfig(this.currentConfig);
				}
			}
			catch (ConfigException e)
			{
				logger.warn(strings[0], e);
			}
		}
	}

	// First step of decoding the class's XOR-encoded string constants.
	private static char[] prepare(String s)
	{
		char[] cArray = s.toCharArray();
		if (cArray.length == 1)
			cArray[0] ^= 7;
		return cArray;
	}

	// XORs each character with a five-value rotating key.
	private static String decode(char[] cArray)
	{
		int length = cArray.length;
		for (int index = 0; length > index; index++)
		{
			char current = cArray[index];
			int key;
			switch (index % 5)
			{
			case 0:
				key = 20;
				break;
			case 1:
				key = 39;
				break;
			case 2:
				key = 76;
				break;
			case 3:
				key = 77;
				break;
			default:
				key = 7;
				break;
			}
			cArray[index] = (char) (current ^ key);
		}
		return new String(cArray).intern();
	}
}
