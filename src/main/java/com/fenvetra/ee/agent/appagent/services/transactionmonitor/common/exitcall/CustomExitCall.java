package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

public class CustomExitCall extends AbstractExitCall {
   private static final String name = decodeString("".toCharArray());
   private static final String description = decodeString("".toCharArray());

   @Override
   protected TransactionExitPointType getExitPointType() {
      return TransactionExitPointType.CUSTOM;
   }

   @Override
   public String getName() {
      return name;
   }

   public String getDescription() {
      return description;
   }

   // Reverses the XOR obfuscation of a string constant.
   private static String decodeString(char[] a) {
      for(int i = 0; i < a.length; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 11;
            break;
         case 1:
            key = 81;
            break;
         case 2:
            key = 111;
            break;
         case 3:
            key = 87;
            break;
         default:
            key = 103;
            break;
         }

         a[i] = (char)(a[i] ^ key);
      }

      return (new String(a)).intern();
   }
}
