package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ErrorMetricsSink;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricRecorder;
import org.apache.log4j.Logger;

public class MetricsReporter {
  private static final Logger logger;
  private final ErrorMetricsSink metricsCollector;
  private final MetricRecorder metricsStore;
  private final TransactionContext3 contextManager;
  private static final String[] strings;
  static {
    {
      String[] values = new String[2];
      values[0] = decode(toXorChars(""));
      values[1] = decode(toXorChars(""));
      strings = values;
    }
    logger = Logger.getLogger(decode(toXorChars("")));
  }
  public MetricsReporter(ErrorMetricsSink metricsCollector, MetricRecorder metricsStore) {
    this(metricsCollector, metricsStore, TransactionMonitorService3.getContextManager());
  }
  public MetricsReporter(ErrorMetricsSink metricsCollector, MetricRecorder metricsStore, TransactionContext3 contextManager) {
    this.metricsCollector = metricsCollector;
    this.metricsStore = metricsStore;
    this.contextManager = contextManager;
  }
  public void report(AsyncTransaction tx) {
    if (TransactionMonitorService3.asyncMetricsEnabled) {
      reportTransaction(tx);
    } 
    reportDefault(tx);
  }
  /** Reports the metrics of an async transaction that ended. */
  public void transactionEnded(AsyncTransaction tx) {
    report(tx);
  }
  public long reportTransaction(AsyncTransaction tx) {
    AsyncProcessingTimeMetric metric = tx.getAsyncProcessingTimeMetric();
    if (metric != null) {
      return reportWithCollector(tx, metric, false);
    } 
    return -1L;
  }
  // The metric is computed only once no other holder remains.
  private long reportWithCollector(AsyncTransaction tx, AbstractTimedMetric metric, boolean reserveSlot) {
    int count = reserveSlot ? metric.reserveSlot() : metric.getCount();
    if (logger.isDebugEnabled()) {
      logger.debug(strings[0] + metric.getStartTime() + strings[1] + count + "");
    }
    if (count == 0) {
      return metric.computeMetric(metricsStore, metricsCollector, contextManager, tx);
    }
    return -1L;
  }
  public long reportDefault(AsyncTransaction tx) {
    return reportFlagged(tx, false);
  }
  public long reportFlagged(AsyncTransaction tx, boolean reserveSlot) {
    CallEntryState entry = tx.getCallEntryState();
    if (entry != null) {
      return reportWithCollector(tx, entry, reserveSlot);
    } 
    return -1L;
  }
  // Reverses the obfuscation of the string constants.
  private static char[] toXorChars(String s) {
    char[] ca;
    ca = s.toCharArray();
    if (ca.length == 1) {
      ca[0] = (char) (ca[0] ^ '.');
    }
    return ca;
  }
  private static String decode(char[] ca) {
    int len = ca.length;
    char[] ca1 = ca;
    for (int idx = 0; (len = ca1.length) > idx; idx++) {
      ca1[idx] = (char) (ca1[idx] ^ ("2!\034\036.").charAt(idx%5));
    }
    return new String(ca1).intern();
  }
}
