package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpUrlUtils;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.WebServiceDataReader;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectiveAccessException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.net.URI;
import java.util.Map;
import java.util.TreeMap;

@Deprecated
public class SynapseHttpCorrelationInterceptor extends HttpExitPoint {
   private static final int interceptorId;
   private static final String interceptorName;
   private static final String interceptorDescription;
   private static final Logger log;
   private static final String correlationHeader;
   private final Object[] correlationArgs = new Object[]{correlationHeader};
   private static final String[] strings;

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

   @Override
   protected void onExitCallEnd(Object instrumentedObj, String className, String methodName, Object[] arguments, Throwable caughtThrowable, Object returnVal, TransactionContext2 ctx, int exitCallId) {
      String correlation;
      if (ctx != null) {
         correlation = ExitCallCorrelator.correlationSegmentSuffix(ctx, ctx.getCorrelationContext());
      } else {
         correlation = ExitCallCorrelator.emptyCorrelation();
      }

      if (log.isDebugEnabled()) {
         log.debug(strings[6] + correlation);
      }

      try {
         Object reqObj = null;
         if (arguments != null) {
            if (arguments.length == 1) {
               reqObj = arguments[0];
            } else if (arguments.length > 1) {
               reqObj = arguments[1];
            }
         }

         if (reqObj == null) {
            log.debug(strings[4]);
            return;
         }

         Map<String, String> headerMap = (Map) ReflectionUtil.invokeMethod(reqObj, strings[2], AccessMode.STANDARD, this.correlationArgs);
         if (headerMap == null) {
            headerMap = new TreeMap(new CorrelationKeyComparator(this));
            WebServiceDataReader.setFieldValue(reqObj, correlationHeader, headerMap);
         }

         ((Map)headerMap).put(strings[3], correlation);
      } catch (ReflectiveAccessException e) {
         log.warn(strings[5], e);
      }

   }

   @Override
   protected HttpExitCallInfo createCall(Object instrumentedObj, String methodName, String methodDesc, Object[] params) {
      HttpExitCallInfo callInfo = null;
      Object reqObj = params[0];

      try {
         if (reqObj != null) {
            String epr = (String)ReflectionUtil.readField(reqObj, strings[1]);
            URI uri = new URI(epr);
            callInfo = HttpUrlUtils.fromUri(uri);
         }
      } catch (Throwable e) {
         log.warn(strings[0], e);
      }

      return callInfo;
   }

   static Logger getLogger() {
      return log;
   }

   static {
      String[] decoded = new String[7];
      interceptorDescription = decodeString(toXorChars(""));
      interceptorName = decodeString(toXorChars(""));
      correlationHeader = decodeString(toXorChars(""));
      decoded[0] = decodeString(toXorChars(""));
      decoded[1] = decodeString(toXorChars(""));
      decoded[2] = decodeString(toXorChars(""));
      decoded[3] = decodeString(toXorChars(""));
      decoded[4] = decodeString(toXorChars(""));
      decoded[5] = decodeString(toXorChars(""));
      decoded[6] = decodeString(toXorChars(""));
      strings = decoded;
      interceptorId = FastInterceptorClassRegistry.Id.SynapseHttpCorrelationInterceptor.ordinal();
      log = Logger.getLogger(decodeString(toXorChars("")));
   }

   // Encoded literals: single characters get an extra XOR before decoding.
   private static char[] toXorChars(String s) {
      char[] crypt = s.toCharArray();
      if (crypt.length == 1) {
         crypt[0] ^= 41;
      }

      return crypt;
   }

   // XORs each character with a key cycling through five values.
   private static String decodeString(char[] crypt) {
      for(int index = 0; crypt.length > index; index++) {
         int key;
         switch(index % 5) {
         case 0:
            key = 106;
            break;
         case 1:
            key = 76;
            break;
         case 2:
            key = 112;
            break;
         case 3:
            key = 99;
            break;
         default:
            key = 41;
         }

         crypt[index] = (char)(crypt[index] ^ key);
      }

      return (new String(crypt)).intern();
   }
}
