/*
 * Samples the call stack of one transaction's thread on a timer and turns the samples into
 * CallStackSnapshot objects handed to a CallstackSampler call graph. start schedules run in one of
 * two ways: on the sampler's own fixed-rate task, or through a static CallStackSampler2 shared by
 * all instances. Each run captures a stack and merges it into a single held snapshot when the
 * stack repeats; otherwise it offers the previously held snapshot to the graph. The exit-call and
 * entry hooks take the same permitLock, push out the held snapshot and may add their own. activate
 * and deactivate open and close a sampling window whose start time and CPU baseline feed exit-call
 * snapshots; complete calls emitSnapshot to stop the timer and flush a final snapshot, then
 * detaches the graph.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.snapshot.Snapshot;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotDetailProvider;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.Describable;
import com.fenvetra.ee.agent.util.AgentRegistry;
import com.fenvetra.ee.agent.util.AgentFlagRegistry;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ExitCallClassifier;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.util.TimeUtils;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.javaspecific.LockFreeGate;
import com.fenvetra.ee.util.javaspecific.PermitLock;
import com.fenvetra.ee.util.javaspecific.SimpleCounter;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.spi.Clock;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.CpuTimeRecord;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.Scheduler;
import com.fenvetra.ee.util.spi.ToggleGate;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.concurrent.TimeUnit;

public final class CallStackSampler implements TaskRunnable, Describable {
   private static final Logger LOG;
   private static final Counter idCounter;
   private final TransactionContext2 transaction;
   /**
    * Unique per instance, taken from the static idCounter, and shown by toString.
    */
   public final long snapshotId;
   private final Scheduler scheduler;
   /**
    * Target for all samples. complete sets it to null, after which every sampling method returns
    * early, because each reads this field into a local and checks it for null.
    */
   private CallstackSampler callGraph;
   private final boolean asyncEnabled;
   private final CallStackMonitor countTracker;
   private final int initialInterval;
   /**
    * Starts equal to initialInterval and is the scheduling period in milliseconds;
    * rescheduleIfNeeded doubles it in adaptive mode when the sampler has its own task.
    */
   private int currentInterval;
   /**
    * Handle for the per-instance periodic task. It stays null in fixed-interval mode, after a
    * failed schedule and after stopSampling, and describe reports that case.
    */
   private ScheduledTask scheduledFuture;
   /**
    * Set once by stopSampling through compareAndSet; run checks it inside the lock both before and
    * after capturing a stack.
    */
   private final ToggleGate stopState;
   /**
    * True during an activated window. sampleCallStack captures only while it is set, and run skips
    * its sample while it is set and an exit call is in progress.
    */
   private final ToggleGate samplingState;
   /**
    * While true, run returns without sampling; suspend sets it and resume clears it.
    */
   private final ToggleGate suspended;
   private final boolean adaptive;
   /**
    * Number of adaptive runs since the last interval doubling; rescheduleIfNeeded resets it to
    * zero when it reschedules.
    */
   private int sampleCounter;
   public static final int MIN_SAMPLE_COUNT = 2;
   /**
    * At most one snapshot is held back so that later identical samples can merge into it. It is
    * read and replaced under permitLock, and it is offered to callGraph when a different sample
    * replaces it or when a hook flushes it.
    */
   private CallStackSnapshot pendingSnapshot;
   /**
    * Holds the time of the last activate, or 0 after deactivate. sampleCallStack uses a positive
    * value both as a gate and as the snapshot timestamp.
    */
   private final Counter elapsedTimer;
   /**
    * CPU and wait figures captured at activate; they are applied to each exit-call snapshot and
    * reset by deactivate.
    */
   private final TimingAccumulator sampleBuffer;
   private final ToggleGate disabled;
   private final boolean fixedInterval;
   /**
    * Static, so every fixed-interval instance registers with the same helper and shares its
    * interval.
    */
   private static final CallStackSampler2 intervalHelper;
   private final QualityTracker qualityTracker;
   /**
    * Cached once at construction. Debug logging and the duration metrics follow this value even if
    * the log level changes later.
    */
   private final boolean debugEnabled;
   /**
    * durationMetric sums stack-capture times in milliseconds and countMetric counts the captures.
    * Both are fed only when debugEnabled, and complete prints them.
    */
   private final CallDepthCounter durationMetric;
   private final CallDepthCounter countMetric;
   private long lastRunStartTime;
   /**
    * Serializes run, the exit and entry hooks, flush and emitSnapshot, so that calls on
    * pendingSnapshot and callGraph are not interleaved.
    */
   public final PermitLock permitLock;
   private static final long LOCK_TIMEOUT;
   private final long maxDuration;
   private final Clock cpuTimer;
   private final Snapshot.CpuTimeCapture cpuTimeCapture;
   private SnapshotDetailProvider sampleStatistics;
   /**
    * Message and format texts that log calls, describe and toString look up by index; they are
    * built once during class initialization.
    */
   private static final String[] messageTable = {unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars(""))};

   public CallStackSampler(TransactionContext2 txContext, Scheduler sched, CallStackConfig cfg, CallStackMonitor tracker, CallstackSampler graph, int elapsed, boolean async, Snapshot.CpuTimeCapture cpuCapture, boolean autoActivate, boolean useFixedInterval, long maxDur) {
      this(txContext, sched, cfg, tracker, graph, elapsed, async, cpuCapture, autoActivate, useFixedInterval, (Clock)null, maxDur);
   }

   public CallStackSampler(TransactionContext2 txContext, Scheduler sched, CallStackConfig cfg, CallStackMonitor tracker, CallstackSampler graph, int elapsed, boolean async, Snapshot.CpuTimeCapture cpuCapture, boolean autoActivate, boolean useFixedInterval, Clock cpTtimer, long maxDur) {
      // Each sampler gets the next id from a counter shared across instances.
      this.snapshotId = idCounter.incrementAndGet();
      this.stopState = new LockFreeGate(false);
      this.samplingState = new LockFreeGate(false);
      this.suspended = new LockFreeGate(false);
      this.elapsedTimer = new SimpleCounter(0L);
      this.sampleBuffer = new TimingAccumulator();
      this.disabled = new LockFreeGate(false);
      this.sampleCounter = 0;
      this.qualityTracker = new QualityTracker();
      this.debugEnabled = LOG.isDebugEnabled();
      this.durationMetric = new BoundedCounter();
      this.countMetric = new BoundedCounter();
      this.permitLock = new PermitLock();
      if (this.debugEnabled) {
         LOG.debug(String.format(messageTable[35], this, graph));
      }

      this.transaction = txContext;
      this.scheduler = sched;
      this.countTracker = tracker;
      this.adaptive = cfg.isDepthUnlimited();
      int interval = cfg.resolveDepth(async);
      // Only in adaptive mode is the configured interval stretched by computeInterval, with
      // elapsed as the span to cover. Example: a configured 10 ms with elapsed 120 and a queue
      // limit of 5 yields 20 ms.
      this.initialInterval = this.adaptive ? computeInterval(elapsed, interval) : interval;
      this.currentInterval = this.initialInterval;
      this.callGraph = graph;
      this.asyncEnabled = async;
      this.cpuTimeCapture = cpuCapture;
      this.fixedInterval = useFixedInterval;
      this.maxDuration = maxDur;
      // With autoActivate the sampling window opens at construction.
      if (autoActivate) {
         this.activate();
      }

      // A null clock argument, as passed by the shorter constructor, falls back to the agent-wide
      // CPU timer.
      if (cpTtimer == null) {
         this.cpuTimer = AgentFlagRegistry.getCpuTimer();
      } else {
         this.cpuTimer = cpTtimer;
      }

      // Registers this Describable instance with the agent registry after all its fields are
      // assigned.
      AgentRegistry.getInstance().register(this);
   }

   public void start(SnapshotCollector col) {
      if (LOG.isTraceEnabled()) {
         LOG.trace(String.format(messageTable[2], this.toString()));
      }

      // A disabled sampler schedules nothing and leaves the collector untouched.
      if (!this.isDisabled()) {
         col.setTransactionInfo(this.transaction.getTransactionInfo());
         // Fixed-interval mode hands timing to the shared helper and records that helper's
         // interval. Otherwise a per-instance task runs every currentInterval ms, the first time
         // after one full period.
         if (this.fixedInterval) {
            intervalHelper.register(this, this.scheduler, this.currentInterval);
            this.qualityTracker.recordInterval(intervalHelper.getInterval(), this.isSampling());
         } else {
            this.scheduledFuture = this.scheduler.scheduleAtFixedRate(this, this.currentInterval, this.currentInterval, AgentTimeUnit.MILLISECONDS);
            // A null handle means scheduling failed. Only a debug line is logged and no interval
            // is recorded, so run is never triggered by this sampler's own task.
            if (this.scheduledFuture != null) {
               this.qualityTracker.recordInterval(this.currentInterval, this.isSampling());
               if (this.debugEnabled) {
                  LOG.debug(messageTable[3] + this.transaction.getThread() + messageTable[4] + this.isSampling());
               }
            } else if (this.debugEnabled) {
               LOG.debug(String.format(messageTable[5], this));
            }
         }

      }
   }

   public void run() {
      if (LOG.isTraceEnabled()) {
         LOG.trace(String.format(messageTable[38], this.toString()));
      }

      // Stamped before any check, so describe reports the time since the last attempt, even one
      // that sampled nothing.
      this.lastRunStartTime = TimeUtils.now();
      // Read once into a local so the null check and every later call use the same reference, even
      // if complete clears the field meanwhile.
      CallstackSampler graph = this.callGraph;
      if (graph != null && !this.isDisabled()) {
         // If the lock cannot be taken, this tick is skipped apart from the lock warning. The
         // returns inside try still reach the finally that releases the lock.
         if (this.tryAcquireSamplingLock()) {
            try {
               if (this.isStopped()) {
                  return;
               }

               if (this.suspended.get()) {
                  return;
               }

               // When the window is open and an exit call is in flight, the stack is left to the
               // exit-call hooks. With no exit call the window is closed here, which resets
               // elapsedTimer and the CPU baseline before the timer sample is taken.
               if (this.isSampling()) {
                  if (this.transaction.getCurrentExitCall() != null) {
                     if (LOG.isTraceEnabled()) {
                        LOG.trace(String.format(messageTable[34], this.toString()));
                     }

                     return;
                  }

                  this.deactivate();
               }

               // Each refusal is recorded with its reason in qualityTracker, so
               // hasDroppedSnapshots can report it.
               if (graph.isQueueFull()) {
                  this.qualityTracker.recordDrop(QualityTracker.SnapshotDropReason.CALLGRAPH_GEN_LIMIT);
                  return;
               }

               if (!this.countTracker.canTakeSnapshot()) {
                  this.qualityTracker.recordDrop(QualityTracker.SnapshotDropReason.SNAPSHOT_COUNT_TRACKER_LIMIT);
                  return;
               }

               CallStackSnapshot cs = this.newSnapshot();
               // Stop is checked again after the capture because stopSampling does not take
               // permitLock and may have run while the stack was being read. In that case the
               // fresh sample is discarded.
               if (this.isStopped()) {
                  if (LOG.isTraceEnabled()) {
                     LOG.trace(String.format(messageTable[39], this.toString()));
                  }

                  this.qualityTracker.recordDrop(QualityTracker.SnapshotDropReason.SNAPSHOT_STOPPED);
                  return;
               }

               // Adaptive runs count toward doubling the period.
               if (this.adaptive) {
                  this.rescheduleIfNeeded();
               }

               // Consecutive identical stacks collapse into pendingSnapshot. A different stack
               // pushes the held one to the graph and becomes the new held one. Example: stacks A,
               // A, B offer nothing, then nothing, then the merged A.
               if (this.pendingSnapshot == null || !this.pendingSnapshot.mergeSameStack(cs)) {
                  if (this.pendingSnapshot != null) {
                     graph.offerSample(this.pendingSnapshot);
                  }

                  this.pendingSnapshot = cs;
               }

               // Counted as taken whether the sample merged or started a new held snapshot.
               this.qualityTracker.recordSampleTaken();
            } finally {
               this.releaseLock();
            }
         }

         if (LOG.isTraceEnabled()) {
            LOG.trace(String.format(messageTable[37], this.toString()));
         }
      }

   }

   public boolean isSampleAllowed() {
      // Applies the same gates as run, but without taking permitLock and without the suspended
      // check. It has the same side effects: it may close the sampling window and it records drop
      // reasons. True means a sample could be taken now.
      CallstackSampler graph = this.callGraph;
      if (graph != null && !this.isDisabled()) {
         if (this.isStopped()) {
            return false;
         } else {
            if (this.isSampling()) {
               if (this.transaction.getCurrentExitCall() != null) {
                  if (LOG.isTraceEnabled()) {
                     LOG.trace(String.format(messageTable[34], this.toString()));
                  }

                  return false;
               }

               this.deactivate();
            }

            if (graph.isQueueFull()) {
               this.qualityTracker.recordDrop(QualityTracker.SnapshotDropReason.CALLGRAPH_GEN_LIMIT);
               return false;
            } else if (!this.countTracker.canTakeSnapshot()) {
               this.qualityTracker.recordDrop(QualityTracker.SnapshotDropReason.SNAPSHOT_COUNT_TRACKER_LIMIT);
               return false;
            } else {
               return true;
            }
         }
      } else {
         return false;
      }
   }

   public void addSnapshot(CallStackSnapshot snapshot) {
      // Takes a caller-built snapshot. A false result from acquire only logs a warning, and the
      // snapshot is still processed.
      if (!this.permitLock.acquire()) {
         LOG.warn(messageTable[40]);
      }

      if (this.isStopped()) {
         if (LOG.isTraceEnabled()) {
            LOG.trace(String.format(messageTable[39], this.toString()));
         }

         this.qualityTracker.recordDrop(QualityTracker.SnapshotDropReason.SNAPSHOT_STOPPED);
      } else {
         // Merging goes through merge instead of the mergeSameStack used by run; otherwise the
         // held snapshot is offered and replaced as in run.
         if (this.pendingSnapshot == null || !this.pendingSnapshot.merge(snapshot)) {
            if (this.pendingSnapshot != null) {
               this.callGraph.offerSample(this.pendingSnapshot);
            }

            this.pendingSnapshot = snapshot;
         }

         this.qualityTracker.recordSampleTaken();
      }
   }

   public void flush() {
      CallstackSampler graph = this.callGraph;
      if (graph != null && !this.isDisabled()) {
         // Opens a sampling window before pushing out the held snapshot, so after flush the
         // exit-call hooks can capture again.
         this.activate();
         if (this.tryAcquireSamplingLock()) {
            try {
               if (this.pendingSnapshot != null) {
                  graph.offerSample(this.pendingSnapshot);
                  this.pendingSnapshot = null;
               }
            } finally {
               this.releaseLock();
            }
         }

      }
   }

   public boolean sampleExitWithDefaultSnapshot(SnapshotExitCall exitCall) {
      return this.sampleExitWithSnapshot(exitCall, (CallStackSnapshot) null);
   }

   public boolean sampleExitWithSnapshot(SnapshotExitCall exitCall, CallStackSnapshot defaultSnapshot) {
      return false;
   }

   public boolean sampleTimed(long duration) {
      // Delegates to recordExitCall with no exit call and passes duration as the exit timestamp
      // argument.
      return this.recordExitCall((SnapshotExitCall)null, duration);
   }

   public boolean sampleSlowExitCall(SnapshotExitCall exitCall) {
      if (this.isDisabled()) {
         return false;
      } else {
         // With the slow-call threshold disabled, every exit call qualifies. Otherwise only calls
         // taking at least the slow threshold qualify: with 500 ms, a 500 ms call qualifies and a
         // 499 ms call does not.
         boolean captureSnapshot = this.isThresholdEnabled() ? this.exceedsSlowThreshold(exitCall) : true;
         return this.sampleCallStack(captureSnapshot, exitCall);
      }
   }

   public boolean sampleExit(SnapshotExitCall exitCall, ExitCallContext exitContext) {
      if (this.isDisabled()) {
         return false;
      } else {
         // Tracked exit types are judged by the exit-call threshold and other types by whether
         // their context is non-trivial. Types the classifier marks as always captured are sampled
         // even when both tests say no.
         boolean captureSnapshot = this.isTrackedType(exitCall) ? this.exceedsThreshold(exitCall) : this.isNonTrivial(exitContext);
         if (!captureSnapshot && ExitCallClassifier.isAlwaysCaptured(exitCall)) {
            captureSnapshot = true;
         }

         // Even when captureSnapshot is false, sampleCallStack still flushes the held snapshot and
         // closes the window if it gets the lock.
         return this.sampleCallStack(captureSnapshot, exitCall);
      }
   }

   public void noteDuration(long duration) {
   }

   public boolean recordExitCall(SnapshotExitCall exitCall, long exitTs) {
      CallstackSampler graph = this.callGraph;
      if (graph != null && !this.isDisabled()) {
         if (this.tryAcquireSamplingLock()) {
            try {
               // The held timer sample goes out first, so it reaches the graph ahead of this
               // exit-call sample.
               if (this.pendingSnapshot != null) {
                  graph.offerSample(this.pendingSnapshot);
                  this.pendingSnapshot = null;
               }

               // Unlike sampleCallStack, this captures regardless of the sampling window, stamps
               // the snapshot with the current time, and records CPU figures directly into it
               // instead of applying the activation baseline.
               long stackTs = TimeUtils.now();
               StackTraceElement[] callStack = ThreadUtils.getStackTrace(this.transaction, this.transaction.getSampledThread(), this.transaction.getStackDepthLimit(), this.transaction.getStackSkipFrames(), this.transaction.getEntryPointClass(), this.transaction.getEntryPointMethod());
               CallStackSnapshot snapshot = new CallStackSnapshot(stackTs, callStack, exitCall, exitTs);
               this.recordCpuTime((CpuTimeRecord)snapshot);
               if (this.debugEnabled) {
                  this.recordDuration(stackTs, TimeUtils.now());
               }

               graph.offerSample(snapshot);
               // Returns true once the snapshot is offered. It returns false only when there is no
               // graph, the sampler is disabled or the lock is not acquired.
               return true;
            } finally {
               this.releaseLock();
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   private boolean sampleCallStack(boolean capture, SnapshotExitCall exitCall) {
      boolean sampled = false;
      CallstackSampler graph = this.callGraph;
      if (graph != null && !this.isDisabled()) {
         if (this.tryAcquireSamplingLock()) {
            try {
               if (this.pendingSnapshot != null) {
                  graph.offerSample(this.pendingSnapshot);
                  this.pendingSnapshot = null;
               }

               // A positive elapsedTimer means activate has run and deactivate has not run since.
               // Its value, the activation time, becomes the snapshot timestamp instead of the
               // capture time.
               long timeStamp = this.elapsedTimer.get();
               if (capture && this.isSampling() && timeStamp > 0L) {
                  long stackTs = TimeUtils.now();
                  StackTraceElement[] callStack = ThreadUtils.getStackTrace(this.transaction, this.transaction.getSampledThread(), this.transaction.getStackDepthLimit(), this.transaction.getStackSkipFrames(), this.transaction.getEntryPointClass(), this.transaction.getEntryPointMethod());
                  CallStackSnapshot snapshot = new CallStackSnapshot(timeStamp, callStack, exitCall);
                  // The detail provider is looked up lazily and queried again on each call while
                  // it is null, so counting starts once SnapshotService returns one.
                  if (this.sampleStatistics == null) {
                     this.sampleStatistics = SnapshotService.getSnapshotDetailProvider();
                  }

                  if (this.sampleStatistics != null) {
                     this.sampleStatistics.incrementCallstackSamplesTaken();
                  }

                  // Copies the CPU figures captured at activation into the snapshot.
                  this.sampleBuffer.applyTo(snapshot);
                  if (this.debugEnabled) {
                     this.recordDuration(stackTs, TimeUtils.now());
                  }

                  graph.offerSample(snapshot);
                  sampled = true;
               }
            } finally {
               this.releaseLock();
            }

            // The window is closed after every call that got the lock, whether it captured or not.
            // Because capture requires an open window, each activation yields at most one
            // exit-call sample here.
            this.deactivate();
            return sampled;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   private boolean isTrackedType(SnapshotExitCall exitCall) {
      return AgentFlags.isTrackedExitType(exitCall.getType());
   }

   private boolean isNonTrivial(ExitCallContext exitContext) {
      boolean nonTrivial = !exitContext.isTrivial();
      return nonTrivial;
   }

   private boolean exceedsThreshold(SnapshotExitCall exitCall) {
      long exitDuration = exitCall.getTimeTakenInMillis();
      // Thresholds are read from the transaction monitor config on every call, so config changes
      // apply to the next exit call.
      long threshold = TransactionMonitorService3.getInstance().getConfig().getExitCallThresholdMs();
      // The comparison is inclusive: a call whose time equals the threshold counts as exceeding
      // it.
      boolean exceedsThreshold = exitDuration >= threshold;
      return exceedsThreshold;
   }

   private boolean isThresholdEnabled() {
      return TransactionMonitorService3.getInstance().getConfig().isSlowCallThresholdEnabled();
   }

   private boolean exceedsSlowThreshold(SnapshotExitCall exitCall) {
      long exitDuration = exitCall.getTimeTakenInMillis();
      long threshold = TransactionMonitorService3.getInstance().getConfig().getSlowCallThresholdMs();
      boolean exceedsSlowThreshold = exitDuration >= threshold;
      return exceedsSlowThreshold;
   }

   public void recordEntry(String entryName, String entryArg) {
      CallstackSampler graph = this.callGraph;
      if (graph != null && !this.isDisabled()) {
         if (this.tryAcquireSamplingLock()) {
            try {
               // Entries are tallied in the held snapshot. A new snapshot is captured when none is
               // held. When the held one has no count for this name and argument pair, it is
               // offered and replaced. Example: entries X, X, Y leave X counted 2 in an offered
               // snapshot and Y counted 1 in the new held one.
               if (this.pendingSnapshot == null) {
                  this.pendingSnapshot = this.newSnapshot();
               } else if (!this.pendingSnapshot.hasCount(entryName, entryArg)) {
                  graph.offerSample(this.pendingSnapshot);
                  this.pendingSnapshot = this.newSnapshot();
               }

               this.pendingSnapshot.addCount(entryName, entryArg, 1);
            } finally {
               this.releaseLock();
            }
         }

      }
   }

   public void recordCpuTime(CpuTimeRecord info) {
      // Only the two block-wait capture modes write anything; any other mode leaves info as it
      // was.
      if (this.cpuTimeCapture == Snapshot.CpuTimeCapture.BLOCK_WAIT_CPU) {
         this.cpuTimer.captureBlockWaitCpu(this.transaction.getThread(), info);
      }

      if (this.cpuTimeCapture == Snapshot.CpuTimeCapture.BLOCK_WAIT) {
         this.cpuTimer.captureBlockWait(this.transaction.getThread(), info);
      }

   }

   private CallStackSnapshot newSnapshot() {
      if (LOG.isTraceEnabled()) {
         LOG.trace(String.format(messageTable[36], this.toString()));
      }

      // The capture itself is timed only when debugEnabled, which feeds the metrics that complete
      // prints.
      long stackTs = TimeUtils.now();
      StackTraceElement[] callStack = ThreadUtils.getStackTrace(this.transaction, this.transaction.getSampledThread(), this.transaction.getStackDepthLimit(), this.transaction.getStackSkipFrames(), this.transaction.getEntryPointClass(), this.transaction.getEntryPointMethod());
      if (this.debugEnabled) {
         this.recordDuration(stackTs, TimeUtils.now());
      }

      CallStackSnapshot snapshot = new CallStackSnapshot(stackTs, callStack);
      // Each block-wait branch returns right after its capture. Any other mode gets all three
      // times set to 0.
      if (this.cpuTimeCapture == Snapshot.CpuTimeCapture.BLOCK_WAIT_CPU) {
         this.cpuTimer.captureBlockWaitCpu(this.transaction.getThread(), snapshot);
         return snapshot;
      }

      if (this.cpuTimeCapture == Snapshot.CpuTimeCapture.BLOCK_WAIT) {
         this.cpuTimer.captureBlockWait(this.transaction.getThread(), snapshot);
         return snapshot;
      }

      snapshot.setTimes(0L, 0L, 0L);
      return snapshot;
   }

   public void recordDuration(long start, long finish) {
      long stackDuration = finish - start;
      // The difference is narrowed to int before being added. countMetric counts the calls, so the
      // two read together as a total and a count.
      this.durationMetric.add((int)stackDuration);
      this.countMetric.increment();
   }

   private void rescheduleIfNeeded() {
      // Every adaptive run is counted, but rescheduling happens only for the per-instance task.
      // After snapshotQueueLimit runs, the task is cancelled without interruption and rescheduled
      // at twice the period. Example: with a limit of 20 at 100 ms, the 20th run moves sampling to
      // 200 ms and resets the count.
      this.sampleCounter++;
      if (!this.fixedInterval) {
         if (this.sampleCounter >= SnapshotService.snapshotQueueLimit && this.scheduledFuture != null) {
            this.scheduledFuture.cancel(false);
            this.currentInterval = 2 * this.currentInterval;
            this.scheduledFuture = this.scheduler.scheduleAtFixedRate(this, this.currentInterval, this.currentInterval, AgentTimeUnit.MILLISECONDS);
            // A failed reschedule leaves scheduledFuture null, which also ends further doubling
            // because the check above requires a handle.
            if (this.scheduledFuture == null && this.debugEnabled) {
               LOG.debug(String.format(messageTable[5], this));
            }

            this.sampleCounter = 0;
            this.qualityTracker.recordInterval(this.currentInterval, this.isSampling());
         }
      }
   }

   private boolean stopSampling() {
      if (LOG.isTraceEnabled()) {
         LOG.trace(String.format(messageTable[27], this.toString()));
      }

      // compareAndSet lets only the first caller cancel scheduling and return true. Later calls,
      // such as disable after emitSnapshot, only log and return false.
      if (this.stopState.compareAndSet(false, true)) {
         // A per-instance task is cancelled and removed from the scheduler. Fixed-interval
         // samplers hold no handle and are unregistered from the shared helper instead.
         if (this.scheduledFuture != null) {
            this.scheduledFuture.cancel(false);
            this.scheduler.remove(this);
            this.clearTask();
         } else if (this.fixedInterval) {
            intervalHelper.unregister(this, this.scheduler);
         }

         this.qualityTracker.recordStateChange();
         if (this.debugEnabled) {
            LOG.debug(String.format(messageTable[28], this));
         }

         return true;
      } else {
         if (this.debugEnabled) {
            LOG.debug(String.format(messageTable[29], this));
         }

         return false;
      }
   }

   private void clearTask() {
      this.scheduledFuture = null;
   }

   private boolean isDisabled() {
      return this.disabled.get();
   }

   public void disable() {
      if (this.debugEnabled) {
         LOG.debug(String.format(messageTable[41], this));
      }

      // The disabled flag is set before stopping, so every gate that checks isDisabled refuses
      // work even when stopSampling has already run.
      this.disabled.set(true);
      this.stopSampling();
   }

   private boolean isStopped() {
      return this.stopState.get();
   }

   public boolean isSampling() {
      return this.samplingState.get();
   }

   public void activate() {
      if (this.debugEnabled) {
         LOG.debug(String.format(messageTable[26], this));
      }

      // Reopening an active window restarts it: elapsedTimer and the CPU baseline are overwritten
      // with current values.
      this.samplingState.set(true);
      this.elapsedTimer.set(TimeUtils.now());
      this.recordCpuTime(this.sampleBuffer);
      this.qualityTracker.recordStateChange();
   }

   public void deactivate() {
      if (this.debugEnabled) {
         LOG.debug(String.format(messageTable[33], this));
      }

      // Only the call that actually closes an open window clears the baseline and timer and
      // records the end. Repeated calls do nothing apart from logging.
      if (this.samplingState.compareAndSet(true, false)) {
         this.sampleBuffer.reset();
         this.elapsedTimer.set(0L);
         this.qualityTracker.recordSamplingEnd();
      }
   }

   public void suspend() {
      // Suspending also opens the sampling window, and while suspended, run returns before any
      // sampling. resume closes the window first and then clears the flag.
      this.suspended.set(true);
      this.activate();
   }

   public void resume() {
      this.deactivate();
      this.suspended.set(false);
   }

   public boolean hasDroppedSnapshots() {
      return this.qualityTracker.hasDroppedSnapshots();
   }

   public void emitSnapshot() {
      if (LOG.isTraceEnabled()) {
         LOG.trace(String.format(messageTable[42], this));
      }

      // Opens the window first, then stops the timer. Only the caller whose stopSampling succeeds
      // flushes, so a second emitSnapshot does no sampling.
      this.activate();
      CallstackSampler graph = this.callGraph;
      if (graph != null && !this.isDisabled()) {
         if (!this.stopSampling()) {
            if (this.debugEnabled) {
               LOG.debug(String.format(messageTable[43], this));
            }

         } else {
            if (this.debugEnabled) {
               LOG.debug(String.format(messageTable[46], this));
            }

            if (this.tryAcquireSamplingLock()) {
               try {
                  if (this.pendingSnapshot != null) {
                     graph.offerSample(this.pendingSnapshot);
                     this.pendingSnapshot = null;
                     if (this.debugEnabled) {
                        LOG.debug(String.format(messageTable[44], this));
                     }
                  }

                  // After the held snapshot, one last fresh stack is sent through
                  // offerSampleBlocking instead of offerSample.
                  graph.offerSampleBlocking(this.newSnapshot());
                  if (this.debugEnabled) {
                     LOG.debug(String.format(messageTable[45], this));
                  }
               } finally {
                  this.releaseLock();
               }
            }

         }
      }
   }

   public void complete(SnapshotCollector col) {
      if (this.debugEnabled) {
         LOG.debug(String.format(messageTable[9], this));
      }

      // A disabled sampler only warns with the transaction name, using empty text when the name is
      // null, and keeps its graph reference.
      if (this.isDisabled()) {
         LOG.warn(messageTable[12] + StringUtil.defaultIfNull(this.transaction.getTransactionName(), "") + messageTable[14]);
      } else {
         // If sampling was not already stopped, emitSnapshot stops it and sends the final samples
         // before the graph is told to stop.
         if (this.isStopped()) {
            if (this.debugEnabled) {
               LOG.debug(String.format(messageTable[15], this));
            }
         } else {
            if (this.debugEnabled) {
               LOG.debug(String.format(messageTable[19], this));
            }

            this.emitSnapshot();
         }

         try {
            // The collector is marked dropped when its call-graph filter rejects this request guid
            // and start time.
            col.setCallGraphDropped(!col.getCallGraphFilter().shouldKeep(col.getRequestGuid(), col.getStartTime()));
            this.callGraph.stopSampling();
         } finally {
            if (this.debugEnabled) {
               LOG.debug(this.transaction.getDisplayName() + messageTable[10] + col.getRequestGuid() + messageTable[16] + this.countMetric + messageTable[6] + messageTable[18] + this.durationMetric + messageTable[17] + this.initialInterval + messageTable[21] + this.currentInterval + messageTable[6] + (this.adaptive ? messageTable[20] : messageTable[11]) + messageTable[7] + (this.asyncEnabled ? messageTable[13] : messageTable[8]));
            }

            // Clearing the graph in finally makes all later sampling methods return early, even if
            // the filter check throws.
            this.callGraph = null;
         }

      }
   }

   // Doubles the interval until the accumulated sampling span covers maxDuration.
   private static int computeInterval(int maxDuration, int interval) {
      int multiplier = SnapshotService.snapshotQueueLimit;

      int totalDuration;
      // After each doubling the span grows by the new interval times the queue limit, so it is
      // cumulative rather than a fresh product. Example: interval 10, limit 5, maxDuration 120
      // gives a span of 50, then interval 20 and span 150, so 20 is returned.
      for(totalDuration = interval * multiplier; maxDuration > totalDuration; totalDuration += interval * multiplier) {
         interval *= 2;
      }

      return interval;
   }

   public boolean isEnabled() {
      return true;
   }

   public String describe() {
      StringBuilder sb = new StringBuilder(this.toString());
      // Adds the seconds since the last run start once run has been entered at least once. A fixed
      // note is appended when no per-instance task is held, which also holds for fixed-interval
      // samplers and after stopping.
      if (this.lastRunStartTime > 0L) {
         sb.append(String.format(messageTable[0], (TimeUtils.now() - this.lastRunStartTime) / 1000L));
      }

      if (this.scheduledFuture == null) {
         sb.append(messageTable[1]);
      }

      return sb.toString();
   }

   @Override
   public String toString() {
      // Falls back to a fixed text once complete has cleared the graph.
      return String.format(messageTable[32], super.toString(), this.snapshotId, this.callGraph != null ? this.callGraph.toString() : messageTable[31]);
   }

   public QualityTracker getQualityTracker() {
      return this.qualityTracker;
   }

   public TransactionContext2 getTransaction() {
      return this.transaction;
   }

   boolean tryAcquireSamplingLock() {
      return this.acquireWithTimeout(LOCK_TIMEOUT);
   }

   boolean acquireWithTimeout(long timeout) {
      boolean acquired = false;
      if (LOG.isTraceEnabled()) {
         LOG.trace(String.format(messageTable[25], this));
      }

      try {
         // A positive timeout waits that many microseconds; zero or a negative value blocks until
         // a permit is free. An interrupt is logged and treated as not acquired.
         if (timeout > 0L) {
            acquired = this.permitLock.tryAcquire(timeout, TimeUnit.MICROSECONDS);
         } else {
            this.permitLock.acquire();
            acquired = true;
         }
      } catch (InterruptedException e) {
         LOG.error(String.format(messageTable[24], e), e);
      }

      // Failures are logged at warn level because each caller silently skips its work when this
      // returns false.
      if (!acquired) {
         LOG.warn(String.format(messageTable[23], this));
      } else if (LOG.isTraceEnabled()) {
         LOG.trace(String.format(messageTable[22], this));
      }

      return acquired;
   }

   void releaseLock() {
      // Each caller here reaches this only from a finally that follows a successful
      // tryAcquireSamplingLock.
      this.permitLock.release();
      if (LOG.isTraceEnabled()) {
         LOG.trace(String.format(messageTable[30], this));
      }

   }

   public Snapshot.CpuTimeCapture getCpuTimeCapture() {
      return this.cpuTimeCapture;
   }

   static Logger getLogger() {
      return LOG;
   }

   private static char[] scrambleChars(String text) {
      char[] chars = text.toCharArray();
      // Only single-character input is altered, by XOR with 80; input of any other length passes
      // through unchanged.
      if (chars.length == 1) {
         chars[0] ^= 80;
      }

      return chars;
   }

   // XOR-decodes an obfuscated string literal with a five-character key.
   private static String unscrambleString(char[] chars) {
      int length = chars.length;
      char[] buffer = chars;

      for(int index = 0; length > index; ++index) {
         char current = buffer[index];
         char key;
         switch(index % 5) {
         case 0:
            key = 'X';
            break;
         case 1:
            key = 'k';
            break;
         case 2:
            key = 20;
            break;
         case 3:
            key = ';';
            break;
         default:
            key = 'P';
         }

         buffer[index] = (char)(current ^ key);
      }

      // The result is interned, so equal texts share one String instance.
      return (new String(buffer)).intern();
   }

   static {
      // Static initializers run in textual order, so messageTable is built before this block.
      // intervalHelper here is the single helper shared by all fixed-interval samplers.
      LOG = Logger.getLogger(unscrambleString(scrambleChars("")));
      idCounter = new SimpleCounter(0L);
      intervalHelper = new CallStackSampler2();
      LOCK_TIMEOUT = TimeUnit.SECONDS.convert(5L, TimeUnit.MICROSECONDS);
   }
}
