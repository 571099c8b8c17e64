package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodTransactionSplitConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import org.apache.log4j.Logger;

public class ServletSplitMatchInterceptor extends AbstractTransactionInterceptor2 {
   private static final String decodedName = xorDecode(toXorChars(""));

   private static final String interceptorName;
   private static final String interceptorDescription;
   private static final int interceptorId;

   static Logger logger;

   static {
      interceptorName = xorDecode(toXorChars(""));
      interceptorDescription = xorDecode(toXorChars(""));
      interceptorId = FastInterceptorClassRegistry.Id.JSONBindingInterceptor.ordinal();
      logger = Logger.getLogger(xorDecode(toXorChars("")));
   }

   public int getInterceptorId() {
      return interceptorId;   
   }
   
   @Override
   protected boolean isBeginTrackingEnabled() {
      return false;
   }

   @Override
   protected boolean isEndTrackingEnabled() {
      return true;
   }

   @Override
   protected boolean isParamCaptureEnabled() {
      return true;
   }
   
   @Override
   protected String matchEntryPoint(Object thisObject, String className, String methodName, Object[] params, Object retVal, int entryType, TransactionEntryPointType tpt, IMatchPointRule matchpoint, String entryPointName, boolean matchPointPartOfSnapshot, Object txnCtx) {
      if (tpt.equals(TransactionEntryPointType.SERVLET)) {
         try {
            if (retVal != null) {
               ServletMatchRule tmpMPR = (ServletMatchRule) matchpoint;
               MethodTransactionSplitConfig methodTransactionSplitConfig = tmpMPR.getMethodSplitConfig();
               if (methodTransactionSplitConfig == null) {
                  return null;
               }
               String metStr = methodTransactionSplitConfig.getMethodName();
               String actMet = (String) params[0];
               if (!actMet.equals(metStr)) {
                  return null;
               }
               return entryPointName + "" + retVal.toString();
            }
         }
         catch (Exception e) {
            logger.error(decodedName, e);
         }
      }
      return null;
   }

   public ServletSplitMatchInterceptor() {
      super();
   }

   public String getName() {
      return interceptorName;
   }

   public String getDescription() {
      return interceptorDescription;
   }

   // decoding of the obfuscated string constants
   private static char[] toXorChars(String in) {
      char[] chars = in.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char) (((int) chars[0]) ^ 10);
      }
      return chars;
   }

   private static String xorDecode(char[] chars) {
      for (int i = 0, size = chars.length; i < size; i++) {
         switch (i % 5) {
            case 0:
               chars[i] = (char) (chars[i] ^ 20);
               break;
            case 1:
               chars[i] = (char) (chars[i] ^ 123);
               break;
            case 2:
               chars[i] = (char) (chars[i] ^ 1);
               break;
            case 3:
               chars[i] = (char) (chars[i] ^ 84);
               break;
            default:
               chars[i] = (char) (chars[i] ^ 10);
               break;
         }
      }
      return new String(chars).intern();
   }
}
