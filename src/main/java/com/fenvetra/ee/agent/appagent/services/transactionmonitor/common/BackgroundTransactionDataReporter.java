package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregationListener;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.ConfigLookup;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.javaspecific.SimpleCounter;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BackgroundTransactionDataReporter
  implements TaskRunnable, MetricAggregationListener
{

  private static final String[] strings;
  static Logger logger;
  private static final String segmentCapacityKey;
  private static final String queueCapacityKey;
  private static final String queueTypeKey;
  private static final String threadLocalEnabledKey;
  private static final String queueCountKey;
  private static final String maxSegmentsKey;
  private static final int reportInterval = 50;
  // Each row is {ratio threshold, segment growth factor}.
  private static final float[][] loadFactorSteps;
  private final BackgroundTransactionDataReporterQueueType queueType;
  private boolean threadLocalEnabled;
  private ArrayList<BlockingQueue<MetricTask>> queues;
  private volatile MetricSegment[] segments;
  private volatile int segmentCount;
  private volatile int nextIndexCounter;
  private volatile boolean started;
  private ScheduledTask scheduledTask;
  private long[] pendingCounts;
  private MetricAggregator[] pendingMetrics;
  private int flushCounter;
  private int queueCapacity;
  private int maxSegments;
  private int segmentCapacity;
  private Counter recordAttempts = new SimpleCounter();
  private Counter recordSuccesses = new SimpleCounter();
  private ThreadLocal<ConcurrentLinkedQueue<MetricTask>> threadLocalQueues;
  private ThreadQueueMap threadQueueRegistry;

  public BackgroundTransactionDataReporter()
  {
    queueType = readQueueType();
    segmentCount = StringUtil.toInt(ConfigLookup.getProperty(queueCountKey), 20);

    switch (queueType) {
    case blocking:
      queues = new ArrayList(segmentCount);
      queueCapacity = StringUtil.toInt(ConfigLookup.getProperty(queueCapacityKey), 50000);
      for (int i = 0; i < segmentCount; ++i) {
        queues.add(i, new ArrayBlockingQueue(queueCapacity));
      }
      threadLocalEnabled = StringUtil.toBoolean(ConfigLookup.getProperty(threadLocalEnabledKey), false);
      if (threadLocalEnabled) {
        threadLocalQueues = new ThreadLocal();
        threadQueueRegistry = new ThreadQueueMap();
      }
      break;
    case circular:
      maxSegments = StringUtil.toInt(ConfigLookup.getProperty(maxSegmentsKey), 50);
      segmentCapacity = StringUtil.toInt(ConfigLookup.getProperty(segmentCapacityKey), 100);
      segments = new MetricSegment[segmentCount];
      for (int j = 0; j < segmentCount; ++j)
        segments[j] = new MetricSegment(segmentCapacity);
      break;
    default:
      break;
    }
  }

  private BackgroundTransactionDataReporterQueueType readQueueType()
  {
    String value = ConfigLookup.getProperty(queueTypeKey);
    BackgroundTransactionDataReporterQueueType reporterType;
    if (value != null) {
      reporterType = (BackgroundTransactionDataReporterQueueType)EnumUtil.parse(BackgroundTransactionDataReporterQueueType.class, value);
      if (reporterType == null) {
        logger.warn(strings[6] + value + strings[7]);
        reporterType = BackgroundTransactionDataReporterQueueType.circular;
      }
    }
    else {
      reporterType = BackgroundTransactionDataReporterQueueType.circular;
    }

    return reporterType;
  }

  public void reportMetric(long runtimeMillis, MetricAggregator metric)
  {
    if (!started) {
      startScheduling();
    }

    switch (queueType) {
    case blocking:
      enqueue(runtimeMillis, metric);
      if (AgentFlags.flowControlEnabled) {
        recordToSegment(runtimeMillis, metric);
      }
      break;
    case circular:
      recordToSegment(runtimeMillis, metric);
      break;
    default:
      break;
    }
    if (logger.isTraceEnabled()) {
      logger.trace(strings[0]);
    }
  }

  private void enqueue(long runtimeMillis, MetricAggregator metric)
  {
    boolean flag = AgentFlags.flowControlEnabled;

    if (threadLocalEnabled) {
      ConcurrentLinkedQueue tcQueue = (ConcurrentLinkedQueue)threadLocalQueues.get();
      if (tcQueue == null) {
        tcQueue = new ConcurrentLinkedQueue();
        threadLocalQueues.set(tcQueue);
        threadQueueRegistry.setQueue(Thread.currentThread(), tcQueue);
      }

      MetricTask mt;
      if (tcQueue.isEmpty()) {
        mt = new PendingMetricTask(runtimeMillis, metric, Thread.currentThread());
        if (flag)
        {
          mt = (MetricTask)tcQueue.remove();
          mt.update(runtimeMillis, metric);
        }
      }
      else {
        mt = (MetricTask)tcQueue.remove();
        mt.update(runtimeMillis, metric);
      }
      if (!flag)
      {
        BlockingQueue queue = (BlockingQueue)queues.get(nextSegmentIndex());
        queue.offer(mt);
        return;
      }
    }
    PendingMetricTask mt = new PendingMetricTask(runtimeMillis, metric, null);

    BlockingQueue queue = (BlockingQueue)queues.get(nextSegmentIndex());
    queue.offer(mt);
  }

  private void recordToSegment(long runtimeMillis, MetricAggregator metric) {
    recordAttempts.increment();
    if (segments[nextSegmentIndex()].offer(runtimeMillis, metric)) {
      recordSuccesses.increment();
    }
  }

  private int nextSegmentIndex()
  {
    int idx = nextIndexCounter++ % segmentCount;
    if (idx < 0) {
      idx = -idx;
    }
    return idx;
  }

  public void run()
  {
    switch (queueType) {
    case blocking:
      drainQueues();
      if (!AgentFlags.flowControlEnabled)
        return;
    case circular:
      flushSegments();
      break;
    default:
      break;
    }
  }

  private void drainQueues()
  {
    boolean flag = AgentFlags.flowControlEnabled;

    Iterator localIterator = queues.iterator();
    while (localIterator.hasNext()) {
      BlockingQueue queue = (BlockingQueue)localIterator.next();
      drainQueue(queue);
      if (flag) break;
    }
  }

  private void drainQueue(BlockingQueue<MetricTask> queue) {
    boolean flag = AgentFlags.flowControlEnabled;

    List tasks = new ArrayList(queue.size());
    queue.drainTo(tasks);

    Iterator localIterator = tasks.iterator();
    while (localIterator.hasNext()) {
      MetricTask task = (MetricTask)localIterator.next();
      task.process();

      // Hand the task back to its thread's queue for reuse.
      if (threadLocalEnabled) {
        ConcurrentLinkedQueue tcQueue = (ConcurrentLinkedQueue)threadQueueRegistry.getQueue(task.getThread());

        if (tcQueue != null) {
          tcQueue.add(task);
        }
      }
      if (flag) break;
    }
  }

  private void flushSegments() {
    boolean flag = AgentFlags.flowControlEnabled;
    if (logger.isTraceEnabled()) {
      logger.trace(strings[1]);
    }
    MetricSegment[] localSegments = segments;
    int j = localSegments.length;

    for (int i2 = 0; i2 < j; ++i2) {
      MetricSegment segment = localSegments[i2];
      flushSegment(segment);
      if (flag) break;
    }
    if (flushCounter++ >= 50) {
      adjustSegmentCount();
      flushCounter = 0;
    }
  }

  private void flushSegment(MetricSegment segment) {
    boolean flag = AgentFlags.flowControlEnabled;
    int segmentSize = segment.size();
    if (pendingCounts != null) {
      if (segmentSize > pendingCounts.length) {
        pendingCounts = new long[2 * (segmentSize + 1)];
        pendingMetrics = new MetricAggregator[2 * (segmentSize + 1)];
        if (flag)
        {
          pendingCounts = new long[2 * (segmentSize + 1)];
          pendingMetrics = new MetricAggregator[2 * (segmentSize + 1)];
        }
      }
    }
    else {
      pendingCounts = new long[2 * (segmentSize + 1)];
      pendingMetrics = new MetricAggregator[2 * (segmentSize + 1)];
    }

    segment.drainTo(pendingCounts, pendingMetrics);
    int j = 0;

    while (j < pendingCounts.length) {
      if ((pendingMetrics[j] == null) && (!flag)) {
        break;
      }
      pendingMetrics[j].aggregate(pendingCounts[j]);
      pendingMetrics[j] = null;
      ++j;

      if (flag) break;
    }

    if (logger.isTraceEnabled()) {
      logger.trace(strings[3] + Integer.toString(j) + strings[2]);
    }
  }

  private void adjustSegmentCount() {
    long attempts = recordAttempts.get();
    long successes = recordSuccesses.get();
    recordAttempts.set(0L);
    recordSuccesses.set(0L);
    float failureRatio = attempts > 0L ? (float) (attempts - successes) / (float) attempts : 0.0F;

    if (failureRatio >= 0.01) {
      growSegments(failureRatio);
    }
  }

  private void growSegments(float failureRatio) {
    boolean flag = AgentFlags.flowControlEnabled;
    if (logger.isDebugEnabled()) {
      logger.debug(strings[5] + Float.toString(failureRatio));
    }

    float growBy = 10.0F;
    for (int i1 = 1; i1 < loadFactorSteps.length; ++i1) {
      float[] step = loadFactorSteps[i1];
      if (failureRatio < step[0]) {
        growBy = loadFactorSteps[(i1 - 1)][1];
        if (!flag) {
          break;
        }
      }
      if (flag) {
        break;
      }
    }
    int newSegmentCount = (int)(growBy * segmentCount);
    if (newSegmentCount > maxSegments) {
      newSegmentCount = maxSegments;
    }
    int i2;
    if (newSegmentCount > segmentCount) {
      MetricSegment[] newSegments = new MetricSegment[newSegmentCount];
      System.arraycopy(segments, 0, newSegments, 0, segmentCount);

      for (i2 = segmentCount; i2 < newSegmentCount; ++i2) {
        newSegments[i2] = new MetricSegment(segmentCapacity);
        if (flag) {
          break;
        }
      }

      segments = newSegments;
      segmentCount = newSegmentCount;
      if (logger.isDebugEnabled()) {
        logger.debug(strings[4] + Integer.toString(segmentCount));
      }
    }
  }

  private synchronized void startScheduling()
  {
    if (started) {
      return;
    }

    scheduledTask = ConfigurationManager.getScheduler().schedule(this, 0L, 100L, AgentTimeUnit.MILLISECONDS);

    started = true;
  }

  public void start() {  } 
  public void reset() { boolean flag = AgentFlags.flowControlEnabled;

    if (segments != null) {
      MetricSegment[] localSegments = segments;
      int j = localSegments.length;

      for (int k = 0; k < j; ++k) {
        MetricSegment segment = localSegments[k];
        if (segment != null) {
          segment.reset();
        }
        if (flag) break; 
      }
    }
    Iterator localIterator;
    if (queues != null) {
      localIterator = queues.iterator();
      while (localIterator.hasNext()) {
        BlockingQueue queue = (BlockingQueue)localIterator.next();
        queue.clear();
        if (flag)
          break;
      }
    }
  }

  static
  {
    String[] values = new String[8];
    segmentCapacityKey = decode(prepare(""));
    queueCapacityKey = decode(prepare(""));
    queueTypeKey = decode(prepare(""));
    threadLocalEnabledKey = decode(prepare(""));
    queueCountKey = decode(prepare(""));
    maxSegmentsKey = decode(prepare(""));
    values[0] = decode(prepare(""));
    values[1] = decode(prepare(""));
    values[2] = decode(prepare(""));
    values[3] = decode(prepare(""));
    values[4] = decode(prepare(""));
    values[5] = decode(prepare(""));
    values[6] = decode(prepare(""));
    values[7] = decode(prepare(""));
    strings = values;
    logger = Logger.getLogger(decode(prepare("")));

    loadFactorSteps = new float[][] { { 0.0F, 1.25F }, { 0.02F, 1.5F }, { 0.1F, 2.0F }, { 0.25F, 3.0F }, { 0.5F, 5.0F }, { 0.75F, 7.5F }, { 1.0F, 10.0F } };
  }
  private static char[] prepare(String value) { char[] cs = value.toCharArray();
    if (cs.length == 1)
      cs[0] ^= '0';
    return cs; }
  // Reverses the XOR masking of the string constants.
  private static String decode(char[] cs) {
    for (int idx = 0; idx < cs.length; idx++) {
      cs[idx] ^= (idx % 5 != 0 ? (idx % 5 != 1 ? (idx % 5 != 2 ? (idx % 5 != 3 ? '0' : '\006') : '1') : 'y') : 'V');
    }
    return new String(cs).intern();
  }

}
