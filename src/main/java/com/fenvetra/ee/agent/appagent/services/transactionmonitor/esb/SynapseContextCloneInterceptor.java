package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.WebServiceDataReader;
import org.apache.log4j.Logger;

public class SynapseContextCloneInterceptor extends AbstractBciInterceptor {
   private static final int interceptorId;
   private static final String interceptorName;
   private static final String interceptorDescription;
   private static final Logger log;
   private static final String[] strings;

   public boolean shouldCallOnMethodEnd() {
      return true;
   }

   public boolean shouldPassReturnValueToOnMethodEnd() {
      return true;
   }

   public Object onMethodBeginTracked(Object instrumentedObj, String className, String methodName, Object[] arguments, int interceptedBehaviorId) {
      return null;
   }

   public void onMethodEndTracked(Object instrumentedObj, Object invokedObject, String className, String methodName, Object[] arguments, Throwable caughtThrowable, Object returnValue, int interceptedBehaviorId) {
      if (arguments != null && arguments.length > 0 && arguments[0] != null) {
         Object source = arguments[0];
         Object destination = returnValue;
         WebServiceDataReader.setFieldValue(destination, strings[2], source);
         if (log.isDebugEnabled()) {
            log.debug(strings[1] + source.hashCode() + strings[0] + destination.hashCode());
         }
      }

   }

   public int getInterceptorId() {
      return interceptorId;
   }

   public String getName() {
      return interceptorName;
   }

   public String getDescription() {
      return interceptorDescription;
   }

   static {
      String[] decoded = new String[3];
      interceptorDescription = xorDecode(toXorChars(""));
      interceptorName = xorDecode(toXorChars(""));
      decoded[0] = xorDecode(toXorChars(""));
      decoded[1] = xorDecode(toXorChars(""));
      decoded[2] = xorDecode(toXorChars(""));
      strings = decoded;
      interceptorId = FastInterceptorClassRegistry.Id.SynapseContextCloneInterceptor.ordinal();
      log = Logger.getLogger(xorDecode(toXorChars("")));
   }

   // Encoded literals: single characters get an extra XOR before decoding.
   private static char[] toXorChars(String s) {
      char[] crypt = s.toCharArray();
      if (crypt.length == 1) {
         crypt[0] ^= 86;
      }

      return crypt;
   }

   // XORs each character with a key cycling through five values.
   private static String xorDecode(char[] crypt) {
      for(int index = 0; crypt.length > index; index++) {
         int key;
         switch(index % 5) {
         case 0:
            key = 29;
            break;
         case 1:
            key = 79;
            break;
         case 2:
            key = 5;
            break;
         case 3:
            key = 81;
            break;
         default:
            key = 86;
         }

         crypt[index] = (char)(crypt[index] ^ key);
      }

      return (new String(crypt)).intern();
   }
}
