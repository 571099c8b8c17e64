package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.util.AgentFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EumMetadataLabels {
   private static final String[] decodedStrings = new String[]{decodeString(""),
                                                               decodeString(""),
                                                               decodeString(""),
                                                               decodeString(""),
                                                               decodeString(""),
                                                               decodeString(""),
                                                               decodeString(""),
                                                               decodeString("")};

   public static String getLabel(EUMMetadataKey key, boolean isHttpHandlerRequest) {
      switch(EumMetadataKeyMap.ordinalIndexes[key.ordinal()]) {
      case 1:
         return isHttpHandlerRequest?decodedStrings[5]:"";
      case 2:
         return isHttpHandlerRequest?decodedStrings[1]:"";
      case 3:
         return isHttpHandlerRequest?decodedStrings[0]:"";
      case 4:
         return isHttpHandlerRequest?decodedStrings[2]:"";
      case 5:
         return isHttpHandlerRequest?decodedStrings[7]:"";
      case 6:
         return isHttpHandlerRequest?decodedStrings[3]:"";
      case 7:
         return isHttpHandlerRequest?decodedStrings[4]:"";
      default:
         throw new IllegalArgumentException(decodedStrings[6]);
      }
   }

   public static String getLabelWithValue(EUMMetadataKey key, Object value, boolean isHttpHandlerRequest) {
      return getLabel(key, isHttpHandlerRequest) + "" + value;
   }

   public static List<String> getLabels(Map<EUMMetadataKey, Object> metaData, boolean useHttpHandlerRequestLabel) {
      boolean b = AgentFlags.FLAG_DD;
      List<String> labelsList = new ArrayList(metaData.size());

      for(EUMMetadataKey key : metaData.keySet()) {
         labelsList.add(getLabelWithValue(key, metaData.get(key), useHttpHandlerRequestLabel));
         if(b) {
            break;
         }
      }

      return labelsList;
   }

   // Decodes an obfuscated string constant with a repeating five-character XOR key.
   private static String decodeString(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         char c = chars[index];
         int key;
         switch(index % 5) {
         case 0:
            key = 21;
            break;
         case 1:
            key = 78;
            break;
         case 2:
            key = 122;
            break;
         case 3:
            key = 112;
            break;
         default:
            key = 8;
         }

         chars[index] = (char)(c ^ key);
      }

      return (new String(chars)).intern();
   }
}
