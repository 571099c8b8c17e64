package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.ThreadLocalHolder;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.protocol.MetricEntry;
import com.fenvetra.protocol.MetricGroup;
import com.fenvetra.protocol.AgentConstants;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public final class AnnotatedExitPointMetric extends ExitPointCounter {

	private static final Logger logger = Logger.getLogger(decode(decodeChars("")));
	
	private String qualifier = null;
	
	private boolean hasDetail;
	
	// Holds one released instance for reuse by obtain()
	static final ThreadLocalHolder<AnnotatedExitPointMetric> pool = new ThreadLocalHolder<AnnotatedExitPointMetric>();
	
	public AnnotatedExitPointMetric(long value, BTPerformanceCounterType counterType, TransactionExitPointType exitPointType, String label, boolean formatted, String qualifier, boolean hasDetail) {
		super(value, null, counterType, exitPointType, exitPointType.toString(), label, formatted);
		this.qualifier = qualifier;
		this.hasDetail = hasDetail;
	}

    public AnnotatedExitPointMetric(long value, BTPerformanceCounterType counterType, TransactionExitPointType exitPointType, String exitPointName,
    		String qualifier, boolean hasDetail, String target, boolean formatted) {
        super(value, null, counterType, exitPointType, exitPointName, target, formatted);
        this.qualifier = qualifier;
        this.hasDetail = hasDetail;
	}
	
	@Override
	public final MetricId getMetric() {
		MetricGroup request = buildRequest();
		StringBuilder metricName = new StringBuilder(this.qualifier);
		
		if (this.hasDetail) {
			metricName.append(" ").append(ExitPointNames.counterName(counterType));
		}
		MetricEntry entry = new MetricEntry(request, metricName.toString());
		if (logger.isTraceEnabled()) {
			logger.trace(strings[2] + entry + "");
		}
		return MetricFactory.create(entry.getPath(), counterType);
	}

	@Override
	public MetricId[] getMetrics() {
		MetricGroup request = new MetricGroup(AgentConstants.METRIC_ROOT);
		StringBuilder metricName = new StringBuilder(this.qualifier);
		
		if (this.hasDetail) {
			metricName.append(" ").append(ExitPointNames.counterName(counterType));
		}

		if (this.formatted) {
			request.addSegment(strings[0] + this.target);
			if ((AgentFlags.controlFlag != 0)) {
				request.addSegment(strings[1] + this.target);
			}
		} else {
			request.addSegment(strings[1] + this.target);
		}
		return new MetricId[] { MetricFactory.create(request.getPrefix() + metricName.toString(), counterType) };
	}


	@Override
	public int hashCode() {
		int hash = 37 * 17 + super.hashCode();
		if (null != this.qualifier) {
			hash = 37 * hash + this.qualifier.hashCode();
		}

		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AnnotatedExitPointMetric)) {
			return false;
		}
		AnnotatedExitPointMetric other = (AnnotatedExitPointMetric) obj;
		if (super.equals(other)) {
			return StringUtil.isEqual(this.qualifier, other.qualifier);
		}
		return false;
	}

	@Override
	public String toString() {
		return super.toString() + strings[3] + this.value + strings[4] + getTarget() + "";
	}

	// Reuses a released instance when one is available, otherwise creates a new one
	public static AnnotatedExitPointMetric obtain(long value, String name, BTPerformanceCounterType counterType, TransactionExitPointType exitPointType,
			String target, String qualifier, boolean hasDetail, String label, boolean formatted) {
		AnnotatedExitPointMetric metric = (AnnotatedExitPointMetric) pool.get();
		if (metric == null) {
			metric = new AnnotatedExitPointMetric(value, counterType, exitPointType, target, qualifier, hasDetail, label, formatted);
		}
		return reinitialize(metric, value, name, counterType, exitPointType, target, qualifier, hasDetail, label, formatted);
	}

	private static AnnotatedExitPointMetric reinitialize(AnnotatedExitPointMetric metric, long value, String name, BTPerformanceCounterType counterType,
			TransactionExitPointType exitPointType, String target, String qualifier, boolean hasDetail, String label, boolean formatted) {
		pool.set(null);
		metric.value = value;
		metric.name = name;
		metric.counterType = counterType;
		metric.exitPointType = exitPointType;
		metric.target = target;
		metric.qualifier = qualifier;
		metric.hasDetail = hasDetail;
		metric.label = label;
		metric.formatted = formatted;
		return metric;
	}

	@Override
	public void release() {
		if (!this.enabled) {
			return;
		}
		if (pool.get() == null) {
			reset();
			pool.set(this);
		}
	}

	@Override
	protected void reset() {
		super.reset();
		this.qualifier = null;
		this.hasDetail = false;
	}
	
	private static final String[] strings = { decode(decodeChars("")),
			decode(decodeChars("")), decode(decodeChars("")),
			decode(decodeChars("")), decode(decodeChars("")) };
	
	private static char[] decodeChars(String inputString) {
		char[] c = inputString.toCharArray();

		if (c.length == 1) {
			c[0] = (char) (c[0] ^ 41);

			return c;
		}
		return c;
	}

	// Decodes an obfuscated string constant with a repeating five-character key
	private static String decode(char[] c) {
		for (int i = 0; i < c.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 76;
				break;
			case 1:
				key = 112;
				break;
			case 2:
				key = 57;
				break;
			case 3:
				key = 7;
				break;
			default:
				key = 41;
				break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c).intern();
	}
}
