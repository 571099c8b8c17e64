package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class ThresholdRegistry {
   private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));
   private static volatile Map<RequestCounter.Type, PositionedValue> thresholds = new HashMap();
   private static final String debugPrefix = decodeString(decodeChars(""));

   static {
      loadThresholds();
   }

   private ThresholdRegistry() {
   }

   public static void loadThresholds() {
      Map localThresholds = new HashMap();
      localThresholds.put(RequestCounter.Type.SLOW, new PositionedValue(ThresholdSettings.getSlowFirstLimit(), ThresholdSettings.getSlowSecondLimit()));
      localThresholds.put(RequestCounter.Type.STALL, new PositionedValue(ThresholdSettings.getStallFirstLimit(), ThresholdSettings.getStallSecondLimit()));
      localThresholds.put(RequestCounter.Type.ABANDONED, new PositionedValue(ThresholdSettings.getStallFirstLimit(), ThresholdSettings.getStallSecondLimit()));
      localThresholds.put(RequestCounter.Type.DIAGNOSTIC, new PositionedValue(ThresholdSettings.getDiagnosticFirstLimit(), ThresholdSettings.getDiagnosticLimitSetting().getValue()));
      localThresholds.put(RequestCounter.Type.ERROR, new PositionedValue(ThresholdSettings.getErrorFirstLimit(), ThresholdSettings.getErrorSecondLimit()));
      localThresholds.put(RequestCounter.Type.THROWABLE, new PositionedValue(ThresholdSettings.getThrowableFirstLimit(), ThresholdSettings.getThrowableSecondLimit()));
      localThresholds.put(RequestCounter.Type.HOTSPOT, new PositionedValue(ThresholdSettings.getHotspotFirstLimit(), ThresholdSettings.getHotspotSecondLimit()));
      if(logger.isDebugEnabled()) {
         logger.debug(debugPrefix + localThresholds);
      }

      thresholds = localThresholds;
   }

   static int getFirstLimit(RequestCounter.Type type) {
      return thresholds.get(type).getCount();
   }

   static int getSecondLimit(RequestCounter.Type type) {
      return thresholds.get(type).getIndex();
   }

   private static char[] decodeChars(String s) {
      char[] a = s.toCharArray();
      if(a.length == 1) {
         a[0] = (char)(a[0] ^ 49);
      }

      return a;
   }

   // Reverses the XOR obfuscation of a string constant.
   private static String decodeString(char[] a) {
      for(int i = 0; i < a.length; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 87;
            break;
         case 1:
            key = 29;
            break;
         case 2:
            key = 60;
            break;
         case 3:
            key = 57;
            break;
         default:
            key = 49;
            break;
         }

         a[i] = (char)(a[i] ^ key);
      }

      return (new String(a)).intern();
   }
}
