package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.appdynamics.apm.appagent.api.AgentDelegate;
import com.appdynamics.apm.appagent.api.ITransactionDemarcator;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDataExtractor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.Iterator;

public class CustomXmlExitInterceptor extends AbstractBciInterceptor {
   private static final String[] strings = new String[]{decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode(""))};
   private static final Logger logger = Logger.getLogger(decode(decode("")));
   static CustomCorrelationOutgoingInterceptor dispatcher = new CustomCorrelationOutgoingInterceptor();

   // First step of decoding an obfuscated string constant.
   private static char[] decode(String input) {
      char[] chars = input.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x5f;
      }

      return chars;
   }

   // Second step: XORs each character with a rotating five-value key.
   private static String decode(char[] input) {
      char[] chars = input;
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         switch(index % 5) {
         case 0:
            chars[index] = (char)(chars[index] ^ 106);
            break;
         case 1:
            chars[index] = (char)(chars[index] ^ 40);
            break;
         case 2:
            chars[index] = (char)(chars[index] ^ 124);
            break;
         case 3:
            chars[index] = (char)(chars[index] ^ 68);
            break;
         default:
            chars[index] = (char)(chars[index] ^ 95);
         }
      }

      return (new String(chars)).intern();
   }

   public Object onMethodBeginTracked(Object model, String className, String methodName, Object[] params, int contextId) {
      return this.processInvocation(model, className, methodName, params, null, null, false, contextId)?Boolean.TRUE:null;
   }

   public void onMethodEndTracked(Object beginResult, Object model, String className, String methodName, Object[] params, Throwable throwable, Object returnValue, int contextId) {
      // Only handle the exit if the begin callback did not already report the call.
      if(beginResult == null) {
         this.processInvocation(model, className, methodName, params, returnValue, throwable, true, contextId);
      }

   }

   private boolean processInvocation(Object model, String className, String methodName, Object[] params, Object returnValue, Throwable throwable, boolean isExit, int contextId) {
      int controlFlag = AgentFlags.controlFlag;
      com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext transactionContext = TransactionMonitorRuntime.getInstance().getTransactionContext();
      if(transactionContext.getState() != null && transactionContext.getState().getActiveExitCall() == null) {
         InterceptionRule rule = ContextCarrier.findContext(contextId);
         if(rule != null) {
            MethodInvocationDataGathererConfig dataGathererConfig = rule.getGathererConfig();
            if(isExit == dataGathererConfig.getGathererType().equals(strings[13])) {
               Object value = TransactionDataExtractor.extractValue(model, className, methodName, params, returnValue, dataGathererConfig);
               if(value != null && rule.isMultiValued()) {
                  if(logger.isDebugEnabled()) {
                     logger.debug(strings[8] + value.getClass().getName());
                  }

                  if(value instanceof Collection) {
                     Collection valueCollection = (Collection)value;
                     Iterator iterator = valueCollection.iterator();

                     while(iterator.hasNext()) {
                        Object entry = iterator.next();
                        this.reportExitCall(entry, rule, transactionContext.getState(), model, className, methodName, params, throwable, returnValue);
                        if(controlFlag != 0) {
                           break;
                        }
                     }

                     return true;
                  }

                  if(value.getClass().isArray()) {
                     if(logger.isDebugEnabled()) {
                        logger.debug(strings[10] + value.getClass().getName());
                     }

                     Object[] valueArray = (Object[])value;
                     int length = valueArray.length;

                     for(int index = 0; index < length; ++index) {
                        Object entry = valueArray[index];
                        this.reportExitCall(entry, rule, transactionContext.getState(), model, className, methodName, params, throwable, returnValue);
                        if(controlFlag != 0) {
                           break;
                        }
                     }

                     return true;
                  }

                  if(logger.isDebugEnabled()) {
                     logger.debug(strings[3]);
                  }

                  this.reportExitCall(value, rule, transactionContext.getState(), model, className, methodName, params, throwable, returnValue);
                  return true;
               }

               if(logger.isDebugEnabled()) {
                  logger.debug(strings[11] + (value == null?strings[5]:value.getClass().getName()));
               }

               this.reportExitCall(value, rule, transactionContext.getState(), model, className, methodName, params, throwable, returnValue);
               return true;
            }

            if(logger.isDebugEnabled()) {
               logger.debug(strings[14] + (isExit?strings[4]:strings[7]) + strings[12] + (isExit?strings[7]:strings[4]));
            }
         }

         if(controlFlag == 0) {
            return false;
         }
      }

      if(transactionContext.getState() == null) {
         if(!logger.isDebugEnabled()) {
            return false;
         }

         logger.debug(strings[6]);
         if(controlFlag == 0) {
            return false;
         }
      }

      if(transactionContext.getState().getActiveExitCall() != null && logger.isDebugEnabled()) {
         logger.debug(strings[9]);
      }

      return false;
   }

   private void reportExitCall(Object value, InterceptionRule rule, TransactionState tContext, Object model, String className, String methodName, Object[] params, Throwable throwable, Object returnValue) {
      if(logger.isDebugEnabled()) {
         logger.debug(strings[17] + value.getClass().getName());
      }

      ITransactionDemarcator demarcator = AgentDelegate.getTransactionDemarcator();
      String calledBackendName = this.buildExitCallName(rule, value, model, className, methodName, params, throwable, returnValue);
      String exitCallId = demarcator.beginExternalCall(calledBackendName, calledBackendName, false);

      try {
         if(rule.shouldAppendSuffix()) {
            exitCallId = exitCallId + strings[18];
         }

         boolean allow = dispatcher.instrumentCall(tContext, rule.getExitPointConfig(), value, exitCallId);
         if(logger.isDebugEnabled()) {
            logger.debug(strings[16] + allow);
         }
      } finally {
         demarcator.endExternalCall(false, null);
      }

   }

   private String buildExitCallName(InterceptionRule rule, Object value, Object model, String className, String methodName, Object[] params, Throwable throwable, Object returnValue) {
      MethodInvocationDataGathererConfig dgc = rule.getNameGathererConfig();
      if(rule.getNamingType().equals(strings[1])) {
         return rule.getFixedName();
      } else {
         String calledBackendName;
         if(rule.getNamingType().equals(strings[0])) {
            calledBackendName = String.valueOf(TransactionDataExtractor.extractValue(value, null, null, null, null, dgc));
            if(AgentFlags.controlFlag != 0) {
               calledBackendName = String.valueOf(TransactionDataExtractor.extractValue(model, className, methodName, params, returnValue, dgc));
            }
         } else {
            calledBackendName = String.valueOf(TransactionDataExtractor.extractValue(model, className, methodName, params, returnValue, dgc));
         }

         if(rule.getNamePrefix() != null) {
            calledBackendName = rule.getNamePrefix() + calledBackendName;
         }

         return calledBackendName;
      }
   }

   public int getInterceptorId() {
      return FastInterceptorClassRegistry.Id.CustomXMLExitInterceptor.ordinal();
   }

   public String getName() {
      return strings[2];
   }

   public String getDescription() {
      return strings[15];
   }

   public int getPriority() {
      return 6003;
   }

   public boolean shouldPassParamsToOnMethodBegin() {
      return true;
   }

   public boolean shouldCallOnMethodEnd() {
      return true;
   }

   public boolean shouldPassReturnValueToOnMethodEnd() {
      return true;
   }
}
