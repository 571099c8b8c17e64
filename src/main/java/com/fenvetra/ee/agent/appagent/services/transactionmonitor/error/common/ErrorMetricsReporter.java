package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ConfigChannelWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.DiagnosticDataFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CacheLifecycle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.CallMetrics;
import com.fenvetra.ee.agent.util.AgentConfig;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.javaspecific.MatchState;
import com.fenvetra.ee.util.javaspecific.ObjectIterator;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Map;

/**
 * Periodically reports error metrics.
 * Newly raised error keys are registered as diagnostic data and the error counts
 * are flushed to the call metrics; the task runs every 5 seconds.
 */
public class ErrorMetricsReporter implements TaskRunnable, CacheLifecycle {

  private static Logger logger = Logger.getLogger(decodeString(
  toXoredChars(""))); //$NON-NLS-1$

  private ScheduledTask scheduledTask;
  private ErrorReporter metricsSink;

  private IConfigurationChannel channel;

  public static final String errorKeyB = decodeString(toXoredChars(""));//$NON-NLS-1$
  public static final String errorKeyC = decodeString(toXoredChars(""));//$NON-NLS-1$
  public static final String errorKeyD = decodeString(toXoredChars(""));//$NON-NLS-1$   
  public static final String errorKeyE = decodeString(toXoredChars(""));//$NON-NLS-1$
  public static final String errorKeyF = decodeString(toXoredChars(""));//$NON-NLS-1$
  public static final String errorKeyG = decodeString(toXoredChars(""));//$NON-NLS-1$
  public static final String errorKeyH = decodeString(toXoredChars(""));//$NON-NLS-1$
  public static final String errorKeyI = decodeString(toXoredChars(""));//$NON-NLS-1$
  public static final String errorKeyJ = decodeString(toXoredChars(""));//$NON-NLS-1$
  public static final String errorKeyK = decodeString(toXoredChars(""));//$NON-NLS-1$
  public static final String errorKeyL = decodeString(toXoredChars(""));//$NON-NLS-1$

  public static final String errorKeyM = decodeString(toXoredChars(""));//$NON-NLS-1$
  public static final String errorKeyN = decodeString(toXoredChars(""));//$NON-NLS-1$
  public static final String errorKeyO = decodeString(toXoredChars(""));//$NON-NLS-1$
  public static final String errorKeyP = decodeString(toXoredChars(""));//$NON-NLS-1$
  public static final String errorKeyQ = decodeString(toXoredChars(""));//$NON-NLS-1$

  public static final String errorKeyR = decodeString(toXoredChars(""));//$NON-NLS-1$

  public static final String errorKeyS = decodeString(toXoredChars(""));//$NON-NLS-1$
  public static final String errorKeyT = decodeString(toXoredChars(""));//$NON-NLS-1$

  public static final String errorKeyU = decodeString(toXoredChars(""));//$NON-NLS-1$

  public static final String errorKeyV = decodeString(toXoredChars(""));//$NON-NLS-1$
  public static final String errorKeyW = decodeString(toXoredChars(""));//$NON-NLS-1$
  public static final String errorKeyX = decodeString(toXoredChars(""));//$NON-NLS-1$

  public static final String errorKeyY = decodeString(toXoredChars(""));//$NON-NLS-1$

  public static final String errorKeyZ = decodeString(toXoredChars(""));//$NON-NLS-1$

  private static final String[] errorKeys = {errorKeyB, errorKeyC, errorKeyD, errorKeyE, errorKeyF,
    errorKeyG, errorKeyH, errorKeyI, errorKeyJ, errorKeyK, errorKeyY,
    errorKeyU, errorKeyV, errorKeyW, errorKeyX, errorKeyL, errorKeyM,
    errorKeyN, errorKeyO, errorKeyP, errorKeyQ, errorKeyZ};

  private static final String[] logMessages = {decodeString(
  toXoredChars("")), 
  decodeString(
  toXoredChars("")), 
  decodeString(
  toXoredChars(""))};

  private static final ConcurrentMap2<String, MatchState> errorFlags = new ConcurrentMap2<>();
  static {
    for (String key : errorKeys) {
      errorFlags.put(key, new MatchState(false));
    }
  }

  static ConcurrentMap2<String, AgentConfig> reportedErrorTimes = new ConcurrentMap2<>();
  static ConcurrentMap2<String, CallDepthCounter> errorCounters = new ConcurrentMap2<>();

  private static ConfigChannelWrapper reporter;

  public ErrorMetricsReporter(IConfigurationChannel channel, ErrorReporter metricsSink, TaskScheduler taskScheduler) {
    this.channel = channel;
    this.metricsSink = metricsSink;
    for(int index = 0, keys = errorKeys.length; index < keys; index++) {
      String key = errorKeys[index];
      this.metricsSink.register(key, new ErrorNameKey(key));
    }
    reporter = new ConfigChannelWrapper(channel);
    scheduledTask = taskScheduler.scheduleAtFixedRate(this, 5, 5, AgentTimeUnit.SECONDS);        
    logger.info(logMessages[0] + scheduledTask);
  }

  public static ConcurrentMap2<String, CallDepthCounter> getErrorCounters() {
    return errorCounters;
  }

  public static ConcurrentMap2<String, MatchState> getErrorFlags() {
    return errorFlags;
  }

  /**
   * Registers the error keys raised since the last run as diagnostic data
   * through the configuration channel wrapper and flushes the error counts.
   */
  public void run() {
    long beginTime = 0l;    
    try {
      if (channel != null && channel.isInitializedAndAgentEnabled()) {
        if (logger.isDebugEnabled()) {
          beginTime = Clock.now();
        }

        if (reportedErrorTimes.size() != errorKeys.length && channel.isInitializedAndAgentEnabled()) {
          ArrayList metrics = new ArrayList();
          for (String key : errorKeys) {
            if (reportedErrorTimes.containsKey(key))
              continue;
            if (errorFlags.get(key).isSet()) {
              metrics.add(DiagnosticDataFactory.create(key, key, key, ApplicationDiagnosticDataType.ERROR));
            }
          }
          if (metrics.size() > 0) {
            Map<String, Long> result = reporter.registerDiagnosticData(metrics, logger).getIdMap();
            if (result != null) {
              for (String key : result.keySet()) {
                reportedErrorTimes.put(key, new AgentConfig(result.get(key)));
              }
              metricsSink.applyErrorIds(result);
            }
          }
        }
        flushMetrics();
      }
    } catch (Throwable e) {
      logger.error(logMessages[2], e);
    } finally {
      if (logger.isDebugEnabled()) {
        logger.debug(logMessages[1] + (Clock.now() - beginTime));
      }
    }
  }

  private static void incrementCounter(String errorKey, int increment) {
    CallDepthCounter counter = errorCounters.get(errorKey);
    if (counter == null) {
      CallDepthCounter tmp = new BoundedCounter(0);
      counter = errorCounters.putIfAbsent(errorKey, tmp);
      if (counter == null) {
        counter = tmp;
      }
    } 
    counter.add(increment);
  }

  public static void reportErrors(String errorKey, int increment) {
    if(StringUtil.isNullOrEmpty(errorKey)) {
      return;
    }
    errorFlags.put(errorKey, new MatchState(true));
    incrementCounter(errorKey, increment);
  }

  public static void reportError(String errorKey) {
    reportErrors(errorKey, 1);
  }

  /**
   * Reports one occurrence of {@link #errorKeyF}.
   */
  public static void reportFirstError() {
    reportError(errorKeyF);
  }

  /**
   * Reports one occurrence of {@link #errorKeyG}.
   */
  public static void reportSecondError() {
    reportError(errorKeyG);
  }

  /**
   * Flushes the metrics to the call metrics singleton.
   */
  private void flushMetrics() {
    CallMetrics metrics = TransactionMonitorService3.getInstance().getCallMetrics();
    ObjectIterator iterator = reportedErrorTimes.keyIterator();
    while (iterator.hasNext()) {
      String errorKey = (String) iterator.next();
      metrics.addErrorCount(reportedErrorTimes.get(errorKey).getValue(), errorCounters.get(errorKey).getAndSet(0));
    }
  }

  public void clearCache() {
    reporter.clearCache();
  }

  public void reloadCache() {
    // Intentionally left blank
  }
  
  private static char[] toXoredChars(String value) {
    char[] chars = value.toCharArray();

    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 3);
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    int i = chars.length;
    for (int m = 0; m < i; ++m) {
      chars[m] = (char)(chars[m] ^ (new char[] { 'X', '@', 'p', '\036', '\u0003' })[(m % 5)]);
    }

    return new String(chars).intern(); 
  }
}
