package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.protocol.AgentConstants;
import com.fenvetra.protocol.MetricEntry;
import com.fenvetra.protocol.MetricGroup;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.agent.util.ValueType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.collections.MatchListUtil;
import org.apache.log4j.Logger;

public class BaseMetric implements ValueType
{

    private static final Logger logger = Logger.getLogger(decode(toChars("")));

	protected long						value;
	protected BTPerformanceCounterType	counterType;
	protected boolean					enabled	= false;
	protected String					name;
	
	protected final ExitPointMatcher exitPointMatcher;
	
	public BaseMetric(long value, String name, BTPerformanceCounterType counterType) {
		this.value = value;
		this.counterType = counterType;
		this.name = name;
		this.exitPointMatcher = ExitPointMatcher.getInstance();
	}
    static {
        messages = (new String[] {
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
            });
    }
	public long getValue() {
		return value;
	}

	public BTPerformanceCounterType getCounterType() {
		return counterType;
	}

	protected MetricGroup buildBaseRequest() {
		MetricGroup group = new MetricGroup(AgentConstants.DEFAULT_ROOT);
		group.addSegment(messages[3]);
		group.addProperty(messages[4], String.valueOf(value));
		if (null != name) {
			boolean flowFlag = TransactionMonitorService3.FLOW_FLAG;
			if (name != null) {
				group.addProperty(messages[2], name);
			}
		}

		return group;
	}

	public MetricId[] getMetrics() {
		return EMPTY_METRICS;
	}

	public MetricId getMetric() {
		MetricGroup baseRequest = buildBaseRequest();
		MetricEntry metricEntry = new MetricEntry(baseRequest, ExitPointNames.suffixFor(counterType));

		if (logger.isTraceEnabled()) {
			logger.trace(BaseMetric.messages[1] + metricEntry + "");
		}

		return MetricFactory.create(metricEntry.getName(), counterType);
	}

	public int hashCode() {
        int i = EnumUtil.hash(counterType);
		if (null != name)
			i = i * 37 + name.hashCode();
		return i;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof BaseMetric))
			return false;
        BaseMetric other = (BaseMetric) obj;
		if (value != other.getValue())
			return false;
		if (counterType != other.getCounterType())
			return false;
		if (!MatchListUtil.areEqual(name, other.name))
			return false;
		return true;
	}

	public String toString() {
		return (new StringBuilder()).append(BaseMetric.messages[0]).append(EnumUtil.nameOf(counterType, counterType)).append("").toString();
	}

	public void release() {
	}

	protected void reset() {
		value = 0L;
		counterType = null;
		name = null;
		enabled = false;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 4;
		}
		return chars;
	}

	// Decodes an obfuscated string constant.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 52;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final MetricId EMPTY_METRICS[] = new MetricId[0];
    private static final String messages[];

}
