package com.appdynamics.ee.agent.proxy.kernel;

import appdynamics.pb.BackendCfg;
import appdynamics.pb.PHPAgentProtobufs;

import com.appdynamics.ee.agent.proxy.AgentProxyService;
import com.appdynamics.ee.agent.proxy.TransactionInfoCache;
import com.appdynamics.ee.agent.proxy.CallStackSnapshotFilter;
import com.appdynamics.ee.agent.proxy.ProcessRequestCounter;
import com.appdynamics.ee.agent.proxy.ConfigHandler;
import com.appdynamics.ee.agent.proxy.ErrorThresholdSwitchMap;
import com.fenvetra.ee.agent.appagent.kernel.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernelBase;
import com.fenvetra.ee.agent.appagent.kernel.TransactionContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.Reconfigurable;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotController;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter.Type;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.Metric;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricImpl;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractRequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.JdbcTransactionMonitorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorControl;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;
import com.fenvetra.ee.agent.util.DefaultInstrumentationEngine;
import com.fenvetra.ee.agent.util.InstrumentationEngine;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.ApplicationConfiguration;
import com.fenvetra.ee.controller.api.dto.ErrorConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.FileSizeLimiter;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import javax.management.InstanceNotFoundException;

public abstract class AgentProxyBase extends AgentKernelBase {
	static final Logger log;

	private static final String SPACE = " ";

	public static AgentProxyBase getCurrent() {
		return (AgentProxyBase) AgentContext.getKernel();
	}

	@Override
	public String getKernelName() {
		return strings[2];
	}

	@Override
	public void initTransactionMonitors(EntryPointDef[] entryPointDefs,
			TransactionMonitorControl[] transactionMonitorControls1,
			final ConcurrentMap2<String, TransactionMonitorControl> stringTransactionMonitorControlConcurrentMap2,
			final TransactionContext3 transactionContext3) {
		super.initTransactionMonitors(entryPointDefs, transactionMonitorControls1,
				stringTransactionMonitorControlConcurrentMap2,
				transactionContext3);
		transactionMonitorControls1[TransactionExitPointType.JDBC.ordinal()] =
				new JdbcTransactionMonitorService();
	}

	@Override
	public void onTransactionComplete(TransactionContext transactionContext) {
		final boolean flag =
				AgentFlags.flag != 0;

		long requestDuration = 0;
		if (transactionContext
				.isCompleted()) {
			requestDuration =
					transactionContext
					.getTiming().getDuration();
			if (flag) {
				requestDuration = -1 * transactionContext.getTiming().getDuration();
			}
		} else
			requestDuration = (-1) * transactionContext.getTiming().getDuration();
		AgentProxyService.getInstance().getConfigHandler()
		.reportDuration(requestDuration);
		if (AgentFlags.counter != 0) {
			AgentFlags.flag = flag ? 0 : 1;
		}
	}

	/**
	 *
	 * @param timerService
	 * @param snapshotControllerImpl
	 * @param eventService
	 * @param logableLogger
	 * @return construct a call graph monitor
	 */
	@Override
	public CallStackMonitor createCallStackMonitor(TaskScheduler timerService, SnapshotController snapshotControllerImpl, EventService eventService, boolean logableLogger) {
		return new CallStackSnapshotFilter(timerService, snapshotControllerImpl, eventService);
	}


	@Override
	public void setSnapshotManager(SnapshotManager snapshotManager) {
		TransactionInfoCache.setSnapshotService(snapshotManager);
	}

	@Override
	public void reportRequestTiming(final long currentTime, final long currentTimeVallue, String string) {
		if (AgentProxyService.getInstance() != null) {
			AgentProxyService.getInstance().getConfigHandler()
			.reportRequest(currentTime, currentTimeVallue, string);
		}
	}

	@Override
	public void registerReconfigurable(Reconfigurable reconfigurable, Logger baseLogger) {
		try {
			getConfigHandler().addReconfigurable(reconfigurable);
		} catch (InstanceNotFoundException e) {
			baseLogger.warn(strings[7], e);
		}
	}

	private ConfigHandler getConfigHandler() throws InstanceNotFoundException {
		if (AgentProxyService.getInstance() != null) {
			return AgentProxyService.getInstance().getConfigHandler();
		} else {
			throw new InstanceNotFoundException(strings[9]);
		}
	}


	@Override
	public void startConfigRefresh() {
		try {
			getConfigHandler()
			.startRefresh();
		} catch (InstanceNotFoundException e) {
			log.warn(strings[0], e);
		}
	}

	@Override
	public void stopConfigRefresh() {
		try {
			getConfigHandler().stopRefresh();
		} catch (InstanceNotFoundException e) {
			log.warn(strings[1], e);
		}
	}



	@Override
	public AbstractRequestCounter createRequestCounter(Type type) {
		return new ProcessRequestCounter(type);
	}

	@Override
	public void refreshConfig() {
		try {
			getConfigHandler().refreshNow();
		} catch (InstanceNotFoundException e) {
			log.warn(strings[8], e);
		}
	}

	@Override
	public void resetConfig() {
		try {
			getConfigHandler().reset();
		} catch (InstanceNotFoundException e) {
			log.warn(strings[3], e);
		}
	}


	@Override
	public void applyErrorConfiguration(ErrorConfiguration errorConfiguration, Logger baseLogger) {
		// Not implemented in this kernel
	}

	@Override
	public String getPlatformName() {
		return strings[2];
	}


	@Override
	public void configureInstrumentation(InstrumentationContext instrumentationContext, boolean b) {
		instrumentationContext.setEnabled(true);
	}


	@Override
	public Metric createMetric(MetricProvider metricProvider) {
		return new MetricImpl(metricProvider);
	}



	@Override
	public void setCaptureEnabled(boolean value) {
		TransactionMonitorService3.captureEnabled = value;
	}

	@Override
	public InstrumentationEngine createBciEngine(String zLoaderName, final String cloaseBracket$) {
		return new DefaultInstrumentationEngine();
	}

	@Override
	public void limitLogFiles(File[] snapshotFiles, FileSizeLimiter logFiles, File outputDir, FileFilter fileFilter) {
		final boolean flag = AgentFlags.flag != 0;
		final SimpleDateFormat sdf = new SimpleDateFormat(AgentProxyBase.strings[10]);
		final long maxLogDiskUsage = 131072000L;

		logFiles.rotate(snapshotFiles, (int) maxLogDiskUsage, AgentProxyBase.strings[12], sdf);
		logFiles.limit(outputDir.listFiles(fileFilter), (int) maxLogDiskUsage, AgentProxyBase.strings[11]);
		if (flag) {
			int counter =
					AgentFlags.counter;
					counter++;
					AgentFlags.counter = counter;
		}
	}

	@Override
	public String getRuntimeVersion() {
		return null;
	}

	public abstract void reportBtMetrics(final TransactionContext2 transactionContext2,
			final PHPAgentProtobufs.BTMetrics txMetricSummaries);

	@Override
	public Metric createTimedMetric(MetricProvider metricProvider, long value) {
		return new MetricImpl(metricProvider, value);
	}

	public abstract void applyConfigRequest(PHPAgentProtobufs.ConfigRequest config);

	public abstract PHPAgentProtobufs.ProcessCallGraphRequest getProcessCallGraphRequest();

	public abstract void applyRestRequest(RestRequest args);

	public abstract void sendRestRequest(RestRequest rest);

	public abstract PHPAgentProtobufs.TransactionConfig getTransactionConfig();

	public abstract BackendCfg.BackendConfig buildBackendConfig(Map<String,List<BackendCfg.BackendRule>> stringListMap);

	@Override
	public TransactionExitPointType getDatabaseExitPointType() {
		return TransactionExitPointType.DB;
	}

	@Override
	public void attachCallStackMonitor(CallStackMonitor callStackMonitor, TransactionContext2 transactionContext2) {	callStackMonitor.attach(transactionContext2);	}

	@Override
	public void applyApplicationConfiguration(ApplicationConfiguration applicationConfiguration, final TransactionMonitorService3 transactionMonitorService3, Logger baseLogger) {
		// Does nothing in the proxy.
	}

	protected TransactionMatchPointConfig findMatchPointConfig(TransactionEntryPointType txEntryPointType) {
		return ((AbstractTransactionMonitorService)TransactionMonitorService3.getEntryPointHandler(txEntryPointType)).getMatchPointConfig();
	}

	@Override
	public boolean isJavaRuntime() {
		return false;
	}

	public abstract void flush();

	@Override
	public Thread getAgentThread(TransactionContext2 transactionContext2) {
		return null;
	}

	public abstract String formatMessage(Object threadName, String parameterName,String methodParametersSignature, Object[] parameters,
			int maxArgumentCount);

	public static String appendPhpErrorLabel(final PHPAgentProtobufs.Error info,
			final String errorLabel) {
		if (info.hasPhpErrorThreshold()) {
			switch (ErrorThresholdSwitchMap.ordinalMap[info.getPhpErrorThreshold()
					.ordinal()]) {
			case 1:
				return errorLabel + SPACE + AgentProxyBase.strings[6];
			case 2:
				return errorLabel + SPACE + AgentProxyBase.strings[4];
			case 3:
				return errorLabel + SPACE + AgentProxyBase.strings[5];
			}
		}
		return null;
	}

	public abstract PHPAgentProtobufs.ErrorConfig.Builder buildErrorConfig(
          ErrorConfiguration configuration);

	private static final String strings[];
	static {
		final String values[] = new String[13];
		String masked = "";
		int step = -1;
		int j = 0;
		decode:
		while (true) {
			final String value = unmask(toMaskedChars(masked));
			switch (step) {
			case 0:
				values[j] = value;
				masked = "";
				step = 1;
				j = 2;
				break;
			case 1:
				values[j] = value;
				masked = "";
				step = 2;
				j = 3;
				break;
			case 2:
				values[j] = value;
				masked = "";
				step = 3;
				j = 4;
				break;
			case 3:
				values[j] = value;
				masked = "";
				step = 4;
				j = 5;
				break;
			case 4:
				values[j] = value;
				masked = "";
				step = 5;
				j = 6;
				break;
			case 5:
				values[j] = value;
				masked = "";
				step = 6;
				j = 7;
				break;
			case 6:
				values[j] = value;
				masked = "";
				step = 7;
				j = 8;
				break;
			case 7:
				values[j] = value;
				masked = "";
				step = 8;
				j = 9;
				break;
			case 8:
				values[j] = value;
				masked = "";
				step = 9;
				j = 10;
				break;
			case 9:
				values[j] = value;
				masked = "";
				step = 10;
				j = 11;
				break;
			case 10:
				values[j] = value;
				masked = "";
				step = 11;
				j = 12;
				break;
			case 11:
				values[j] = value;
				break decode;
			default:
				values[j] = value;
				masked = "";
				step = 0;
				j = 1;
			}
		}
		strings = values;
		log = Logger.getLogger(unmask(toMaskedChars("")));
	}

	// Constants shorter than two characters get an extra XOR on their first character
	private static char[] toMaskedChars(String masked) {
		char[] chars = masked.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x13;
		}
		return chars;
	}

	// Unmasks a constant with a repeating five-value XOR key
	private static String unmask(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 2;
				break;
			case 1:
				mask = 52;
				break;
			case 2:
				mask = 74;
				break;
			case 3:
				mask = 65;
				break;
			default:
				mask = 19;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
