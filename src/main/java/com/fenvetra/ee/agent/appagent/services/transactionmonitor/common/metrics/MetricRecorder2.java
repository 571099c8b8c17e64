package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.kernel.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CacheLifecycle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AggregationHolder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.InfoPointRegistration;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricNotFoundException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationException;
import com.fenvetra.ee.controller.api.dto.InfoPointMetricDefinition;
import org.apache.log4j.Logger;

/**
 * Records info point metrics into the aggregators held by each registration.
 *
 */
public class MetricRecorder2 implements CacheLifecycle {
  private static final Logger logger;

  private static final int MAX_DEPTH = 5;

  private static final int ONE = 1;

  private final AgentContext2 agentContext;

  private final MetricRegistry registry;

  private int depth;

  private volatile boolean warningLogged;

  public MetricRecorder2(final AgentContext2 context) {
    agentContext = context;
    registry = new MetricRegistry(context.getMetricProvider());
    depth = 0;
  }

  public void reset() {
    registry.reset();
    depth = 0;
  }

  public void stop() {
  }

  public void record(final long secondValue,
                     final boolean flag,
                     final String prefix,
                     final InfoPointRegistration registration) {
    record(secondValue, ONE, flag ? 1 : 0, prefix, registration);
  }

  public void record(final long secondValue,
                     final long firstValue,
                     final long fourthValue,
                     final String prefix,
                     final InfoPointRegistration registration) {

    AggregationHolder holder = registration.getAggregation();
    if (holder == null) {
      if (logger.isTraceEnabled()) {
        logger.trace(strings[6] + prefix);
      }
      holder = createHolder(prefix, registration);
    }

    holder.firstAggregator.add(firstValue);
    holder.secondAggregator.add(secondValue);
    // No thirdAggregator for this metric
    holder.fourthAggregator.add(fourthValue);

    if (logger.isTraceEnabled()) {
      final int first = System.identityHashCode(holder.firstAggregator);
      final int second = System.identityHashCode(holder.secondAggregator);
      final int fourth = System.identityHashCode(holder.fourthAggregator);

      final StringBuilder builder = new StringBuilder();
      builder.append(strings[10] + prefix);
      builder.append(strings[8]);
      builder.append(strings[13]).append(first).append(strings[12]);
      builder.append(strings[11]).append(second).append(strings[12]);
      builder.append(strings[7]).append(fourth);
      logger.trace(builder.toString());

      final MetricId firstId = registry.firstId(prefix);
      final MetricId secondId = registry.secondId(prefix);
      final MetricId thirdId = registry.thirdId(prefix);

      final int firstHashCode = identityHashOf(firstId, agentContext.getMetricProvider());
      final int secondHashCode = identityHashOf(secondId, agentContext.getMetricProvider());
      final int thirdHashCode = identityHashOf(thirdId, agentContext.getMetricProvider());

      final StringBuilder builder2 = new StringBuilder();
      builder2.append(strings[9] + prefix);
      builder2.append(strings[13] + firstHashCode).append(strings[12]);
      builder2.append(strings[11] + secondHashCode).append(strings[12]);
      builder2.append(strings[7] + thirdHashCode);
      logger.trace(builder2.toString());
    }
  }

  private int identityHashOf(final MetricId metricId,
                             final MetricProvider metricProvider) {
    MetricAggregator aggregator = null;

    try {
    aggregator = metricProvider.getAggregator(metricId);
    } catch (final MetricNotFoundException e) {
      logger.trace(strings[16] + metricId.getName() + strings[15]);
    }

    return System.identityHashCode(aggregator);
  }

  private AggregationHolder createHolder(final String prefix,
                                         final InfoPointRegistration registration) {
    final AggregationHolder holder = new AggregationHolder(registry.newFirstAggregator(prefix),
                                                           registry.newSecondAggregator(prefix),
                                                           null,
                                                           registry.newFourthAggregator(prefix));
    registration.setAggregation(holder);
    return holder;
  }

  /**
   * Retrieve a specific aggregator.
   */
  public MetricAggregator aggregatorFor(final String name, final String prefix, final InfoPointRegistration registration) {
    AggregationHolder holder = registration.getAggregation();
    if (holder == null) {
      holder = createHolder(prefix, registration);
    }

    MetricAggregator aggregator = holder.getByNameFirst(name);

    InfoPointMetricKey key = null;
    // Create the aggregator
    try {
      if (aggregator == null) {
        key = new InfoPointMetricKey(InfoPointPerformanceCounterType.AVERAGE_RESPONSE_TIME, name, prefix);
        aggregator = registry.createAggregator(key);

        holder.putByNameFirst(name, aggregator);
      }
      // else this name already exists on this InfoPoint
    } catch (final MetricCreationException ae) {
      logger.warn(strings[5] + key + "", ae);
    } catch (final MetricRegistrationException ag) {
      logger.warn(strings[2] + key + "", ag);
    }
    return aggregator;
  }

  /**
   * Record an average response time metric
   */
  public void recordAverageResponse(final String name, final long value, final String prefix, final InfoPointRegistration registration) {
    if (logger.isTraceEnabled()) {
      logger.trace(strings[17] + prefix + strings[3] + name);
    }

    aggregatorFor(name, prefix, registration).add(value);
  }

  /**
   * Record calls per minute metric
   */
  public void recordCallsPerMinute(final String name, final long value, final String prefix, final InfoPointRegistration registration) {
    if (logger.isTraceEnabled()) {
      logger.trace(strings[4] + prefix + strings[3] + name);
    }

    AggregationHolder holder = registration.getAggregation();
    if (holder == null) {
      holder = createHolder(prefix, registration);
    }

    MetricAggregator aggregator = holder.getByNameSecond(name);

    InfoPointMetricKey key = null;
    // Create the aggregator
    try {
      if (aggregator == null) {
        key = new InfoPointMetricKey(InfoPointPerformanceCounterType.CALLS_PER_MIN, name, prefix);
        aggregator = registry.createAggregator(key);

        holder.putByNameSecond(name, aggregator);
      }

      aggregator.add(value);

    } catch (final MetricCreationException ae) {
      logger.warn(strings[5] + key + "", ae);
    } catch (final MetricRegistrationException ag) {
      logger.warn(strings[2] + key + "", ag);
    }
  }

  /**
   * Record a value of a summed metric
   */
  public void recordSum(final String name, final long value, final String prefix, final InfoPointRegistration registration) {
    recordCallsPerMinute(name, value, prefix, registration);
  }

  /**
   * The aggregator of an averaged custom metric of the info point.
   */
  public MetricAggregator getCustomMetric(final String name, final String prefix, final InfoPointRegistration registration) {
    return aggregatorFor(name, prefix, registration);
  }

  /**
   * Record one call of the info point: its time and whether it failed.
   */
  public void reportCall(final int time, final boolean error, final String prefix, final InfoPointRegistration registration) {
    record(time, error, prefix, registration);
  }

  public void reportAverage(final String name, final long value, final String prefix, final InfoPointRegistration registration) {
    recordAverageResponse(name, value, prefix, registration);
  }

  public void reportSum(final String name, final long value, final String prefix, final InfoPointRegistration registration) {
    recordSum(name, value, prefix, registration);
  }

  /** Whether a value that is no number was already logged as a warning. */
  public boolean isWarningLogged() {
    return warningLogged;
  }

  public void setWarningLogged() {
    warningLogged = true;
  }

  public void registerDefinition(final InfoPointMetricDefinition definition,
                                 final String prefix) {
    if (logger.isTraceEnabled()) {
      logger.trace(strings[1] + definition + strings[0] + prefix);
    }

    registry.register(definition, prefix);
  }

  public void registerInfoPoint(final InfoPointRegistration infoPointRegistration) {
    if (logger.isTraceEnabled()) {
      logger.trace(strings[14] + infoPointRegistration.getName());
    }

    registry.registerInfoPoint(infoPointRegistration);
  }

  public boolean isOverloaded() {
    return depth > MAX_DEPTH;
  }

  public void incrementDepth() {
    depth++;
  }

  private static final String[] strings;
  static {
    strings = new String[]{
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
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
      chars[0] ^= 0x7;
    }
    return chars;
  }

  private static String unmask(final char[] maskedChars) {
    final char[] unmasked = maskedChars;
    for (int N = unmasked.length, i = 0; i < N; i++) {
      unmasked[i] ^= (i%5 == 0) ? 0x4E : (i%5 == 1) ? 0x12
                : (i%5 == 2) ? 0x4E : (i%5 == 3) ? 0x4B
                    : 0x7;
    }
    return new String(unmasked).intern();
  }

}
