package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.protocol.MetricEntry;
import com.fenvetra.protocol.MetricGroup;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.collections.MatchListUtil;
import org.apache.log4j.Logger;

public class  ExitPointMetric
		extends BaseMetric {

	private static final Logger logger = Logger.getLogger(decode(decodeChars("")));
	
	private final TransactionExitPointType exitPointType;
	
	private final String exitName;
	
	private final String label;

	public ExitPointMetric(long value, String name, BTPerformanceCounterType counterType, String label,
			TransactionExitPointType exitPointType, String exitName) {
		super(value, name, counterType);
		this.exitPointType = exitPointType;
		this.exitName = exitName;
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}

	public String describe() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.value);
		if (null != name) {
			builder.append(this.name);
		}
		return builder.toString();
	}

	@Override
	public MetricId getMetric() {
		MetricGroup request = buildBaseRequest();
		String exitName;

		if (exitPointMatcher.matches(this.exitPointType, this.exitName)) {
			exitName = this.exitName;
			if ((AgentFlags.controlFlag != 0)) {
				exitName = EnumUtil.displayName(this.exitPointType, this.exitPointType);
			}
		} else {
			exitName = EnumUtil.displayName(this.exitPointType, this.exitPointType);
		}

		request.addEntry(strings[0], exitName);

		request.addEntry(strings[2], this.label);
		MetricEntry entry = new MetricEntry(request, ExitPointNames.counterName(this.counterType));
		if (logger.isDebugEnabled()) {
			logger.debug(strings[3] + this.exitPointType + strings[1] + entry + "");
		}
		return MetricFactory.create(entry.getPath(), this.counterType);
	}

	@Override
	public int hashCode() {
		int hash = 37 * 17 + super.hashCode();
		if (null != this.label) {
			hash = 37 * hash + this.label.hashCode();
		}

		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ExitPointMetric)) {
			return false;
		}
		ExitPointMetric other = (ExitPointMetric) obj;
		if (super.equals(other)) {

			if (!this.label.equals(other.getLabel())) {
				return false;
			}
			if (this.exitPointType != other.exitPointType) {
				return false;
			}

			if (!MatchListUtil.areEqual(this.name, other.name)) {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return super.toString() + strings[5] + getLabel() + strings[4] + describe() + "";
	}
	
	private static final String[] strings = { decode(decodeChars("")),
			decode(decodeChars("")), decode(decodeChars("")),
			decode(decodeChars("")), decode(decodeChars("")),
			decode(decodeChars("")) };
	
	private static char[] decodeChars(String inputString) {
		char[] c = inputString.toCharArray();

		if (c.length == 1) {
			c[0] = (char) (c[0] ^ 13);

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
				key = 13;
				break;
			case 1:
				key = 4;
				break;
			case 2:
				key = 16;
				break;
			case 3:
				key = 35;
				break;
			default:
				key = 13;
				break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c).intern();
	}
}
