package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

public class ServletContextInitInterceptor extends AbstractEUMInterceptor {
   private static final String[] labels = new String[]{
         unmask(""),
         unmask("")
   };

   public int getInterceptorId() {
      return FastInterceptorClassRegistry.Id.ServletEUMContextInitInterceptor.ordinal();
   }

   public String getName() {
      return labels[1];
   }

   public String getDescription() {
      return labels[0];
   }

   @Override
   protected Object[] extractArgs(Object[] paramValues) {
      return paramValues;
   }

   // Strings are stored XOR-masked and decoded when the class loads
   private static String unmask(String masked) {
      char[] chars = masked.toCharArray();
      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 26;
            break;
         case 1:
            key = 14;
            break;
         case 2:
            key = 27;
            break;
         case 3:
            key = 116;
            break;
         default:
            key = 71;
            break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }

      return new String(chars).intern();
   }
}
