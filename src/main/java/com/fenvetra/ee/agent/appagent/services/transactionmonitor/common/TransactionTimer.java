package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTPerformanceCounterType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricRecorder;
import com.fenvetra.ee.agent.util.AgentFlagRegistry;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.spi.ThreadTimer;
import org.apache.log4j.Logger;

import java.util.List;

// Measures a transaction's elapsed time and thread counters and reports them as metrics.
public class TransactionTimer {
   public static final String TIMER_NAME = decodeString(toXorChars("")).intern();
   private static final Logger LOG;
   private static final Logger DEBUG_LOG;
   private final TransactionContext3 context;
   private final TransactionDescriptor descriptor;
   private final TransactionContext2 transactionContext;
   private final List<CallChainElement> callChain;
   ThreadTimer clock = AgentFlagRegistry.getThreadTimer();
   private long startTime;
   private long elapsed;
   private long[] startCounters;
   private long[] endCounters;
   private int networkBytesRead;
   private int networkBytesWritten;
   private int diskBytesRead;
   private int diskBytesWritten;
   private boolean started;
   private boolean stopped;
   private static final String RESULT_KEY = decodeString(toXorChars("")).intern();
   private static boolean warned;
   private static final String[] decodedStrings;

   public TransactionTimer(TransactionContext3 context, TransactionDescriptor descriptor, TransactionContext2 transactionContext, List<CallChainElement> callChain) {
      this.context = context;
      this.descriptor = descriptor;
      this.transactionContext = transactionContext;
      this.callChain = callChain;
      this.started = false;
      this.stopped = false;
   }

   public void start() {
      if (!this.started && !this.transactionContext.isIgnored() && (this.isActive() || this.context.isThreadTimingEnabled() && (this.descriptor.isCpuTimingEnabled() || this.transactionContext.isCollectingSnapshot()))) {
         this.startTime = this.clock.nanoTime();
         this.started = true;
         if (DEBUG_LOG.isDebugEnabled()) {
            DEBUG_LOG.debug(decodedStrings[0] + Long.toString(this.startTime));
         }

         this.startCounters = this.snapshot();
      }

   }

   private boolean isActive() {
      return this.transactionContext.getSnapshotRequest() != null && !this.transactionContext.isSnapshotCancelled();
   }

   public void stop() {
      if (this.started && !this.stopped && !this.transactionContext.isIgnored()) {
         this.elapsed = this.clock.nanoTime() - this.startTime;
         this.stopped = true;
         this.endCounters = this.snapshot();
      }

   }

   public void finish(int blockDurationThreshold) {
      boolean debugEnabled = AgentFlags.debugMode;
      if (this.stopped && !this.transactionContext.isIgnored()) {
         if (blockDurationThreshold > 0) {
            if (this.elapsed < 0L) {
               StringBuilder b = new StringBuilder();
               b.append(decodedStrings[1]).append(Long.toString(this.elapsed)).append(decodedStrings[4]).append(Long.toString(this.startTime));
               String message = b.toString();
               if (AgentKernel.getInstance().isQuietMode()) {
                  DEBUG_LOG.trace(message);
                  if (debugEnabled) {
                     DEBUG_LOG.warn(message);
                  }
               } else {
                  DEBUG_LOG.warn(message);
               }

               this.elapsed = 0L;
               this.stopped = true;
            }

            int elapsedMillis = (int)(this.elapsed / 1000000L);
            if (this.startCounters != null && this.endCounters != null) {
               if (elapsedMillis <= blockDurationThreshold) {
                  this.reportCpuAndTimes((long)elapsedMillis, this.endCounters[0] - this.startCounters[0], this.endCounters[1] - this.startCounters[1]);
               }

               if (elapsedMillis > blockDurationThreshold || debugEnabled) {
                  if (LOG.isDebugEnabled()) {
                     LOG.debug(decodedStrings[3] + elapsedMillis + decodedStrings[2] + blockDurationThreshold);
                  }

                  if (!warned) {
                     LOG.warn(decodedStrings[3] + elapsedMillis + decodedStrings[2] + blockDurationThreshold);
                     warned = true;
                  }
               }
            }

            if (debugEnabled) {
               this.reportCpuAndTimes(0L, 0L, 0L);
            }

            this.reportNetworkBytesRead();
            this.reportNetworkBytesWritten();
            this.reportDiskBytesRead();
            this.reportDiskBytesWritten();
         } else {
            this.reportCpuAndTimes(0L, 0L, 0L);
            this.reportNetworkBytesRead();
            this.reportNetworkBytesWritten();
            this.reportDiskBytesRead();
            this.reportDiskBytesWritten();
         }

      } else {
         this.reportNetworkBytesRead();
         this.reportNetworkBytesWritten();
         this.reportDiskBytesRead();
         this.reportDiskBytesWritten();
      }
   }

   private long[] snapshot() {
      long[] stats = new long[2];
      this.clock.collect(new CpuSnapshotCollector(stats));
      return stats;
   }

   public long getElapsed() {
      return this.elapsed;
   }

   public void addNetworkBytesRead(int i) {
      this.networkBytesRead += i;
   }

   public void addNetworkBytesWritten(int i) {
      this.networkBytesWritten += i;
   }

   public void addDiskBytesRead(int i) {
      this.diskBytesRead += i;
   }

   public void addDiskBytesWritten(int i) {
      this.diskBytesWritten += i;
   }

   private void reportNetworkBytesRead() {
      if (this.networkBytesRead > 0) {
         this.reportCounter(BTPerformanceCounterType.NETWORK_BYTES_READ, this.networkBytesRead);
      }

   }

   private void reportNetworkBytesWritten() {
      if (this.networkBytesWritten > 0) {
         this.reportCounter(BTPerformanceCounterType.NETWORK_BYTES_WRITTEN, this.networkBytesWritten);
      }

   }

   private void reportDiskBytesRead() {
      if (this.diskBytesRead > 0) {
         this.reportCounter(BTPerformanceCounterType.DISK_BYTES_READ, this.diskBytesRead);
      }

   }

   private void reportDiskBytesWritten() {
      if (this.diskBytesWritten > 0) {
         this.reportCounter(BTPerformanceCounterType.DISK_BYTES_WRITTEN, this.diskBytesWritten);
      }

   }

   private void reportCounter(BTPerformanceCounterType counter, int value) {
      if (this.descriptor != null) {
         long agentTransactionId = TransactionMonitorService3.getAgentTransactionId();
         MetricDescriptor mKey = MetricDescriptor.create(agentTransactionId, counter, this.callChain);
         this.context.getMetricRecorder().record(this.descriptor, mKey, value);
      }

   }

   private void reportCpuAndTimes(long elapsedValue, long blockedDeltaValue, long waitedDeltaValue) {
      if (this.descriptor != null) {
         MetricRecorder metricRecorder = this.context.getMetricRecorder();
         long agentTransactionId = TransactionMonitorService3.getAgentTransactionId();
         MetricDescriptor mKey = MetricDescriptor.create(agentTransactionId, BTPerformanceCounterType.AVERAGE_CPU_USED, this.callChain);
         metricRecorder.record(this.descriptor, mKey, elapsedValue);
         mKey = MetricDescriptor.create(agentTransactionId, BTPerformanceCounterType.AVERAGE_BLOCK_TIME, this.callChain);
         metricRecorder.record(this.descriptor, mKey, blockedDeltaValue);
         mKey = MetricDescriptor.create(agentTransactionId, BTPerformanceCounterType.AVERAGE_WAIT_TIME, this.callChain);
         metricRecorder.record(this.descriptor, mKey, waitedDeltaValue);
      }

   }

   private static char[] toXorChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 11;
      }

      return chars;
   }

   private static String decodeString(char[] arr) {
      int length = arr.length;

      for(int n = 0; length > n; ++n) {
         int char1 = arr[n];
         switch (n % 5) {
            case 0:
               char1 ^= 79;
               break;
            case 1:
               char1 ^= 91;
               break;
            case 2:
               char1 ^= 42;
               break;
            case 3:
               char1 ^= 88;
               break;
            default:
               char1 ^= 11;
         }

         arr[n] = (char)char1;
      }

      String result = new String(arr);
      return result.intern();
   }

   static {
      String[] strings = new String[5];
      strings[0] = decodeString(toXorChars(""));
      strings[1] = decodeString(toXorChars(""));
      strings[2] = decodeString(toXorChars(""));
      strings[3] = decodeString(toXorChars(""));
      strings[4] = decodeString(toXorChars(""));
      decodedStrings = strings;
      LOG = Logger.getLogger(TIMER_NAME);
      DEBUG_LOG = Logger.getLogger(decodeString(toXorChars("")));
      warned = false;
   }
}
