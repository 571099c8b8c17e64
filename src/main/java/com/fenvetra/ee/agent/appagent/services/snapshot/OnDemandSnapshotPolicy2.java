package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;

public class OnDemandSnapshotPolicy2 implements SnapshotListener {
   private static final SnapshotSettings sampledResult;
   private static final String label;

   public SnapshotPolicy getPolicy() {
      return SnapshotPolicy.ON_DEMAND;
   }

   public void applyConfiguration(BTConfigurations configurations) {
   }

   public SnapshotSettings decideSnapshot(TransactionContext2 context, long transactionId) {
      return (transactionId <= 0L || !context.isSnapshotRequested()) ? SnapshotSettings.DEFAULT : sampledResult;
   }

   static {
      // XORs each character with a rolling five-value key.
      char[] chars = "".toCharArray();
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         char current = chars[i];
         int key;
         switch (i % 5) {
         case 0:
            key = 20;
            break;
         case 1:
            key = 108;
            break;
         case 2:
            key = 70;
            break;
         case 3:
            key = 31;
            break;
         default:
            key = 111;
         }
         chars[i] = (char)(current ^ key);
      }
      boolean sampled = true;
      label = new String(chars).intern();
      sampledResult = new SnapshotSettings(sampled, label);
   }
}
