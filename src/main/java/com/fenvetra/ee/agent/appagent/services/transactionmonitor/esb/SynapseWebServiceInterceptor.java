package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.HeaderBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorAccess;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.CachedCallDetails;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.Axis2ServiceInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ServiceCallState;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectiveAccessException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class SynapseWebServiceInterceptor extends Axis2ServiceInterceptor {
   private static final int interceptorId;
   private static final String interceptorName;
   private static final String interceptorDescription;
   private static final Logger log;
   private final ServiceCallState context = TransactionMonitorAccess.serviceCallState();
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
   protected void recordEntryPointInfo(TransactionContext txContext, Object instrumentedObj, String className, String methodName, Object[] arguments) {
      if (this.context.getServiceUrl() == null) {
         String endPointUri = this.extractEndpoint(arguments[0]);
         if (endPointUri != null) {
            this.context.setServiceUrl(endPointUri);
         }
      }

   }

   private String extractEndpoint(Object messageCtx) {
      String epr = null;

      try {
         epr = (String)ReflectionUtil.invokeMethod(messageCtx, strings[0], AccessMode.STANDARD, HeaderBuilder.DEFAULT_ARGS);
      } catch (ReflectiveAccessException e) {
         log.warn(strings[1], e);
      }

      return epr;
   }

   @Override
   protected void onEntryPointAttached(TransactionContext txContext, String namespaceName, EntryPointInfo webCtx) {
      super.onEntryPointAttached(txContext, namespaceName, webCtx);
      if (webCtx != null && webCtx instanceof CachedCallDetails) {
         ((CachedCallDetails)webCtx).getServiceName();
      }

   }

   static {
      String[] decoded = new String[2];
      interceptorName = decodeString(decodeChars(""));
      interceptorDescription = decodeString(decodeChars(""));
      decoded[0] = decodeString(decodeChars(""));
      decoded[1] = decodeString(decodeChars(""));
      strings = decoded;
      interceptorId = FastInterceptorClassRegistry.Id.SynapseWebServiceInterceptor.ordinal();
      log = Logger.getLogger(decodeString(decodeChars("")));
   }

   // Encoded literals: single characters get an extra XOR before decoding.
   private static char[] decodeChars(String s) {
      char[] crypt = s.toCharArray();
      if (crypt.length == 1) {
         crypt[0] ^= 16;
      }

      return crypt;
   }

   // XORs each character with a key cycling through five values.
   private static String decodeString(char[] crypt) {
      for(int index = 0; crypt.length > index; index++) {
         int key;
         switch(index % 5) {
         case 0:
            key = 19;
            break;
         case 1:
            key = 73;
            break;
         case 2:
            key = 86;
            break;
         case 3:
            key = 25;
            break;
         default:
            key = 16;
         }

         crypt[index] = (char)(crypt[index] ^ key);
      }

      return (new String(crypt)).intern();
   }
}
