package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;

class EumTransactionNameLabel {
   private final String transactionName;
   private final TransactionContext3 context;
   private static final String[] decodedStrings = new String[]{decodeString(""),
                                                               decodeString("")};

   public EumTransactionNameLabel(String transactionName, TransactionContext3 context) {
      this.transactionName = transactionName;
      this.context = context;
   }

   @Override
   public String toString() {
      EumRequestState is = this.context.getEumRequestState();
      if(this.transactionName.equals(is.getTransactionName())) {
         is.clear();
         return is.buildString((StringBuilder)null).toString();
      } else {
         if(EumRequestCollector.getLogger().isDebugEnabled()) {
            EumRequestCollector.getLogger().debug(decodedStrings[1]);
         }

         return decodedStrings[0];
      }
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
            key = 46;
            break;
         case 1:
            key = 108;
            break;
         case 2:
            key = 83;
            break;
         case 3:
            key = 24;
            break;
         default:
            key = 79;
         }

         chars[index] = (char)(c ^ key);
      }

      return (new String(chars)).intern();
   }
}
