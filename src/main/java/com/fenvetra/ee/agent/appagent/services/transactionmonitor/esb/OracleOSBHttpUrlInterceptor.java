package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpUrlConnectionExitCall;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.net.URL;

public class OracleOSBHttpUrlInterceptor extends HttpUrlConnectionExitCall {
   private static final String interceptorName;
   private static final String interceptorDescription;
   private static final int interceptorId;
   private static Logger log;
   private static final String[] reflectPath;
   private static final String[] strings;

   @Override
   protected HttpExitCallInfo resolveUrlInfo(Object instrumentedObj, String className, String methodName, Object[] arguments) {
      boolean previousToggle = AgentFlags.toggle;

      try {
         Object target = ReflectionUtil.getFieldValue(instrumentedObj, strings[1], true);
         URL initUrl = (URL)ReflectionUtil.followPath(target, reflectPath);
         String host = initUrl.getHost();
         int port = initUrl.getPort();
         String query = initUrl.getQuery();
         String protocol = initUrl.getProtocol();
         return new HttpExitCallInfo(protocol, host, port, initUrl, query);
      } catch (Exception e) {
         log.error(strings[0] + e);
         log.debug(e);
         if (AgentFlags.mode != 0) {
            AgentFlags.toggle = !previousToggle;
         }

         return null;
      }
   }

   @Override
   public int getInterceptorId() {
      return interceptorId;
   }

   @Override
   public String getName() {
      return interceptorName;
   }

   @Override
   public String getDescription() {
      return interceptorDescription;
   }

   static {
      String[] decoded = new String[2];
      interceptorDescription = decodeString(toXorChars(""));
      interceptorName = decodeString(toXorChars(""));
      decoded[0] = decodeString(toXorChars(""));
      decoded[1] = decodeString(toXorChars(""));
      strings = decoded;
      interceptorId = FastInterceptorClassRegistry.Id.OracleOSBHTTPResponseTimeInterceptor.ordinal();
      log = Logger.getLogger(decodeString(toXorChars("")));
      reflectPath = new String[]{decodeString(toXorChars("")), decodeString(toXorChars(""))};
   }

   // Encoded literals: single characters get an extra XOR before decoding.
   private static char[] toXorChars(String s) {
      char[] crypt = s.toCharArray();
      if (crypt.length == 1) {
         crypt[0] ^= 98;
      }

      return crypt;
   }

   // XORs each character with a key cycling through five values.
   private static String decodeString(char[] crypt) {
      for(int index = 0; crypt.length > index; index++) {
         int key;
         switch(index % 5) {
         case 0:
            key = 43;
            break;
         case 1:
            key = 21;
            break;
         case 2:
            key = 87;
            break;
         case 3:
            key = 87;
            break;
         default:
            key = 98;
         }

         crypt[index] = (char)(crypt[index] ^ key);
      }

      return (new String(crypt)).intern();
   }
}
