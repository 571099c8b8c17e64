package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.ContextSlot;
import com.fenvetra.ee.agent.util.ThreadContextUtils;
import com.fenvetra.ee.agent.util.ThreadLocalHolder;
import org.apache.log4j.Logger;

public abstract class AbstractJdbcThreadState implements StatementTracker {
   private static final Logger logger;
   protected final ThreadLocalHolder<TrackerEntry> threadLocal;
   private static final String[] strings = new String[]{decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars(""))};

   static {
      logger = Logger.getLogger(decodeString(toChars("")));
   }

   public AbstractJdbcThreadState(ThreadLocalHolder<TrackerEntry> threadLocal) {
      this.threadLocal = threadLocal;
   }

   protected TrackerEntry getOrCreateState() {
      TrackerEntry trackerEntry = this.threadLocal.get();
      if(trackerEntry == null) {
         trackerEntry = new TrackerEntry(false);
         this.threadLocal.set(trackerEntry);
      }

      return trackerEntry;
   }

   protected void clearState() {
      try {
         this.threadLocal.remove();
      } catch (Exception e) {
         logger.warn(strings[1], e);
      }

   }

   protected void attachToThread(Thread thread) {
      try {
         ThreadContextUtils.applyToThread(thread, logger, new ContextSlot[]{this.threadLocal});
      } catch (Exception e) {
         logger.error(strings[0] + thread + "", e);
      }

   }

   protected void flushState() {
      try {
         TrackerEntry trackerEntry = this.getOrCreateState();
         trackerEntry.reset();
      } catch (Exception e) {
         logger.error(strings[2] + Thread.currentThread() + "", e);
      }

   }

   public ThreadLocalHolder<TrackerEntry> getStorage() {
      return this.threadLocal;
   }

    private static char[] toChars(String chs) {
        char[] charArray = chs.toCharArray();
        if (charArray.length == 1) {
            charArray[0] = (char) (charArray[0] ^ 9);
        }
        return charArray;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
