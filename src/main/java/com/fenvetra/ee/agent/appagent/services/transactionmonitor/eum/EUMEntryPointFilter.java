package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

import java.util.Set;

public class EUMEntryPointFilter {

   private static final Logger logger;
   public static final String servletKey;
   public static final String pageKey;
   public static final String[] allKeys;
   private volatile boolean servletEnabled;
   private volatile boolean pageEnabled;
   private volatile boolean pageFlag;
   private static final String[] keyNames;


   public void updateKeys(Set<String> keys) {
      boolean old_servletEnabled = this.servletEnabled;
      this.servletEnabled = keys.contains(servletKey);
      if(old_servletEnabled != this.servletEnabled) {
         logger.info(keyNames[1] + this.servletEnabled);
      }

      boolean old_pageEnabled = this.pageFlag;
      this.pageFlag = keys.contains(pageKey);
      if(old_pageEnabled != this.pageFlag) {
         logger.info(keyNames[0] + this.pageFlag);
      }

   }

   public boolean isKeyEnabled(String key) {
      return key.equals(servletKey)?this.servletEnabled:(key.equals(pageKey) && this.pageFlag);
   }

   public boolean isServletEntryPoint(TransactionEntryPointType entryPointType) {
      return entryPointType == TransactionEntryPointType.SERVLET?this.servletEnabled:false;
   }

   static {
      String[] names = new String[2];
      servletKey = decodeString(toCharArray(""));
      pageKey = decodeString(toCharArray(""));
      names[0] = decodeString(toCharArray(""));
      names[1] = decodeString(toCharArray(""));
      keyNames = names;
      logger = Logger.getLogger(decodeString(toCharArray("")));
      allKeys = new String[]{servletKey, pageKey};
   }

   // first step of decoding an obfuscated string constant
   private static char[] toCharArray(String data) {
      char[] array = data.toCharArray();
      if(array.length == 1) {
         array[0] = (char)(array[0] ^ 113);
      }

      return array;
   }

   // XORs each char with a repeating five-value key
   private static String decodeString(char[] array) {
      int alength = array.length;

      for(int i = 0; i < alength; ++i) {
         switch(i % 5) {
         case 0:
            array[i] = (char)(array[i] ^ 4);
            break;
         case 1:
            array[i] = (char)(array[i] ^ 18);
            break;
         case 2:
            array[i] = (char)(array[i] ^ 111);
            break;
         case 3:
            array[i] = (char)(array[i] ^ 119);
            break;
         default:
            array[i] = (char)(array[i] ^ 113);
         }
      }

      return (new String(array)).intern();
   }
}
