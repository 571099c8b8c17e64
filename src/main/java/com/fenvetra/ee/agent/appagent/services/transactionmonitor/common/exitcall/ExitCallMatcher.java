package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.util.Iterator;
import java.util.List;

public class ExitCallMatcher {
   private static List<ReceiverMatchRule> rules;
   private static final Logger logger;
   private static final String[] messages;

   public static void setRules(List<ReceiverMatchRule> rules) {
      ExitCallMatcher.rules = rules;
   }

   public static ReceiverMatchRule findRule(MethodExecutionEnvironment context) {
      boolean stopEarly = AgentFlags.stopLookupEarly;
      if(rules == null) {
         return null;
      } else {
         Iterator iterator = rules.iterator();

         while(iterator.hasNext()) {
            ReceiverMatchRule rule = (ReceiverMatchRule)iterator.next();
            if(context.getInvokedObject() != null) {
               if(matchesMethod(context.getInvokedObject().getClass(), context.getMethodName(), rule)) {
                  return rule;
               }
            } else {
               if(logger.isDebugEnabled()) {
                  logger.debug(messages[1] + context.getClassName() + messages[0] + context.getMethodName() + "");
               }

               if(matchesNames(context.getClassName(), context.getMethodName(), rule)) {
                  return rule;
               }
            }

            if(stopEarly) {
               break;
            }
         }

         return null;
      }
   }

   public static boolean matchesMethod(Class clazz, String methodName, ReceiverMatchRule rule) {
      return matchesType(clazz, rule) && rule.getMethodName().equals(methodName);
   }

   private static boolean matchesType(Class clazz, ReceiverMatchRule rule) {
      switch(RuleTypeMap.matchTypeIndex[rule.getMatchType().ordinal()]) {
      case 1:
         return rule.getClassName().equals(clazz.getName());
      case 2:
         return ReflectionUtil.implementsInterface(clazz, rule.getClassName());
      case 3:
         return ReflectionUtil.extendsClass(clazz, rule.getClassName());
      case 4:
         return ReflectionUtil.hasAnnotation(clazz, rule.getClassName());
      default:
         return false;
      }
   }

   private static boolean matchesNames(String calledClassName, String calledMethodName, ReceiverMatchRule rule) {
      return rule.getClassName().equals(calledClassName) && rule.getMethodName().equals(calledMethodName);
   }

   private static char[] decodeChars(String s) {
      char[] a = s.toCharArray();
      if(a.length == 1) {
         a[0] = (char)(a[0] ^ 118);
      }

      return a;
   }

   // Reverses the XOR obfuscation of a string constant.
   private static String decodeString(char[] a) {
      for(int i = 0; i < a.length; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 30;
            break;
         case 1:
            key = 7;
            break;
         case 2:
            key = 110;
            break;
         case 3:
            key = 23;
            break;
         default:
            key = 118;
            break;
         }

         a[i] = (char)(a[i] ^ key);
      }

      return (new String(a)).intern();
   }

   static {
      logger = Logger.getLogger(decodeString(decodeChars("")));
      messages = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};
   }
}
