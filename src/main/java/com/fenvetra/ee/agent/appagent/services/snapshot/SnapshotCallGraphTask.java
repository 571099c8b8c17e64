package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.HotspotCallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ResolvedCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ResolvedCallUtil;
import com.fenvetra.ee.util.collections.CollectionHelper;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

public class SnapshotCallGraphTask implements TaskRunnable
{
   private static final String[] strings = {
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars(""))
   };
   private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));
   private static final Comparator<SnapshotCollector> ordering = new SnapshotCollectorComparator(null);

   private final SnapshotManager throttle;
   private final HotspotService callGraphSource;
   private final SnapshotStore pendingRequests;

   public SnapshotCallGraphTask(SnapshotManager throttle, HotspotService callGraphSource,
      SnapshotStore pendingRequests)
   {
      this.throttle = throttle;
      this.callGraphSource = callGraphSource;
      this.pendingRequests = pendingRequests;
   }

   public void run() {
      int animal = AgentFlags.flowFlag ? 1 : 0;
      try {
         int snapshotCreationRate = (int) (SnapshotThresholds.exitCallTimeout / 10L);

         ArrayList waiting = this.pendingRequests.takePending(snapshotCreationRate);
         int pendingCount = waiting.size();
         if (pendingCount > snapshotCreationRate)
         {
            CollectionHelper.sort(waiting, ordering);
         }
         int generated = 0;

         for (SnapshotCollector pending : (ArrayList<SnapshotCollector>) waiting) {
             if (generated < snapshotCreationRate) {// limit the number of snapshots we attempt to generate at one time
               CallGraph snapshot = this.callGraphSource.buildCallGraph(pending.getCallGraphData(), pending
                                                                                           .getSnapshotContext().getCallGraphOptions());

               if (logger.isDebugEnabled()) {
                 logger.debug(pending.getGuid() + strings[6]);

                 int responseTime = pending.getResponseTime();

                 HotspotCallGraph hotspot = snapshot != null ? snapshot.getHotspotCallGraph() : null;
                 if (hotspot != null) {
                   int startTime = hotspot.getStartTimes()[0];
                   int endTime = hotspot.getEndTimes()[0];
                   TransactionDescriptor td = pending.getTransactionDescriptor();
                   logger.debug(
                     strings[2] + (td != null ? td.getDisplayName() : strings[7]) + strings[3] +
                       Integer.toString(responseTime) + strings[1] +
                       Integer.toString(endTime - startTime));
                 }
               }

               if (snapshot != null) {
                 pending.setCallGraph(snapshot);

                 boolean success = this.throttle.submitSnapshot(pending);

                 if (success) {
                   this.pendingRequests.finishRequest(pending, true);
                   generated++;
                   if (animal != 0) this.pendingRequests.finishRequest(pending, false);
                 }
                 else {
                   this.pendingRequests.finishRequest(pending, false);
                 }

                 processTransformations(snapshot);
               }

               if (animal != 0)
                 this.pendingRequests.finishRequest(pending, false);
             }
             else {
               this.pendingRequests.finishRequest(pending, false);
             }
             if (animal != 0) break;
         }

         int newSnapshots = pendingCount - generated;

         this.throttle.setMaxSnapshots(newSnapshots);
         if (logger.isDebugEnabled())
           logger.debug(strings[5] + newSnapshots + strings[0]);
      }
      catch (Throwable ex)
      {
         logger.error(strings[4], ex);
      }
   }

   void processTransformations(CallGraph snapshot)
   {
      int veryWet = AgentFlags.flowFlag ? 1 : 0;
      HotspotCallGraph root = snapshot.getHotspotCallGraph();
      if (root != null) {
         Map<?, ResolvedCall> envelopes = (Map)root.getTransformationIdDetails();
         if (envelopes != null)
            for (Iterator iterator = envelopes.values().iterator(); iterator.hasNext(); ) { ResolvedCall envelope = (ResolvedCall)iterator.next();
              ResolvedCallUtil.resolve(envelope); if (veryWet != 0) break;
            }
      }
   }

   private static char[] toXorChars(String str) {
       char[] clearChars = str.toCharArray();
       if (clearChars.length == 1) {
           clearChars[0] = (char)(clearChars[0] ^ 0x51);
       }
       return clearChars;
   }

   private static String decodeString(char[] values) {
       int i = 0;
       int end = values.length;
       while (i < end) {
           int xor;
           switch (i % 5) {
               case 0: {
                   xor = 85;
                   break;
               }
               case 1: {
                   xor = 4;
                   break;
               }
               case 2: {
                   xor = 78;
                   break;
               }
               case 3: {
                   xor = 95;
                   break;
               }
               default: {
                   xor = 81;
                   break;
               }
           }
           values[i] = (char)(values[i] ^ xor);
           ++i;
       }
       return new String(values).intern();
   }
}
