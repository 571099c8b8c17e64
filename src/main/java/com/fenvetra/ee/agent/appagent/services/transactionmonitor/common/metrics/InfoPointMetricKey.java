package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.protocol.AgentConstants;
import com.fenvetra.protocol.MetricEntry;
import com.fenvetra.protocol.MetricGroup;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

/**
 * Identifies one info point metric by its counter type, its info point name
 * and an optional metric name.
 *
 */
public class InfoPointMetricKey {
  private static final Logger logger;

  /* Type of performance counter */
  private final InfoPointPerformanceCounterType counterType;

  /* Info point name, added as a property of the metric group */
  private final String infoPointName;

  /* Optional metric name */
  private String metricName;

  /* Lazily initialized */
  private MetricId metricId;

  public InfoPointMetricKey(final InfoPointPerformanceCounterType counterType,
                            final String infoPointName) {
    this.counterType = counterType;
    this.infoPointName = infoPointName;
  }

  public InfoPointMetricKey(final InfoPointPerformanceCounterType counterType,
                            final String metricName,
                            final String infoPointName) {
    this.counterType = counterType;
    this.infoPointName = infoPointName;
    this.metricName = metricName;
  }

  public InfoPointPerformanceCounterType getCounterType() {
    return counterType;
  }

  /**
   * Create a new MetricGroup to be used in a metric Id.
   */
  protected MetricGroup buildGroup() {
    final MetricGroup group = new MetricGroup(AgentConstants.GROUP_TYPE);
    group.setPath(strings[2]);
    group.addProperty(strings[1], infoPointName);
    return group;
  }

  /*
   * Lazily builds the metric id, named by the metric name or, without one,
   * by the counter type's default name.
   */
  public MetricId getMetricId() {
    if (metricId == null) {
      final MetricGroup metricGroup = buildGroup();
      MetricEntry metricEntry;
      if (metricName == null) {
        metricEntry = new MetricEntry(metricGroup, CounterNameRegistry.nameOf(counterType));

        if (AgentFlags.controlFlag != 0) {
            metricEntry = new MetricEntry(metricGroup, metricName);
        }
      }
      else {
        metricEntry = new MetricEntry(metricGroup, metricName);
      }

      if (logger.isTraceEnabled()) {
        logger.trace(strings[3] + metricEntry + "");
      }

      metricId = MetricFactory.create(metricEntry.getName(), counterType);
    }

    return metricId;
  }

  @Override
  public int hashCode() {
    return counterType == null ? 0x11 : EnumUtil.hashOf(counterType);
  }

  @Override
  public boolean equals(final Object o) {
    if (!(o instanceof InfoPointMetricKey)) { return false; }

    final InfoPointMetricKey other = (InfoPointMetricKey) o;

    if (counterType != other.getCounterType()) { return false; }

    if (infoPointName != other.infoPointName) { return false; }

    if (metricName == null && other.metricName != null) { return false; }

    if (metricName != null && other.metricName == null) { return false; }

    if (metricName != null && !metricName.equals(other.metricName)) { return false; }

    return true;
  }

  public String getInfoPointName() {
    return infoPointName;
  }

  @Override
  public String toString() {
    return strings[0] + EnumUtil.describe(counterType, counterType) + "";
  }

  private static final String[] strings;
  static {
    strings = new String[]{
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
    };
    logger = Logger.getLogger(unmask(toMaskedChars("")));
  }

  private static char[] toMaskedChars(final String value) {
    final char[] chars = value.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x3F;
    }
    return chars;
  }

  private static String unmask(final char[] maskedChars) {
    final char[] unmasked = maskedChars;
    for (int N = unmasked.length, i = 0; i < N; i++) {
      unmasked[i] ^= (i%5 == 0) ? 0x2 : (i%5 == 1) ? 0x36
                : (i%5 == 2) ? 0x1B : (i%5 == 3) ? 0x1
                    : 0x3F;
    }
    return new String(unmasked).intern();
  }
}
