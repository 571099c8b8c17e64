package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectParamTypes;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.JMSPropertyType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.JMSPropertyTypeNames;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageDestinationType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageType;
import org.apache.log4j.Logger;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class JmsMessageReflector extends JmsBodyAccessors {
   private static final Logger logger;
   private static final Class<?> firstMessageClass;
   private static final Class<?> secondMessageClass;
   private static final Class<?> defaultMessageClass;
   public static final String loggerName;
   private static final Logger errorLogger;
   private static boolean fallbackDisabled;
   private static final String[] stringTable;

   private JmsMessageReflector() {
   }

   public static void requireJmsObject(Object jmsObject) {
      if (!isJmsObject(jmsObject)) {
         throw new IllegalArgumentException(
               stringTable[8] + jmsObject.getClass() + stringTable[7] + stringTable[9]);
      }
   }

   public static boolean isJmsObject(Object jmsObject) {
      try {
         if (ReflectionUtil.isInstanceOf(stringTable[9], jmsObject)) {
            return true;
         }
      } catch (ReflectionException2 e) {
         logger.warn(
               stringTable[10] + jmsObject.getClass() + stringTable[11] + e);
         if (logger.isDebugEnabled()) {
            ReflectionUtil.logClassHierarchy(jmsObject.getClass());
         }
      }
      return false;
   }

   public static Class messageClassOf(Object message) {
      return ReflectionUtil.implementsInterface(message.getClass(), stringTable[2]) ? firstMessageClass
            : (ReflectionUtil.implementsInterface(message.getClass(), stringTable[3])
                  ? secondMessageClass : defaultMessageClass);
   }

   public static String getMessageText(Object message) {
      try {
         return (String) ReflectionUtil.invokeGetter(message, stringTable[32]);
      } catch (ReflectionException e) {
         if (!e.isSuppressed()) {
            logger.warn(stringTable[31] + e.getMessage(), e);
         }

         return "";
      }
   }

   public static String getStringProperty(Object message, String name) {
      return (String) readProperty(message, JMSPropertyType.STRING, name);
   }

   public static Object readProperty(Object message, JMSPropertyType type,
         String name) {
      try {
         return ReflectionUtil.invoke(message, stringTable[12]
                     + JMSPropertyTypeNames.getAccessorSuffix(type) + stringTable[43], STRING_ARG_TYPES,
               new Object[]{name});
      } catch (ReflectionException e) {
         if (!e.isSuppressed()) {
            logger.warn(stringTable[13] + name
                  + stringTable[6] + e.getMessage(), e);
         }

         return null;
      }
   }

   public static Object readMapValue(Object message, JMSPropertyType type,
         String name) {
      try {
         return ReflectionUtil.invoke(message, stringTable[12]
               + JMSPropertyTypeNames.getAccessorSuffix(type), STRING_ARG_TYPES, new Object[]{name});
      } catch (ReflectionException e) {
         if (!e.isSuppressed()) {
            logger.warn(stringTable[13] + name
                  + stringTable[6] + e.getMessage(), e);
         }

         return "";
      }
   }

   public static boolean hasMapItem(Object message, String name) {
      try {
         return (Boolean) ReflectionUtil.invoke(message, stringTable[27], STRING_ARG_TYPES, new Object[]{name});
      } catch (ReflectionException e) {
         if (!e.isSuppressed()) {
            logger.warn(stringTable[28] + name
                  + stringTable[6] + e.getMessage(), e);
         }

         return false;
      }
   }

   public static boolean hasProperty(Object message, String name) {
      try {
         return (Boolean) ReflectionUtil.invoke(message, stringTable[5], STRING_ARG_TYPES, new Object[]{name});
      } catch (ReflectionException e) {
         if (!e.isSuppressed()) {
            logger.warn(stringTable[4] + name
                  + stringTable[6] + e.getMessage(), e);
         }

         return false;
      }
   }

   public static String getHeaderText(Object header) {
      try {
         return (String) ReflectionUtil.invokeGetter(header, stringTable[30]);
      } catch (ReflectionException e) {
         if (!e.isSuppressed()) {
            logger.warn(stringTable[29] + e.getMessage(), e);
         }

         return "";
      }
   }

   public static void applyDestinationProperty(Object message, Object headers,
         String destinationName) {
      boolean flowFlag = AgentFlags.flowFlag;

      try {
         setNamedValue(headers, stringTable[37], destinationName);
      } catch (ReflectionException e) {
         try {
            if (e.getCause() != null && ReflectionUtil
                  .isInstanceOf(stringTable[44], e.getCause())) {
               Set<String> excludedPackages = JmsTransactionMonitorService.getExcludedNames();
               String messageTypePkgName = "";
               if (message != null) {
                  messageTypePkgName = message.getClass().getPackage()
                        .getName();
               }

               if (logger.isDebugEnabled()) {
                  logger.debug(stringTable[53] + (message == null ? stringTable[54]
                        : message.getClass()) + stringTable[52] + excludedPackages);
               }

               checkExcluded: {
                  if (excludedPackages.contains(messageTypePkgName)) {
                     if (logger.isDebugEnabled()) {
                        logger.debug(stringTable[45]);
                     }

                     // Properties are read-only here: rewrite them all, then retry
                     copyAllProperties(headers, destinationName);
                     if (!flowFlag) {
                        break checkExcluded;
                     }
                  }

                  if (!e.isSuppressed()) {
                     errorLogger.error(
                           stringTable[47] + messageTypePkgName + stringTable[48]
                                 + stringTable[46] + stringTable[51]);
                  }
               }

               if (!flowFlag) {
                  return;
               }
            }

            if (!e.isSuppressed()) {
               logger.warn(
                     stringTable[49] + destinationName
                           + stringTable[6] + e.getMessage(), e);
            }
         } catch (ReflectionException2 cnfe) {
            logger.warn(stringTable[50], e);
         }
      }
   }

   private static void copyAllProperties(Object headers, String propertyValue) {
      boolean flowFlag = AgentFlags.flowFlag;
      if (fallbackDisabled) {
         return;
      }
      try {
         Enumeration<String> propertyNames = (Enumeration) ReflectionUtil.invokeMethod(headers, stringTable[39]);
         HashMap oldParms = new HashMap();

         while (propertyNames.hasMoreElements()) {
            String parm = (String) propertyNames.nextElement();
            oldParms.put(parm, ReflectionUtil.invoke(headers, stringTable[38], ReflectParamTypes.STRING,
                  new Object[]{parm}));
            if (flowFlag) {
               break;
            }
         }

         ReflectionUtil.invokeMethod(headers, stringTable[42]);
         Iterator keyIterator = oldParms.keySet().iterator();

         while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            ReflectionUtil.invoke(headers, stringTable[41], ReflectParamTypes.STRING_OBJECT,
                  new Object[]{key, oldParms.get(key)});
            if (flowFlag) {
               break;
            }
         }

         setNamedValue(headers, stringTable[37], propertyValue);
      } catch (ReflectionException e) {
         fallbackDisabled = true;
         if (!e.isSuppressed()) {
            logger.error(
                  stringTable[40] + propertyValue
                        + stringTable[6] + e.getMessage(), e);
         }
      }
   }

   private static void setNamedValue(Object headers, String propertyName, String propertyValue) throws ReflectionException {
      ReflectionUtil.invoke(headers,
            stringTable[15], TWO_STRING_ARG_TYPES,
            new Object[]{propertyName, propertyValue});
   }

   public static MessageType readMessageType(Object message) {
      if (ReflectionUtil.implementsInterface(message.getClass(), stringTable[2])) {
         return MessageType.TEXT;
      } else {
         return ReflectionUtil.implementsInterface(message.getClass(), stringTable[3]) ? MessageType.MAP
               : MessageType.OBJECT;
      }
   }

   public static JmsHeaders resolveDestination(Object cache, Object headers, JmsHeaders headersData, String systemId, String appId) {
      boolean isTopic = false;
      boolean isQueue = false;
      boolean isTopicMessage = false;
      boolean isQueueMessage = false;
      if (headers == null) {
         if (cache != null) {
            String excludePackages1 = cache.getClass().getSimpleName()
                  + stringTable[16];
            headersData.setDestination(MessageDestinationType.UNKNOWN,
                  excludePackages1, excludePackages1);
            return headersData;
         } else {
            return JmsHeaders.NONE;
         }
      } else {
         detect: {
            if (DestinationTypes.isTopic(systemId)) {
               try {
                  isTopic = Boolean.parseBoolean(String.valueOf((Object) ReflectionUtil.invokeGetter(headers,
                        stringTable[22])));
                  isTopicMessage = Boolean.parseBoolean(String.valueOf((Object) ReflectionUtil.invokeGetter(headers,
                        stringTable[18])));
                  break detect;
               } catch (ReflectionException e) {
                  if (!e.isSuppressed()) {
                     logger.warn(stringTable[25] + headers.getClass().getName(), e);
                  }

                  if (!AgentFlags.flowFlag) {
                     break detect;
                  }
               }
            }

            try {
               isTopicMessage = isMapMessage(headers);
               isTopic = isBytesMessage(headers);
               isQueueMessage = isQueueMessage(headers);
               isQueue = isTopicMessage(headers);
               if (isTopicMessage && isTopic && appId.equals(stringTable[24])) {
                  isTopic = false;
               }
            } catch (ClassNotFoundException e) {
               logger.warn(stringTable[20], e);
            }
         }

         if (logger.isDebugEnabled()) {
            logger.debug(stringTable[26] + systemId
                  + stringTable[19] + isTopic
                  + stringTable[17] + isTopicMessage
                  + "");
         }

         if (isQueueMessage) {
            return buildDestination(cache, headersData, stringTable[23],
                  MessageDestinationType.QUEUE, systemId);
         } else if (isQueue) {
            return buildDestination(cache, headersData, stringTable[21],
                  MessageDestinationType.TOPIC, systemId);
         } else if (isTopic) {
            return resolveQueueDestination(cache, headers, headersData, systemId);
         } else {
            return isTopicMessage ? resolveTopicDestination(cache, headers, headersData, systemId)
                  : JmsHeaders.NONE;
         }
      }
   }

   private static boolean isMapMessage(Object headers) throws ClassNotFoundException {
      Class mapMessageCls = Class.forName(stringTable[35],
            true, headers.getClass().getClassLoader());
      return mapMessageCls.isAssignableFrom(headers.getClass());
   }

   private static boolean isBytesMessage(Object headers) throws ClassNotFoundException {
      Class queueMessageCls = Class.forName(stringTable[36],
            true, headers.getClass().getClassLoader());
      return queueMessageCls.isAssignableFrom(headers.getClass());
   }

   private static boolean isTopicMessage(Object headers) throws ClassNotFoundException {
      Class queueMessageCls = Class.forName(stringTable[14],
            true, headers.getClass().getClassLoader());
      return queueMessageCls.isAssignableFrom(headers.getClass());
   }

   private static boolean isQueueMessage(Object headers) throws ClassNotFoundException {
      Class queueMessageCls = Class.forName(stringTable[1],
            true, headers.getClass().getClassLoader());
      return queueMessageCls.isAssignableFrom(headers.getClass());
   }

   private static JmsHeaders resolveTopicDestination(Object cache, Object headers, JmsHeaders headersData, String systemId) {
      String dest = "";

      try {
         dest = (String) ReflectionUtil.invokeGetter(headers, stringTable[55]);
      } catch (ReflectionException e) {
         if (!e.isSuppressed()) {
            logger.warn(stringTable[56] + e.getMessage(), e);
         }
      }

      return buildDestination(cache, headersData, dest,
            MessageDestinationType.TOPIC, systemId);
   }

   private static JmsHeaders resolveQueueDestination(Object cache, Object headers, JmsHeaders headersData, String systemId) {
      String dest = "";

      try {
         dest = (String) ReflectionUtil.invokeGetter(headers, stringTable[33]);
      } catch (ReflectionException e) {
         if (!e.isSuppressed()) {
            logger.error(stringTable[34] + e.getMessage(), e);
         }
      }

      return buildDestination(cache, headersData, dest,
            MessageDestinationType.QUEUE, systemId);
   }

   private static JmsHeaders buildDestination(Object cache, JmsHeaders headersData, String dest, MessageDestinationType type, String systemId) {
      if (DestinationTypes.isTopic(systemId)) {
         dest = dest.substring(dest.lastIndexOf("") + 1, dest.length());
      }

      String displayName = null;
      if (cache != null) {
         displayName = cache.getClass().getSimpleName() + "" + dest;
         if (logger.isDebugEnabled()) {
            logger.debug(stringTable[0] + dest);
         }
      }

      return displayName != null
            ? headersData.setDestination(type, displayName, dest)
            : headersData.setDestination(type, dest, dest);
   }

   // First step of decoding an obfuscated string literal
   private static char[] xorToChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ 'U');
      }

      return chars;
   }

   // Second step: XOR with a repeating five-character key
   private static String xorToString(char[] chars) {
      int i = 0;

      for (int len = chars.length; i < len; ++i) {
         chars[i] = (char) (chars[i]
               ^ (i % 5 == 0 ? '\u0011' : (i % 5 == 1 ? 'Z'
                     : (i % 5 == 2 ? '3' : (i % 5 == 3 ? '\''
                     : 'U')))));
      }

      return (new String(chars)).intern();
   }

   static {
      String[] STR = new String[57];
      loggerName = xorToString(xorToChars(""));
      STR[0] = xorToString(xorToChars(""));
      STR[1] = xorToString(xorToChars(""));
      STR[2] = xorToString(xorToChars(""));
      STR[3] = xorToString(xorToChars(""));
      STR[4] = xorToString(xorToChars(""));
      STR[5] = xorToString(xorToChars(""));
      STR[6] = xorToString(xorToChars(""));
      STR[7] = xorToString(xorToChars(""));
      STR[8] = xorToString(xorToChars(""));
      STR[9] = xorToString(xorToChars(""));
      STR[10] = xorToString(xorToChars(""));
      STR[11] = xorToString(xorToChars(""));
      STR[12] = xorToString(xorToChars(""));
      STR[13] = xorToString(xorToChars(""));
      STR[14] = xorToString(xorToChars(""));
      STR[15] = xorToString(xorToChars(""));
      STR[16] = xorToString(xorToChars(""));
      STR[17] = xorToString(xorToChars(""));
      STR[18] = xorToString(xorToChars(""));
      STR[19] = xorToString(xorToChars(""));
      STR[20] = xorToString(xorToChars(""));
      STR[21] = xorToString(xorToChars(""));
      STR[22] = xorToString(xorToChars(""));
      STR[23] = xorToString(xorToChars(""));
      STR[24] = xorToString(xorToChars(""));
      STR[25] = xorToString(xorToChars(""));
      STR[26] = xorToString(xorToChars(""));
      STR[27] = xorToString(xorToChars(""));
      STR[28] = xorToString(xorToChars(""));
      STR[29] = xorToString(xorToChars(""));
      STR[30] = xorToString(xorToChars(""));
      STR[31] = xorToString(xorToChars(""));
      STR[32] = xorToString(xorToChars(""));
      STR[33] = xorToString(xorToChars(""));
      STR[34] = xorToString(xorToChars(""));
      STR[35] = xorToString(xorToChars(""));
      STR[36] = xorToString(xorToChars(""));
      STR[37] = xorToString(xorToChars(""));
      STR[38] = xorToString(xorToChars(""));
      STR[39] = xorToString(xorToChars(""));
      STR[40] = xorToString(xorToChars(""));
      STR[41] = xorToString(xorToChars(""));
      STR[42] = xorToString(xorToChars(""));
      STR[43] = xorToString(xorToChars(""));
      STR[44] = xorToString(xorToChars(""));
      STR[45] = xorToString(xorToChars(""));
      STR[46] = xorToString(xorToChars(""));
      STR[47] = xorToString(xorToChars(""));
      STR[48] = xorToString(xorToChars(""));
      STR[49] = xorToString(xorToChars(""));
      STR[50] = xorToString(xorToChars(""));
      STR[51] = xorToString(xorToChars(""));
      STR[52] = xorToString(xorToChars(""));
      STR[53] = xorToString(xorToChars(""));
      STR[54] = xorToString(xorToChars(""));
      STR[55] = xorToString(xorToChars(""));
      STR[56] = xorToString(xorToChars(""));
      stringTable = STR;
      logger = Logger.getLogger(xorToString(xorToChars("")));
      firstMessageClass = JmsTextMessageCall.class;
      secondMessageClass = JmsMapMessage.class;
      defaultMessageClass = JmsMessageAdapter.class;
      errorLogger = Logger.getLogger(loggerName);
      fallbackDisabled = false;
   }
}
