package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class SynapseCallbackIdentifier extends BaseInterceptor {


   private static final String name = xorDecode(toXorChars(""));

   private static final String description = xorDecode(toXorChars(""));

   private static final String[] strings;

   static {
      String[] table = new String[5];
      table[0] = xorDecode(toXorChars(""));
      table[1] = xorDecode(toXorChars(""));
      table[2] = xorDecode(toXorChars(""));
      table[3] = xorDecode(toXorChars(""));
      table[4] = xorDecode(toXorChars(""));
      strings = table;
   }

   private static final int interceptorId = FastInterceptorClassRegistry.Id.SynapseCallbackIdentificationInterceptor.ordinal();

   private static final Logger logger = Logger.getLogger(xorDecode(toXorChars("")));


   public SynapseCallbackIdentifier() {
   }

   @Override
   public boolean shouldPassParamsToOnMethodBegin() {
      return true;
   }

   @Override
   public Object resolveCallbackId(Object thisObject, Object[] argumentArray) {
      if (argumentArray != null && argumentArray.length > 1) {
         Object orig = argumentArray[1];
         if (orig != null) {
            Object callbackId;
            try {
               callbackId = ReflectionUtil.readField(orig, strings[2]);

               if (callbackId != null) {
                  if (logger.isDebugEnabled()) {
                     logger.debug(strings[3] + callbackId.hashCode() + strings[1]);
                  }
                  return callbackId;
               }

            }
            catch (ReflectionException2 relEx) {
               if (!relEx.isSilent()) {
                  logger.warn(strings[4], relEx);
               }
            }
         }

      }
      // no callback id found, fall back to the intercepted object
      logger.debug(strings[0]);
      return thisObject;
   }


   @Override
   public int getInterceptorId() {
      return interceptorId;
   }

   @Override
   public String getName() {
      return name;
   }

   @Override
   public String getDescription() {
      return description;
   }

   @Override
   protected boolean isEnabled() {
      return true;
   }

   // decoding of the obfuscated string constants
   private static char[] toXorChars(String in) {
      char[] chars = in.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char) (((int) chars[0]) ^ 39);
      }
      return chars;
   }

   private static String xorDecode(char[] chars) {
      for (int i = 0, size = chars.length; i < size; i++) {
         switch (i % 5) {
            case 0:
               chars[i] = (char) (chars[i] ^ 95);
               break;
            case 1:
               chars[i] = (char) (chars[i] ^ 83);
               break;
            case 2:
               chars[i] = (char) (chars[i] ^ 17);
               break;
            case 3:
               chars[i] = (char) (chars[i] ^ 19);
               break;
            default:
               chars[i] = (char) (chars[i] ^ 39);
               break;
         }
      }
      return new String(chars).intern();
   }
}
