package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionStarter;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassInterceptionRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractMatchPointService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointRules;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JmsInterceptorRegistrar extends AbstractMatchPointService implements JmsMonitorModule, ServicePropertyListener,
		TransactionMonitorListener {

	public static final String consumerTypeName;

	public static final String clientTypeName;

	public static final String producerTypeName;

	private static final String[] messages;

	static {
		String[] strs = new String[22];
		strs[0] = decodeString(toXoredChars(""));
		strs[1] = decodeString(toXoredChars(""));
		strs[2] = decodeString(toXoredChars(""));
		strs[3] = decodeString(toXoredChars(""));
		strs[4] = decodeString(toXoredChars(""));
		strs[5] = decodeString(toXoredChars(""));
		strs[6] = decodeString(toXoredChars(""));
		strs[7] = decodeString(toXoredChars(""));
		strs[8] = decodeString(toXoredChars(""));
		strs[9] = decodeString(toXoredChars(""));
		strs[10] = decodeString(toXoredChars(""));
		strs[11] = decodeString(toXoredChars(""));
		strs[12] = decodeString(toXoredChars(""));
		strs[13] = decodeString(toXoredChars(""));
		strs[14] = decodeString(toXoredChars(""));
		strs[15] = decodeString(toXoredChars(""));
		strs[16] = decodeString(toXoredChars(""));
		strs[17] = decodeString(toXoredChars(""));
		strs[18] = decodeString(toXoredChars(""));
		strs[19] = decodeString(toXoredChars(""));
		strs[20] = decodeString(toXoredChars(""));
		strs[21] = decodeString(toXoredChars(""));
		messages = strs;
		LOG = Logger.getLogger(decodeString(toXoredChars("")));
		clientTypeName = decodeString(toXoredChars(""));
		producerTypeName = decodeString(toXoredChars(""));
		consumerTypeName = decodeString(toXoredChars(""));
	}

	private final static Logger LOG;

	private BciEngineContext agentContext;

	private InstrumentationSession instrumentationManager;

	private final JmsExitCallDetector config;

	private Map<String, String> properties;

	public JmsInterceptorRegistrar(JmsExitCallDetector activeConfig) {
		super();
		config = activeConfig;
	}

	public void init(ConfigData data, IConfigManager configManager) {
		properties = data.getProperties();
		configManager.registerConfigPropertyChangeListener(messages[21], messages[2], this);
	}

	public void startTransactionMonitoring(BciEngineContext context, SnapshotContext2 snapshotContext2,
			TransactionMatchPointConfig config, ServiceEndpointRules rules) {
	}

	public void stop() {
	}

	public void start(BciEngineContext context, SnapshotContext2 snapshotContext2) {
		agentContext = context;
		instrumentationManager = new InstrumentationSession(LOG, context);
		if (config.isEnabled() || isInstrumentationRequired()) {
			if (LOG.isInfoEnabled()) {
				LOG.info(messages[12]);
			}
			registerInterceptors(context);
			instrumentConfiguredQueues();
			new TransactionStarter(snapshotContext2).start();
		} else if (LOG.isInfoEnabled()) {
			LOG.info(messages[11]);
		}
		context.getConfigChangeNotifier().addListener(messages[5], this);
		context.getConfigChangeNotifier().addListener(messages[6], this);
	}

	private ClassMatch createClientTypeConfig() {
		return new ClassMatch(clientTypeName, new String[] { messages[4] });
	}

	private List<ClassMatch> createTypeConfigs() {
		List<ClassMatch> result = new ArrayList<ClassMatch>();
		result.add(new ClassMatch(producerTypeName, new String[] { messages[4] }));
		result.add(new ClassMatch(consumerTypeName, new String[] { messages[4], messages[3] }));
		return result;
	}

	private ClassMatch createEntryTypeConfig() {
		return new ClassMatch(clientTypeName, new String[] { messages[4], messages[13] });
	}

	private void instrumentConfiguredQueues() {
		if (config.isEnabled()) {
			try {
				instrumentationManager.clear();
				List<String> socketConfigNames = StringUtil.splitToList(properties.get(messages[2]));
				for (String cfgName : socketConfigNames) {
					LOG.info(messages[7] + cfgName + "");
					InterceptorSpec mp = new InterceptorSpec(cfgName, createClientTypeConfig());
					InterceptorBinding binding = new InterceptorBinding(mp, SocketArgumentExtractorHolder.class);
					instrumentationManager.addBinding(binding);
				}
				instrumentationManager.applyBindings();
			} catch (BciException e) {
				e.log(LOG, this.getClass().getSimpleName() + messages[10]);
			}
		}
	}

	private void registerInterceptors(BciEngineContext context) {
		InterceptorClassRegistryBoot.bindClass(SocketArgumentExtractorHolder.class.getName(),
				SocketArgumentExtractorHolder.class);
		ClassMatchPoint mp = new ClassMatchPoint(messages[18], new SocketArgumentExtractor(),
				createClientTypeConfig());
		InterceptorBinding binding = new InterceptorBinding(mp, SocketArgumentExtractorHolder.class);
		binding.setConfigKey(messages[5]);
		context.getInterceptorRegistry().register(binding);
		InterceptorClassRegistryBoot.bindClass(JmsExitPointDelegate.class.getName(), JmsExitPointDelegate.class);
		ClassMatchPoint cmp = new ClassMatchPoint(messages[16], createTypeConfigs());
		InterceptorBinding declareExitPoint = new InterceptorBinding(cmp, JmsExitPointDelegate.class);
		declareExitPoint.setConfigKey(messages[6]);
		context.getInterceptorRegistry().register(declareExitPoint);
		LOG.info(messages[14]);
		ClassInterceptionRule cir = new ClassInterceptionRule(messages[17], createClientTypeConfig());
		InterceptorBinding binder = new InterceptorBinding(cir, SocketArgumentExtractorHolder.class);
		context.getInterceptorRegistry().register(binder);
		LOG.info(messages[15]);
		InterceptorSpec interceptSocketWrite = new InterceptorSpec(messages[20], createClientTypeConfig());
		InterceptorBinding binder2 = new InterceptorBinding(interceptSocketWrite, SocketArgumentExtractorHolder.class);
		context.getInterceptorRegistry().register(binder2);
		ClassMatchPoint getClientSocket = new ClassMatchPoint(messages[19], createEntryTypeConfig());
		InterceptorBinding getClientSocketbindingDeclaration = new InterceptorBinding(getClientSocket,
				SocketArgumentExtractorHolder.class);
		context.getInterceptorRegistry().register(getClientSocketbindingDeclaration);
	}

	public void onConfigValuesChanged(String changedKey, Set<String> value) {

		if (changedKey.equals(messages[5])) {
			for (String cfgName : value) {
				LOG.info(messages[7] + cfgName + "");
				InterceptorSpec mp = new InterceptorSpec(cfgName, createClientTypeConfig());
				InterceptorBinding binding = new InterceptorBinding(mp, SocketArgumentExtractorHolder.class);
				agentContext.getInterceptorRegistry().register(binding);
				try {
					agentContext.instrumentClasses(new String[] { cfgName });
				} catch (BciException e) {
					e.log(LOG, this.getClass().getSimpleName() + messages[9]);
				}
			}
		}
		if (changedKey.equals(messages[6])) {
			for (String cfgName : value) {
				LOG.info(messages[8] + cfgName + "");
				InterceptorSpec mp = new InterceptorSpec(cfgName, createTypeConfigs());
				InterceptorBinding binding = new InterceptorBinding(mp, JmsExitPointDelegate.class);
				agentContext.getInterceptorRegistry().register(binding);
				try {
					agentContext.instrumentClasses(new String[] { cfgName });
				} catch (BciException e) {
					e.log(LOG, this.getClass().getSimpleName() + messages[9]);
				}
			}
		}
	}

	public void servicePropertyChanged(String serviceName, String propertyName, String propertyValue) {
		LOG.info(messages[0] + propertyName + messages[1] + propertyValue + "");
		if (propertyName.equals(messages[2])) {
			properties.put(propertyName, propertyValue);
			if (!AgentKernel.getInstance().isShuttingDown())
				instrumentConfiguredQueues();
		}
	}

	private static char[] toXoredChars(String src) {
		char[] in = src.toCharArray();
		if (in.length == 1) {
			in[0] ^= 'X';
		}
		return in;
	}

	// Reverses the XOR obfuscation applied to the string literals.
	private static String decodeString(char[] src) {
		int j = 0;
		for (int i = 0, size = src.length; i < size; i++) {
			char c = src[i];
			j = i % 5;
			switch (j) {
			case 0:
				j = 0x10;
				break;
			case 1:
				j = 0x2b;
				break;
			case 2:
				j = 0x5b;
				break;
			case 3:
				j = 0x0c;
				break;
			default:
				j = 'X';
				break;
			}
			src[i] = (char) (c ^ j);
		}
		return new String(src).intern();
	}

}
