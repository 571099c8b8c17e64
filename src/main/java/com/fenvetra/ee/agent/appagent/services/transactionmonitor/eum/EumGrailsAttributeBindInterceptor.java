package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class EumGrailsAttributeBindInterceptor extends AbstractBciInterceptor {
   private static final Logger logger;
   private static final String[] decodedStrings;

   static {
      decodedStrings = new String[]{decodeString(toXorChars("")),
                                    decodeString(toXorChars("")),
                                    decodeString(toXorChars("")),
                                    decodeString(toXorChars("")),
                                    decodeString(toXorChars("")),
                                    decodeString(toXorChars("")),
                                    decodeString(toXorChars("")),
                                    decodeString(toXorChars("")),
                                    decodeString(toXorChars("")),
                                    decodeString(toXorChars("")),
                                    decodeString(toXorChars("")),
                                    decodeString(toXorChars(""))};
      logger = Logger.getLogger(decodeString(toXorChars("")));
   }

   public Object onMethodBeginTracked(Object thisObj, String className, String methodName, Object[] params, int interceptorId) {
      int flag = AgentFlags.FLAG_GD;

      try {
         EumRequestState is = TransactionMonitorService3.getInstance().getEumRequestState();
         if(is.isActive()) {
            Object beanGrailsAttrs = ReflectionUtil.getFieldValue(thisObj, decodedStrings[5]);
            bindAttributes: {
               if(beanGrailsAttrs != null) {
                  if(logger.isDebugEnabled()) {
                     logger.debug(decodedStrings[11] + className + "" + methodName);
                  }

                  this.callAttributeSetter(beanGrailsAttrs, decodedStrings[8], is.getId());
                  this.callAttributeSetter(beanGrailsAttrs, decodedStrings[9], is.buildString((StringBuilder)null).toString());
                  if(flag == 0) {
                     break bindAttributes;
                  }
               }

               if(logger.isTraceEnabled()) {
                  logger.trace(decodedStrings[7] + ThreadUtils.describe(Thread.currentThread()));
                  if(flag == 0) {
                     break bindAttributes;
                  }
               }

               if(logger.isDebugEnabled()) {
                  logger.info(decodedStrings[10]);
               }
            }

            if(flag == 0) {
               return null;
            }
         }

         if(logger.isTraceEnabled()) {
            logger.trace(decodedStrings[3] + ThreadUtils.describe(Thread.currentThread()));
            if(flag == 0) {
               return null;
            }
         }

         if(logger.isDebugEnabled()) {
            logger.info(decodedStrings[4]);
         }
      } catch (ReflectionException2 var12) {
         if(!var12.isRecoverable()) {
            logger.error(decodedStrings[6]);
         }
      }

      return null;
   }

   private Object callAttributeSetter(Object thisObj, String name, Object value) throws ReflectionException2 {
      return ReflectionUtil.invokeMethod(thisObj, decodedStrings[2], AccessMode.INVOKE, new Object[]{name, value});
   }

   public void onMethodEndTracked(Object thisObj, Object returnValue, String className, String methodName, Object[] params, Throwable thrown, Object o, int interceptorId) {
   }

   public boolean shouldPassParamsToOnMethodBegin() {
      return false;
   }

   public boolean shouldCallOnMethodEnd() {
      return false;
   }

   public boolean shouldPassReturnValueToOnMethodEnd() {
      return false;
   }

   public int getInterceptorId() {
      return FastInterceptorClassRegistry.Id.EUMGrailsAttributeBindInterceptor.ordinal();
   }

   public String getName() {
      return decodedStrings[0];
   }

   public String getDescription() {
      return decodedStrings[1];
   }

   private static char[] toXorChars(String var0) {
      char[] c = var0.toCharArray();
      if(c.length == 1) {
         c[0] = (char)(c[0] ^ 73);
      }

      return c;
   }

   // Decodes an obfuscated string constant with a repeating five-character XOR key.
   private static String decodeString(char[] var0) {
      char[] var1 = var0;
      int var2 = var0.length;

      for(int var3 = 0; var2 > var3; ++var3) {
         char var10001 = var1[var3];
         byte var10002;
         switch(var3 % 5) {
         case 0:
            var10002 = 103;
            break;
         case 1:
            var10002 = 70;
            break;
         case 2:
            var10002 = 68;
            break;
         case 3:
            var10002 = 98;
            break;
         default:
            var10002 = 73;
         }

         var1[var3] = (char)(var10001 ^ var10002);
      }

      return (new String(var1)).intern();
   }
}
