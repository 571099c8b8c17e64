package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionMonitorConfig;
import org.apache.log4j.Logger;

public abstract class AbstractTogglableComponent implements TransactionMonitorControl {
   private static final String[] strings = new String[]{decode(decode("")), decode(decode(""))};
   private static final Logger logger = Logger.getLogger(decode(decode("")));
   private volatile boolean enabled = true;

   // First step of decoding an obfuscated string constant.
   private static char[] decode(String input) {
      char[] chars = input.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 15;
      }

      return chars;
   }

   // Second step: XORs each character with a rotating five-value key.
   private static String decode(char[] input) {
      char[] chars = input;
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         switch(index % 5) {
         case 0:
            chars[index] = (char)(chars[index] ^ 118);
            break;
         case 1:
            chars[index] = (char)(chars[index] ^ 16);
            break;
         case 2:
            chars[index] = (char)(chars[index] ^ 16);
            break;
         case 3:
            chars[index] = (char)(chars[index] ^ 125);
            break;
         default:
            chars[index] = (char)(chars[index] ^ 15);
         }
      }

      return (new String(chars)).intern();
   }

   public void init(ConfigData initData, IConfigManager configManager) {
   }

   public void start(BciEngineContext engineCtx, SnapshotContext2 snapshotCtx) {
   }

   public void configure(TransactionMonitorConfig config, boolean isController) {
   }

   public void stop() {
   }

   public void setEnabled(boolean choice) {
      this.enabled = choice;
      logger.info(strings[1] + this.getName() + strings[0] + this.enabled);
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   protected abstract String getName();
}
