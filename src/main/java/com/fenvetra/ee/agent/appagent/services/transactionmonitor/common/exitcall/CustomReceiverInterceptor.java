package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodInvocationContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoEntryPointBase;
import org.apache.log4j.Logger;

public class CustomReceiverInterceptor extends PojoEntryPointBase {
   private static final int interceptorId;
   private static final String name;
   private static final String description;
   private static final Logger logger;
   private static final String[] messages;

   public int getInterceptorId() {
      return interceptorId;
   }

   @Override
   protected boolean shouldMatchExitPoint(EntryPointInfo threadContext, int classId, boolean stripped) {
      boolean debug = logger.isDebugEnabled();
      boolean trace = logger.isTraceEnabled();
      MethodInvocationContext methodContext = (MethodInvocationContext)threadContext;
      MethodExecutionEnvironment environment = methodContext.getExecutionEnvironment();
      if(trace) {
         logger.trace(messages[4] + environment);
      }

      ReceiverMatchRule matchedRule = ExitCallMatcher.findRule(environment);
      if(matchedRule != null) {
         if(debug) {
            logger.debug(messages[1] + matchedRule);
         }

         try {
            int idx = matchedRule.getParamIndex();
            if(environment.getParamValues().length <= idx) {
               return false;
            } else {
               Object value = environment.getParamValues()[idx];
               if(trace) {
                  logger.trace(messages[0] + value);
               }

               if(value == null) {
                  return false;
               } else {
                  String pojoContext = CapturedValueStore.getValue(value);
                  if(trace) {
                     logger.trace(messages[3] + pojoContext);
                  }

                  if(pojoContext == null) {
                     return false;
                  } else {
                     TransactionMonitorRuntime.getInstance().setPojoContext(pojoContext);
                     return super.shouldMatchExitPoint(threadContext, classId, stripped);
                  }
               }
            }
         } catch (Throwable e) {
            logger.warn(messages[2], e);
            return false;
         }
      } else {
         return false;
      }
   }

   public String getName() {
      return name;
   }

   public String getDescription() {
      return description;
   }

   private static char[] decodeChars(String s) {
      char[] a = s.toCharArray();
      if(a.length == 1) {
         a[0] = (char)(a[0] ^ 61);
      }

      return a;
   }

   // Reverses the XOR obfuscation of a string constant.
   private static String decodeString(char[] a) {
      for(int i = 0; i < a.length; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 85;
            break;
         case 1:
            key = 25;
            break;
         case 2:
            key = 122;
            break;
         case 3:
            key = 26;
            break;
         default:
            key = 61;
            break;
         }

         a[i] = (char)(a[i] ^ key);
      }

      return (new String(a)).intern();
   }

   static {
      name = decodeString(decodeChars(""));
      description = decodeString(decodeChars(""));
      messages = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
      interceptorId = FastInterceptorClassRegistry.Id.CustomReceiverInterceptor.ordinal();
      logger = Logger.getLogger(decodeString(decodeChars("")));
   }
}
