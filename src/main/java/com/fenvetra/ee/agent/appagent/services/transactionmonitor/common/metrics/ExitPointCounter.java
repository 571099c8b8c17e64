package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.protocol.AgentConstants;
import com.fenvetra.protocol.MetricEntry;
import com.fenvetra.protocol.MetricGroup;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.ThreadLocalHolder;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

public class ExitPointCounter extends BaseMetric {
	private static Logger logger11 = Logger.getLogger(decode(toChars("")));
	protected TransactionExitPointType exitPointType;
	protected String exitPointName;
	protected String target;
	protected String label;
	protected boolean formatted;

	public ExitPointCounter(long value, String name,
			BTPerformanceCounterType counterType,
			TransactionExitPointType exitPointType, String exitPointName,
			String target, boolean formatted) {
		super(value, name, counterType);

		this.exitPointType = exitPointType;
		this.exitPointName = exitPointName;
		this.target = target;
		this.formatted = formatted;
	}

	public ExitPointCounter(long value, String name,
			BTPerformanceCounterType counterType,
			TransactionExitPointType exitPointType, String exitPointName,
			String target, String label, boolean formatted) {

		super(value, name, counterType);
		this.exitPointType = exitPointType;
		this.exitPointName = exitPointName;
		this.target = target;
		this.label = label;
		this.formatted = formatted;
	}

	public TransactionExitPointType getExitPointType() {
		return exitPointType;
	}

	public String getTarget() {
		return target;
	}

	public MetricId[] getMetrics() {
		MetricGroup baseRequest = new MetricGroup(AgentConstants.EXIT_POINT_ROOT);
		if (formatted) {
			baseRequest.addSegment((new StringBuilder())
					.append(messages[0])
					.append(target).toString());
			if (AgentFlags.FLOW_FLAG)
				baseRequest.addSegment((new StringBuilder())
						.append(messages[1]).append(target).toString());
		} else {
			baseRequest.addSegment((new StringBuilder())
					.append(messages[1])
					.append(target).toString());
		}
		return (new MetricId[] { MetricFactory
				.create((new StringBuilder())
								.append(baseRequest.getPath()).append(ExitPointNames.suffixFor(counterType)).toString(), counterType) });
	}

	public MetricId getMetric() {

		MetricGroup baseRequest = buildRequest();
		MetricEntry metricEntry = new MetricEntry(baseRequest,
				ExitPointNames.suffixFor(counterType));

		if (logger11.isTraceEnabled())
			logger11.trace((new StringBuilder()).append(ExitPointCounter.messages[4]).append(metricEntry).append("").toString());
		return MetricFactory.create(metricEntry.getName(), counterType);
	}

	protected MetricGroup buildRequest() {
		boolean continuing = AgentFlags.FLOW_FLAG;
		MetricGroup baseRequest = buildBaseRequest();
		if (null == label) {
			if (exitPointMatcher.matches(exitPointType, exitPointName)) {
				baseRequest.addProperty(messages[7], exitPointName);
				if (!continuing) {
					baseRequest.addProperty(messages[6],
					formatted ?
					(String.format(messages[8], messages[5], target)) :
									target);

					return baseRequest;
				}
			}
			baseRequest.addProperty(messages[7],
					EnumUtil.nameOf(exitPointType, exitPointType));
			if (continuing)
				baseRequest.addProperty(messages[7],
						String.valueOf(label));
		} else {
			baseRequest.addProperty(messages[7],
                    String.valueOf(label));
		}
		baseRequest
				.addProperty(messages[6],
				formatted ?
				(String.format(messages[8], messages[5], target)) :
								target);
		return baseRequest;
	}

	public int hashCode() {
		int i = 37 * 17 + super.hashCode();
		i = 37 * i + EnumUtil.hash(exitPointType);
		if (null != target)
			i = 37 * i + target.hashCode();
		return i;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ExitPointCounter))
			return false;

		ExitPointCounter other = (ExitPointCounter) obj;
		if (super.equals(other)) {
			if (exitPointType != other.getExitPointType())
				return false;
			if (!target.equals(other.getTarget()))
				return false;
			return true;
		} else {
			return false;
		}
	}

	public String toString() {
		return (new StringBuilder()).append(super.toString()).append(ExitPointCounter.messages[3]).append(value).append(ExitPointCounter.messages[2]).append(getTarget()).append("").toString();
	}

	public static ExitPointCounter obtain(long value, String name,
			BTPerformanceCounterType counterType,
			TransactionExitPointType exitPointType, String exitPointName,
			String target, boolean formatted) {
		ExitPointCounter poolObj = (ExitPointCounter) ExitPointCounter.pool.get();
		if (poolObj == null)
			return new ExitPointCounter(value, name, counterType,
					exitPointType, exitPointName, target, formatted);
		ExitPointCounter.pool.set(null);
		poolObj.value = value;
		poolObj.name = name;
		poolObj.counterType = counterType;
		poolObj.exitPointType = exitPointType;
		poolObj.exitPointName = exitPointName;
		poolObj.target = target;
		poolObj.formatted = formatted;
		return poolObj;
	}

	public void release() {
		if (enabled && ExitPointCounter.pool.get() == null) {
			reset();
			ExitPointCounter.pool.set(this);
		}
	}

	protected void reset() {
		super.reset();
		label = null;
		exitPointType = null;
		target = null;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x4a;
		}
		return chars;
	}

	// Decodes an obfuscated string constant.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 53;
					break;
				case 1:
					key = 48;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 74;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static final ThreadLocalHolder<ExitPointCounter> pool = new ThreadLocalHolder<ExitPointCounter>();

    static {
        messages = (new String[] {
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
            });
    }

    private static final String messages[];
}
