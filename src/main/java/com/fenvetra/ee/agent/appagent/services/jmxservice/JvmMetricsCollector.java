package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.SpiComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.kernel.AgentContext2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.LongMetricSink;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.protocol.MetricGroup;
import com.fenvetra.protocol.JmxMetricSource;
import org.apache.log4j.Logger;

import java.lang.management.ClassLoadingMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.InaccessibleObjectException;
import java.lang.reflect.Method;
import java.util.Map;

public class JvmMetricsCollector implements JmxCallback, JmxMetricSource,
		CollectorComponent {
	public static final Logger log;

	private final JmxMetricsCollector settingsHandler;
	private final LongMetricSink threadCountMetric;
	private final LongMetricSink totalLoadedClassesMetric;
	private final LongMetricSink loadedClassesMetric;
	private final LongMetricSink cpuCountMetric;
	private final MetricFactory metricFactory;
	private final AgentContext2 agentContext;
	private ClassLoadingMXBean classLoadingBean = null;
	private ThreadMXBean threadBean = null;
	private OperatingSystemMXBean osBean = null;
	private Method cpuTimeMethod = null;
	private final GcMonitor cpuListener;
	private final ServiceContext2 kernelAccess;
	private boolean cpuDisabled;
	private boolean threadCountFailed;
	private boolean classCountFailed;
	private MetricSink cpuSampler;
	private RuntimeMXBean runtimeBean;
	private int processorCount = 0;
	private static final String[] STRINGS = { decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")) };

	static {
		log = Logger.getLogger(decode(unmask("")));
	}

	public int getLoadedClassCount() {
		return this.classLoadingBean != null ? this.classLoadingBean
				.getLoadedClassCount() : 0;
	}

	public JvmMetricsCollector(AgentContext2 agentContext2,
			Map<String, String> config, GcMonitor cpuListener1,
			AgentContext kernelAccess1, boolean enableMonitor) {
		boolean stop = AgentFlags.controlFlag != 0;
		this.agentContext = agentContext2;
		this.cpuListener = cpuListener1;
		this.kernelAccess = kernelAccess1;
		MetricGroup parentMetricGrp = new MetricGroup(STRINGS[0]);
		MetricGroup jvmMetricGroup = parentMetricGrp.createChild();
		this.metricFactory = new MetricFactory();
		this.settingsHandler = new JmxMetricsCollector(agentContext2,
				parentMetricGrp, config, cpuListener1, kernelAccess1,
				enableMonitor, this.metricFactory);
		jvmMetricGroup.addPathSegment(STRINGS[4]);
		this.threadCountMetric = this.metricFactory.createObservationMetric(jvmMetricGroup,
				STRINGS[6], agentContext2);

		MetricGroup classLoadingMetricGroup = parentMetricGrp
				.createChild();
		classLoadingMetricGroup.addPathSegment(STRINGS[3]);
		this.totalLoadedClassesMetric = this.metricFactory.createObservationMetric(classLoadingMetricGroup,STRINGS[5],agentContext2);
		this.loadedClassesMetric = this.metricFactory.createObservationMetric(classLoadingMetricGroup,STRINGS[1],agentContext2);
		this.cpuCountMetric = this.metricFactory.createObservationMetric(
				STRINGS[2], agentContext2);
		this.initMetrics();
		if (stop) {
			AgentFlags.counter++;
		}
	}

	private MetricSink createCpuSampler() {
		if (JavaAgent.isRestrictedRuntime() && JavaAgent.isCpuTimeIn100Nanos()) {
			return new DisabledCpuSampler();
		}
		return new CpuUsageMetricReporter(this.agentContext, this.metricFactory,
				this.processorCount);
	}

	public void propertiesChanged(Map<String, String> config) {
		this.settingsHandler.applyConfig(config);
	}

	private void initMetrics() {
		this.classLoadingBean = ManagementFactory.getClassLoadingMXBean();
		this.runtimeBean = ManagementFactory.getRuntimeMXBean();
		this.threadBean = ManagementFactory.getThreadMXBean();
		this.osBean = ManagementFactory.getOperatingSystemMXBean();
		this.processorCount = this.osBean.getAvailableProcessors();

		log.info(STRINGS[11] + this.processorCount);
		this.cpuSampler = createCpuSampler();
		try {
			this.cpuTimeMethod = this.osBean.getClass().getMethod(
					STRINGS[9],AccessMode.NO_PARAMETER_TYPES);
			this.cpuTimeMethod.setAccessible(true);
		} catch (NoSuchMethodException | InaccessibleObjectException localNoSuchMethodException) {
			log.info(STRINGS[8]
					+ System.getProperty(STRINGS[7]));
			this.cpuDisabled = true;
		}

		log.debug(STRINGS[10]);
	}

	public void execute() {
		if (!this.kernelAccess.getKernel().getConfigManager().getIConfigChannel().isInitialized()) {
			return;
		}

		collectThreadCount();
		collectClassCounts();
		collectCpuUsage();

		this.settingsHandler.collect();

		if (log.isTraceEnabled()) {
			log.trace(STRINGS[12]);
		}
	}

	private void collectCpuUsage() {
		if (this.cpuDisabled) {
			return;
		}
		try {
			long value = ((Long) this.cpuTimeMethod.invoke(this.osBean))
					.longValue();

			if (JavaAgent.isCpuTimeIn100Nanos()) {
				value *= 100L;
			}
			int globalValue = (int) (value / 1000000L);
			this.cpuCountMetric.report(globalValue);
			this.cpuSampler.sample(this.runtimeBean.getUptime(), value);
			this.cpuListener.onCpuTime(globalValue);
		} catch (Throwable t) {
			log.warn(STRINGS[13], t);
			this.cpuDisabled = true;
		}
	}

	private void collectClassCounts() {
		if (this.classCountFailed) {
			return;
		}
		try {
			this.totalLoadedClassesMetric.report(this.classLoadingBean
					.getTotalLoadedClassCount());
			this.loadedClassesMetric.report(this.classLoadingBean
					.getLoadedClassCount());
		} catch (Throwable t) {
			log.error(STRINGS[14], t);
			this.classCountFailed = true;
		}
	}

	private void collectThreadCount() {
		if (this.threadCountFailed) {
			return;
		}
		try {
			this.threadCountMetric.report(this.threadBean.getThreadCount());
		} catch (Throwable t) {
			log.error(STRINGS[15], t);
			this.threadCountFailed = true;
		}
	}

	public void shutdown() {
	}

	public SpiComponent getConfigHandler() {
		return this.settingsHandler;
	}

	// Masks the first character of one-character strings before decoding.
	private static char[] unmask(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x28;
		}
		return chars;
	}

	// Reverses the XOR masking applied to the string constants.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 55;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 31;
				break;
			case 3:
				key = 29;
				break;
			default:
				key = 40;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
