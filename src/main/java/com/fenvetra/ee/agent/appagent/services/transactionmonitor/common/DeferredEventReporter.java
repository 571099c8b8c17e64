package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.AgentEventSender;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.Scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Collects purge messages and reports them as a single agent event once the deadline has passed.
class DeferredEventReporter implements TaskRunnable {
   private static final int MAX_MESSAGES = 50;
   private static final String[] decodedStrings = new String[5];
   private final List<String> messages = new ArrayList();
   private final AgentContext agentContext;
   private int suppressedCount;
   private long deadlineMillis;
   private boolean scheduled;

   DeferredEventReporter() {
      this.agentContext = (AgentContext)TransactionMonitorService3.getInstance().getAgentContext();
   }

   synchronized void recordPurge(RequestContextImpl requestContext, ExitCallRecord exitCallRecord, CurrentRequestContext.PurgeReason reason) {
      ++this.suppressedCount;
      if (this.messages.size() < 50) {
         this.messages.add(decodedStrings[0] + EnumUtil.toDisplayString(reason, reason) + decodedStrings[1] + (exitCallRecord != null ? exitCallRecord.getDescription() : requestContext.toString()));
      }

      if (this.deadlineMillis == 0L) {
         this.deadlineMillis = Clock.currentTimeMillis() + 60000L;
      }

      this.scheduleNext();
   }

   public synchronized void run() {
      this.scheduled = false;
      if (this.deadlineMillis != 0L && this.deadlineMillis <= Clock.currentTimeMillis()) {
         this.flushReport();
         if (!AgentFlags.debugMode) {
            return;
         }
      }

      this.scheduleNext();
   }

   private synchronized void flushReport() {
      boolean debugEnabled = AgentFlags.debugMode;
      Map<String, String> details = new HashMap(this.messages.size());
      int i = 0;

      for(Iterator iterator = this.messages.iterator(); iterator.hasNext(); ++i) {
         String s = (String)iterator.next();
         details.put(decodedStrings[3] + Integer.toString(i + 1), s);
         if (debugEnabled) {
            break;
         }
      }

      this.messages.clear();
      AgentEventData eventData = new AgentEventData(Clock.currentTimeMillis(), NotificationSeverity.WARN, EventType.AGENT_EVENT, details, Integer.toString(this.suppressedCount) + decodedStrings[2]);
      eventData.setSubType(decodedStrings[4]);
      Scheduler scheduler = ConfigurationManager.getScheduler();
      AgentEventSender agentEventSender = new AgentEventSender(eventData, this.agentContext, scheduler);
      agentEventSender.send();
      this.deadlineMillis = 0L;
      this.suppressedCount = 0;
   }

   private synchronized void scheduleNext() {
      if (!this.scheduled && this.deadlineMillis > 0L) {
         RequestContextImpl.initTaskScheduler();
         if (RequestContextImpl.getTaskScheduler() != null) {
            long curTimeMils = Clock.currentTimeMillis();
            long delay = this.deadlineMillis - curTimeMils;
            if (delay < 0L) {
               delay = 0L;
            }

            RequestContextImpl.getTaskScheduler().schedule(this, delay, AgentTimeUnit.MILLISECONDS);
            this.scheduled = true;
         }
      }

   }

   private static String decodeString(char[] arr) {
      int length = arr.length;

      for(int n = 0; length > n; ++n) {
         int char1 = arr[n];
         switch (n % 5) {
            case 0:
               char1 ^= 0x56;
               break;
            case 1:
               char1 ^= 0x71;
               break;
            case 2:
               char1 ^= 0x16;
               break;
            case 3:
               char1 ^= 0x53;
               break;
            default:
               char1 ^= 0x44;
         }

         arr[n] = (char)char1;
      }

      String result = new String(arr);
      return result.intern();
   }

   static {
      String decodeString = "";
      char[] charArray = decodeString.toCharArray();
      String result = decodeString(charArray);
      decodedStrings[0] = result;
      decodeString = "";
      charArray = decodeString.toCharArray();
      result = decodeString(charArray);
      decodedStrings[1] = result;
      decodeString = "";
      charArray = decodeString.toCharArray();
      result = decodeString(charArray);
      decodedStrings[2] = result;
      decodeString = "";
      charArray = decodeString.toCharArray();
      result = decodeString(charArray);
      decodedStrings[3] = result;
      decodeString = "";
      charArray = decodeString.toCharArray();
      result = decodeString(charArray);
      decodedStrings[4] = result;
   }
}
