package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SnapshotCollectionPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfiguration;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.Set;

public class DiagnosticSnapshotPolicy implements SnapshotListener {
   private static final Logger LOG;
   private final com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackConfig callStack;
   private final com.fenvetra.ee.agent.appagent.kernel.spi.KernelServices kernelAgent;
   private final SessionManager sessionManager;
   private final com.fenvetra.ee.util.spi.ScheduledTask scheduler;
   private final RequestCounter snapshotGate;
   private final com.fenvetra.ee.util.javaspecific.ThreadSafeMap<Long, PolicyState> policyByTransaction = new com.fenvetra.ee.util.javaspecific.ThreadSafeMap();
   private static final String[] encodedStrings = new String[]{
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars("")), unscrambleString(scrambleChars(""))};

   public DiagnosticSnapshotPolicy(
      com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackConfig callStack,
      com.fenvetra.ee.agent.appagent.kernel.spi.KernelServices kernelAgent,
      com.fenvetra.ee.util.spi.TaskScheduler taskScheduler
   ) {
      boolean toggle = AgentFlags.toggle;
      this.callStack = callStack;
      this.scheduler = taskScheduler.scheduleAtFixedRate(new SnapshotCleanupTask(this), 60000L, 60000L, AgentTimeUnit.MILLISECONDS);
      this.sessionManager = new SessionManager(callStack);
      this.kernelAgent = kernelAgent;
      this.snapshotGate = RequestCounter.getDiagnosticCounter();
      if (toggle) {
         int counter = AgentFlags.counter;
         counter++;
         AgentFlags.counter = counter;
      }
   }

   public DiagnosticSnapshotPolicy(SessionManager sessionManager, RequestCounter snapshotGate) {
      boolean toggle = AgentFlags.toggle;
      this.callStack = null;
      this.scheduler = null;
      this.sessionManager = sessionManager;
      this.kernelAgent = null;
      this.snapshotGate = snapshotGate;
      if (AgentFlags.counter != 0) {
         AgentFlags.toggle = !toggle;
      }
   }

   public void setDiagnosticEnabled(boolean enabled) {
      this.scheduler.setEnabled(enabled);
      com.fenvetra.ee.agent.configuration.ConfigurationManager.getInstance().refresh();
   }

   public SnapshotPolicy getPolicy() {
      return SnapshotPolicy.DIAGNOSTIC_SESSION;
   }

   public void applyConfiguration(BTConfigurations configurations) {
      boolean toggle = AgentFlags.toggle;
      for (Long transactionId : configurations.getConfigurations().keySet()) {
         SnapshotCollectionPolicy policy = ((BTConfiguration) configurations.getConfigurations().get(transactionId)).getPolicy();
         if (policy.isCollectSnapshotOnSLAViolationEnabled()) {
            int totalSnapshots = policy.getNumberOfSnapshotsToCollectOnSLAViolation()
                  * policy.getOnSLAViolationSnapshotCollectionDurationInMinutes();
            PolicyState state = new PolicyState(totalSnapshots, policy.getOnSLAViolationSnapshotCollectionDurationInMinutes(),
                  policy.getAutomaticSlowVolumePercentageThreshold(),
                  policy.getAutomaticErrorVolumePercentageThreshold());
            state.setCollectOutliersOnly(policy.isCollectOutliersOnlyOnSLAViolation());
            state.setSnapshotsPerMinute(policy.getNumberOfSnapshotsToCollectOnSLAViolation());
            state.setMaxAttemptsForOutliers(policy.getMaxAttemptsForOutliersOnSLAViolation());
            if (LOG.isDebugEnabled()) {
               LOG.debug(encodedStrings[9] + transactionId + encodedStrings[5] + configurations.getConfigurations().get(transactionId)
                     + encodedStrings[8] + totalSnapshots + encodedStrings[7] + encodedStrings[6]
                     + policy.getOnSLAViolationSnapshotCollectionDurationInMinutes() + encodedStrings[7] + encodedStrings[4]
                     + policy.getAutomaticSlowVolumePercentageThreshold() + "" + encodedStrings[10]
                     + policy.getAutomaticErrorVolumePercentageThreshold() + "");
            }
            this.policyByTransaction.put(transactionId, state);
         }
         if (toggle) {
            break;
         }
      }
   }

   public void reportSnapshots(Map<Long, Map<Long, String[]>> failuresByTransaction) {
      boolean toggle = AgentFlags.toggle;
      if (!DiagnosticSettings.enabled) {
         return;
      }
      for (Long key : failuresByTransaction.keySet()) {
         long transactionId = key;
         TransactionDescriptor descriptor = TransactionMonitorService3.getInstance().getTransaction(Long.valueOf(transactionId));
         if (descriptor == null && !toggle) {
            continue;
         }
         if (this.sessionManager.hasActiveSession(transactionId) || this.sessionManager.hasRecentSession(transactionId)) {
            LOG.info(encodedStrings[3] + transactionId + encodedStrings[2]);
            if (!toggle) {
               continue;
            }
         }
         Map failures = failuresByTransaction.get(transactionId);
         StringBuilder builder = new StringBuilder();
         builder.append(encodedStrings[1]);
         String guid = null;
         for (Long failureId : (Set<Long>) failures.keySet()) {
            builder.append(((String[]) failures.get(failureId))[0]).append("");
            guid = ((String[]) failures.get(failureId))[1];
            if (toggle) {
               break;
            }
         }
         builder.append("");
         LOG.info(encodedStrings[0] + transactionId + "");
         this.sessionManager.startSession(SnapshotPolicy.POLICY_FAILURE_DIAGNOSTIC_SESSION, descriptor, builder.toString(),
               (PolicyState) this.policyByTransaction.get(Long.valueOf(transactionId)), guid);
         if (toggle) {
            return;
         }
      }
   }

   public SnapshotSettings decideSnapshot(TransactionContext2 context, long transactionId) {
      if (this.snapshotGate.isFull()) {
         return SnapshotSettings.DEFAULT;
      }
      DiagnosticSession session = this.sessionManager.getSession(transactionId);
      if (session != null) {
         if (LOG.isDebugEnabled()) {
            LOG.debug(encodedStrings[11] + transactionId);
         }
         if (session.needsMoreSnapshots() && this.snapshotGate.tryAcquire(transactionId)) {
            if (LOG.isDebugEnabled()) {
               LOG.debug(encodedStrings[12] + session.getSnapshotPolicy() + encodedStrings[13] + session.getDescription() + "");
            }
            session.recordSnapshot();
            return new SnapshotSettings(true, session.getGuid(), session.getSnapshotPolicy(), session, session.getDescription());
         }
      }
      return SnapshotSettings.DEFAULT;
   }

   // Periodic check: starts a slow or error diagnostic session for transactions over their thresholds.
   private void collectOutlierSnapshots() {
      boolean toggle = AgentFlags.toggle;
      if (LOG.isTraceEnabled()) {
         LOG.trace(encodedStrings[24]);
      }
      if (this.sessionManager.isAtSessionLimit()) {
         if (LOG.isDebugEnabled()) {
            LOG.debug(encodedStrings[21] + DiagnosticSettings.maxSessions + encodedStrings[20]);
         }
         return;
      }
      long now = com.fenvetra.ee.util.Clock.now();
      for (Long key : TransactionMonitorService3.getInstance().getTransactionIds()) {
         long transactionId = key;
         if (LOG.isTraceEnabled()) {
            LOG.trace(encodedStrings[25] + transactionId + encodedStrings[26] + com.fenvetra.ee.util.TimeUtil.formatTime(now));
         }
         if (this.sessionManager.isAtSessionLimit()) {
            if (!LOG.isDebugEnabled()) {
               return;
            }
            LOG.debug(encodedStrings[21] + DiagnosticSettings.maxSessions + encodedStrings[20]);
            if (!toggle) {
               return;
            }
         }
         TransactionDescriptor descriptor = TransactionMonitorService3.getInstance().getTransaction(Long.valueOf(transactionId));
         com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.Metric metrics = descriptor.getMetrics();
         PolicyState state = (PolicyState) this.policyByTransaction.get(transactionId);
         if (state != null) {
            long requestCount = metrics.getRequestCount();
            if (LOG.isTraceEnabled()) {
               LOG.trace(encodedStrings[23] + transactionId + encodedStrings[22] + requestCount);
            }
            if (!this.shouldCollect(transactionId, metrics) && !toggle) {
               continue;
            }
            int started = 0;
            String slowMessage = this.buildSlowMessage(transactionId, requestCount, metrics, state.getSlowThreshold(), now);
            if (slowMessage != null) {
               this.recordSlowSnapshot(transactionId, slowMessage, descriptor, state);
               started = 1;
            }
            if (started == 0) {
               String errorMessage = this.buildErrorMessage(transactionId, requestCount, metrics, state.getErrorThreshold(), now);
               if (errorMessage != null) {
                  this.recordErrorSnapshot(transactionId, errorMessage, descriptor, state);
               }
            }
         }
         if (toggle) {
            break;
         }
      }
   }

   private String buildSlowMessage(
      long transactionId, long requestCount, com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.Metric metrics, int threshold, long now
   ) {
      if (requestCount != 0L && threshold != 0) {
         long slowCount = metrics.getSlowCount() + metrics.getVerySlowCount() + metrics.getStallCount();
         if (slowCount > requestCount) {
            LOG.warn(encodedStrings[33] + slowCount + encodedStrings[7] + encodedStrings[43] + requestCount + encodedStrings[41]);
            return null;
         }
         Float percentage = (float) slowCount / requestCount * 100.0F;
         if (LOG.isDebugEnabled()) {
            LOG.debug(encodedStrings[36] + transactionId + "");
            LOG.debug(encodedStrings[38] + requestCount + encodedStrings[37] + slowCount + encodedStrings[7] + encodedStrings[35]
                  + percentage.intValue() + encodedStrings[7] + encodedStrings[40] + threshold + "");
         }
         if (percentage.intValue() > threshold) {
            LOG.info(encodedStrings[32] + transactionId + encodedStrings[42] + encodedStrings[29] + requestCount + encodedStrings[45] + slowCount + "");
            return percentage.intValue() + encodedStrings[31] + slowCount + "" + requestCount + encodedStrings[34]
                  + com.fenvetra.ee.util.TimeUtil.format(now) + encodedStrings[44];
         }
         return null;
      }
      if (LOG.isTraceEnabled()) {
         LOG.trace(encodedStrings[30] + requestCount + encodedStrings[7] + encodedStrings[39] + threshold + "");
      }
      return null;
   }

   private String buildErrorMessage(
      long transactionId, long requestCount, com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.Metric metrics, int threshold, long now
   ) {
      if (requestCount != 0L && threshold != 0) {
         long errorCount = metrics.getErrorCount();
         if (errorCount > requestCount) {
            if (LOG.isDebugEnabled()) {
               LOG.warn(encodedStrings[54] + errorCount + encodedStrings[7] + encodedStrings[43] + requestCount + encodedStrings[41]);
            }
            return null;
         }
         Float percentage = (float) errorCount / requestCount * 100.0F;
         if (LOG.isDebugEnabled()) {
            LOG.debug(encodedStrings[36] + transactionId + "");
            LOG.debug(encodedStrings[38] + requestCount + "" + encodedStrings[48] + errorCount + "" + encodedStrings[49] + percentage
                  + encodedStrings[55] + encodedStrings[52] + threshold + "");
         }
         if (percentage.intValue() > threshold) {
            LOG.info(encodedStrings[32] + transactionId + encodedStrings[50] + encodedStrings[29] + requestCount + encodedStrings[53] + errorCount + "");
            return percentage.intValue() + encodedStrings[31] + errorCount + "" + requestCount + encodedStrings[51]
                  + com.fenvetra.ee.util.TimeUtil.format(now) + encodedStrings[44];
         }
         return null;
      }
      if (LOG.isDebugEnabled()) {
         LOG.debug(encodedStrings[30] + requestCount + encodedStrings[7] + encodedStrings[56] + threshold + "");
      }
      return null;
   }

   private boolean shouldCollect(long transactionId, com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.Metric metrics) {
      if (LOG.isTraceEnabled()) {
         LOG.trace(encodedStrings[19] + transactionId + "");
      }
      if (metrics.getBaseline() == null) {
         if (LOG.isDebugEnabled()) {
            LOG.debug(encodedStrings[18]);
         }
         return false;
      }
      if (metrics.getRequestCount() < TransactionMonitorService3.getInstance().getMinimumRequestCount()) {
         if (LOG.isTraceEnabled()) {
            LOG.trace(encodedStrings[16] + metrics.getRequestCount() + encodedStrings[7] + encodedStrings[15]
                  + TransactionMonitorService3.getInstance().getMinimumRequestCount() + "");
         }
         return false;
      }
      if (this.sessionManager.hasActiveSession(transactionId)) {
         if (LOG.isDebugEnabled()) {
            LOG.debug(encodedStrings[17]);
         }
         return false;
      }
      if (this.sessionManager.hasRecentSession(transactionId)) {
         if (LOG.isDebugEnabled()) {
            LOG.debug(encodedStrings[14]);
         }
         return false;
      }
      return true;
   }

   private void recordSlowSnapshot(long transactionId, String message, TransactionDescriptor descriptor, PolicyState state) {
      String eventMessage = encodedStrings[47] + message;
      LOG.info(encodedStrings[46] + transactionId);
      long timestamp = com.fenvetra.ee.util.Clock.now();
      String guid = this.newGuid();
      DiagnosticSessionEvents.sendSlowSessionEvent(this.kernelAgent, transactionId, state, eventMessage, timestamp, guid);
      this.sessionManager.startSession(SnapshotPolicy.SLOW_DIAGNOSTIC_SESSION, descriptor, message, state, guid);
   }

   private void recordErrorSnapshot(long transactionId, String message, TransactionDescriptor descriptor, PolicyState state) {
      String eventMessage = encodedStrings[27] + message;
      long timestamp = com.fenvetra.ee.util.Clock.now();
      String guid = this.newGuid();
      DiagnosticSessionEvents.sendErrorSessionEvent(this.kernelAgent, transactionId, state, eventMessage, timestamp, guid);
      LOG.info(encodedStrings[28] + transactionId);
      this.sessionManager.startSession(SnapshotPolicy.ERROR_DIAGNOSTIC_SESSION, descriptor, message, state, guid);
   }

   private String newGuid() {
      return com.fenvetra.ee.util.IdGenerator.next();
   }

   public String getSnapshotContent(long transactionId) {
      DiagnosticSession session = this.sessionManager.getSession(transactionId);
      if (session != null) {
         return session.getGuid();
      }
      return null;
   }

   static SessionManager getSessionManager(DiagnosticSnapshotPolicy policy) {
      return policy.sessionManager;
   }

   static void triggerCollection(DiagnosticSnapshotPolicy policy) {
      policy.collectOutlierSnapshots();
   }

   static Logger getLogger() {
      return LOG;
   }

   static {
      LOG = Logger.getLogger(unscrambleString(scrambleChars("")));
   }

   private static char[] scrambleChars(String text) {
      char[] chars = text.toCharArray();
      int index = 0;
      if (chars.length == 1) {
         char first = chars[0];
         byte mask = 68;
         chars[index] = (char)(first ^ mask);
      }

      return chars;
   }

   // XORs each character with a rolling five-value key.
   private static String unscrambleString(char[] source) {
      char[] chars = source;
      int length = source.length;

      for(int i = 0; length > i; ++i) {
         char current = chars[i];
         byte key;
         switch(i % 5) {
         case 0:
            key = 123;
            break;
         case 1:
            key = 61;
            break;
         case 2:
            key = 33;
            break;
         case 3:
            key = 117;
            break;
         default:
            key = 68;
         }

         chars[i] = (char)(current ^ key);
      }

      return (new String(chars)).intern();
   }
}
