package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class EUMTransactionIdRegistry {

   private static Logger logger;
   private ConcurrentMap2<Long, String> activeIds = new ConcurrentMap2();
   private ConcurrentMap2<Long, String> pendingIds = new ConcurrentMap2();
   private Map<Long, String> stagedIds = null;
   private static final String[] strings;


   public void setEnabled(Long busId, boolean enable) {
      if(this.stagedIds == null) {
         throw new IllegalStateException(strings[0]);
      } else {
         boolean _isEnabled = this.isEnabled(busId.longValue());
         if(enable != _isEnabled) {
            logger.info(strings[3] + busId + strings[1] + _isEnabled + strings[2] + enable + "");
         }

         if(enable) {
            this.stagedIds.put(busId, "");
         }

      }
   }

   public boolean isEnabled(long busId) {
      return this.activeIds.containsKey(Long.valueOf(busId));
   }

   public void commitStaged() {
      if(this.stagedIds == null) {
         throw new IllegalStateException(strings[0]);
      } else {
         this.activeIds.clear();
         this.activeIds.putAll(this.stagedIds);
         this.stagedIds = null;
      }
   }

   public void beginStaging() {
      this.stagedIds = new HashMap();
   }

   private boolean markPending(long busId) {
      if(busId <= 0L) {
         return false;
      } else if(this.isEnabled(busId)) {
         return false;
      } else if(this.pendingIds.containsKey(Long.valueOf(busId))) {
         return true;
      } else {
         this.pendingIds.put(Long.valueOf(busId), "");
         return true;
      }
   }

   public void removeId(long busId) {
      if(this.markPending(busId)) {
         this.pendingIds.remove(Long.valueOf(busId));
         if(!this.isEnabled(busId)) {
            TransactionMonitorService3.getInstance().getRegistry().removeId(busId);
         }

      }
   }

   static {
      strings = new String[]{decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray(""))};
      logger = Logger.getLogger(decodeString(toCharArray("")));
   }

   // first step of decoding an obfuscated string constant
   private static char[] toCharArray(String data) {
      char[] array = data.toCharArray();
      if(array.length == 1) {
         array[0] = (char)(array[0] ^ 102);
      }

      return array;
   }

   // XORs each char with a repeating five-value key
   private static String decodeString(char[] array) {
      int alength = array.length;

      for(int i = 0; i < alength; ++i) {
         switch(i % 5) {
         case 0:
            array[i] = (char)(array[i] ^ 106);
            break;
         case 1:
            array[i] = (char)(array[i] ^ 73);
            break;
         case 2:
            array[i] = (char)(array[i] ^ 125);
            break;
         case 3:
            array[i] = (char)(array[i] ^ 12);
            break;
         default:
            array[i] = (char)(array[i] ^ 102);
         }
      }

      return (new String(array)).intern();
   }

   public void beginUpdate() {
      beginStaging();
   }

   public void commit() {
      commitStaged();
   }
}
