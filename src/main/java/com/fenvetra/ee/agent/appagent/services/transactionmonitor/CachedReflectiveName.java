package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class CachedReflectiveName extends ExitCallContext {
   private final Object target;
   private String cachedName;
   private static final String[] strings = new String[]{decode("".toCharArray()), decode("".toCharArray())};

   // Decodes an obfuscated string constant by XOR with a rotating five-value key.
   private static String decode(char[] input) {
      char[] chars = input;
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         switch(index % 5) {
         case 0:
            chars[index] = (char)(chars[index] ^ 34);
            break;
         case 1:
            chars[index] = (char)(chars[index] ^ 95);
            break;
         case 2:
            chars[index] = (char)(chars[index] ^ 126);
            break;
         case 3:
            chars[index] = (char)(chars[index] ^ 38);
            break;
         default:
            chars[index] = (char)(chars[index] ^ 69);
         }
      }

      return (new String(chars)).intern();
   }

   public CachedReflectiveName(AbstractExitPointInterceptor interceptor, Object target) {
      super(interceptor);
      this.target = target;
   }

   public String resolveName(Logger logger) {
      if(this.cachedName != null) {
         return this.cachedName;
      } else {
         String calledBackendName = null;
         if(this.target != null) {
            try {
               calledBackendName = (String)ReflectionUtil.getMemberValue(this.target, strings[1]);
            } catch (ReflectionException e) {
               logger.error(strings[0], e);
            }
         }

         this.cachedName = calledBackendName;
         return calledBackendName;
      }
   }
}
