package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

public class CqlRemotingMessageMarkerInterceptor extends AbstractBciInterceptor {
   private static final int interceptorId = FastInterceptorClassRegistry.Id.CQLRemotingMessageMarkerInterceptor.ordinal();
   private static final String name = decodeString(toXorChars(""));
   private static final String description = decodeString(toXorChars(""));
   private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));
   private static final String[] strings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars(""))};

   public Object onMethodBeginTracked(Object callee, String className, String methodName, Object[] params, int classMethodNumber) {
      Object txContext = TransactionMonitorService3.getTransactionMonitor().getCurrentTransaction();
      if(txContext != null) {
         if(logger.isDebugEnabled()) {
            logger.debug(strings[1] + callee.getClass().getName());
         }

         CqlDetailExtractor.markSuppressed();
         if(!AgentFlags.branchFlag) {
            return null;
         }
      }

      if(logger.isDebugEnabled()) {
         logger.debug(strings[0] + callee.getClass().getName());
      }

      return null;
   }

   public void onMethodEndTracked(Object callee, Object returnValue, String className, String methodName, Object[] params, Throwable thrown, Object state, int classMethodNumber) {
   }

   public int getInterceptorId() {
      return interceptorId;
   }

   public String getName() {
      return name;
   }

   public String getDescription() {
      return description;
   }

   private static char[] toXorChars(String s) {
      char[] cstring = s.toCharArray();
      if(cstring.length == 1) {
         cstring[0] ^= '\\';
      }

      return cstring;
   }

   private static String decodeString(char[] cstring) {
      int i = 0;

      for(int length = cstring.length; i < length; ++i) {
         int key;
         switch(i % 5) {
            case 0:
               key = 45;
               break;
            case 1:
               key = 47;
               break;
            case 2:
               key = 48;
               break;
            case 3:
               key = 68;
               break;
            default:
               key = 92;
               break;
         }
         cstring[i] = (char)(cstring[i] ^ key);
         length = cstring.length;
      }

      return (new String(cstring)).intern();
   }
}
