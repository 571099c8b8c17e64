package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionName;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.MapFactory;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.collections.ClassKeyedMap;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TransactionNameResolver extends AbstractTransactionName implements TransactionNameProvider {
   public static final String targetClassName = xorDecode(toXorChars(""));

   public static final String nameMethodName = xorDecode(toXorChars(""));

   public static final String nameFieldKey = xorDecode(toXorChars(""));

   public static final String contextNameFieldKey = xorDecode(toXorChars(""));

   public static final String defaultName = xorDecode(toXorChars(""));

   public static final String contextAccessorName = xorDecode(toXorChars(""));

   public static final String fallbackName = xorDecode(toXorChars(""));

   private static final String[] strings;

   static {
      String[] table = new String[23];
      table[0] = xorDecode(toXorChars(""));
      table[1] = xorDecode(toXorChars(""));
      table[2] = xorDecode(toXorChars(""));
      table[3] = xorDecode(toXorChars(""));
      table[4] = xorDecode(toXorChars(""));
      table[5] = xorDecode(toXorChars(""));
      table[6] = xorDecode(toXorChars(""));
      table[7] = xorDecode(toXorChars(""));
      table[8] = xorDecode(toXorChars(""));
      table[9] = xorDecode(toXorChars(""));
      table[10] = xorDecode(toXorChars(""));
      table[11] = xorDecode(toXorChars(""));
      table[12] = xorDecode(toXorChars(""));
      table[13] = xorDecode(toXorChars(""));
      table[14] = xorDecode(toXorChars(""));
      table[15] = xorDecode(toXorChars(""));
      table[16] = xorDecode(toXorChars(""));
      table[17] = xorDecode(toXorChars(""));
      table[18] = xorDecode(toXorChars(""));
      table[19] = xorDecode(toXorChars(""));
      table[20] = xorDecode(toXorChars(""));
      table[21] = xorDecode(toXorChars(""));
      table[22] = xorDecode(toXorChars(""));
      strings = table;
   }

   private static final Logger logger = Logger.getLogger(xorDecode(toXorChars("")));

   private Class targetClass;
   private String entryPointName;
   private String transactionName;
   private Map<String, String[]> parameters = MapFactory.newMap();
   private Object context;

   public TransactionNameResolver() {
   }


   private static ClassKeyedMap<Class, Method> nameMethodCache = new ClassKeyedMap(4);
   private static ClassKeyedMap<Class, Method> constructorNameMethodCache = new ClassKeyedMap(4);

   private static ClassKeyedMap<Class, Method> bridgeMethodCache = new ClassKeyedMap(4);
   private static ClassKeyedMap<Class, Method> bridgeNameMethodCache = new ClassKeyedMap(4);
   private static ClassKeyedMap<Class, Method> bridgeParamsMethodCache = new ClassKeyedMap(4);

   private static AtomicBoolean bridgeFailed = new AtomicBoolean(false);
   private static AtomicBoolean nameLookupFailed = new AtomicBoolean(false);
   private static AtomicBoolean constructorLookupFailed = new AtomicBoolean(false);


   public static void clearCaches() {
      constructorNameMethodCache.clear();
      nameMethodCache.clear();

      bridgeMethodCache.clear();
      bridgeNameMethodCache.clear();
      bridgeParamsMethodCache.clear();
   }

   @Override
   public void reset() {
      this.targetClass = null;
      this.entryPointName = null;
      this.transactionName = null;
      this.parameters = MapFactory.newMap();
      this.context = null;
   }

   public TransactionNameResolver resolveWithContext(final Class targetClass, final Object target, final Object ctx) {
      boolean flag;
      Class tmpCls;
      flag = (AgentFlags.flag != 0);
      this.targetClass = targetClass;
      this.context = ctx;

      // check the bridge
      if (bridgeFailed.get()) {
         this.entryPointName = defaultName;
         this.transactionName = targetClass.getSimpleName();
         return this;
      }

      try {
         tmpCls = targetClass.getClassLoader().loadClass(targetClassName);
         Method bridge = bridgeMethodCache.get(tmpCls);
         if (bridge == null) {
            bridge = tmpCls.getMethod(strings[18]);
            bridgeMethodCache.put(tmpCls, bridge);
         }

         Method bridgeName = bridgeNameMethodCache.get(tmpCls);
         if (bridgeName == null) {
            bridgeName = tmpCls.getMethod(strings[20]);
            bridgeNameMethodCache.put(tmpCls, bridgeName);
         }

         Method bridgeParams = bridgeParamsMethodCache.get(tmpCls);
         if (bridgeParams == null) {
            bridgeParams = tmpCls.getMethod(strings[21]);
            bridgeParamsMethodCache.put(tmpCls, bridgeParams);
         }

         // now resolve and lookup the name
         Object resolver = bridge.invoke(null);
         String nameTmp = (String) bridgeName.invoke(resolver, AccessMode.EMPTY_ARGS);
         this.parameters = (Map) bridgeParams.invoke(resolver, AccessMode.EMPTY_ARGS);
         this.transactionName = nameTmp;


      }
      catch (NoSuchMethodException e) {
         logger.warn(strings[17] + e);
         // couldn't resolve the name, just use the simple class name
         this.transactionName = targetClass.getSimpleName();
         bridgeFailed.set(true);
      }
      catch (ClassNotFoundException e) {
         logger.warn(strings[19] + e);
         this.transactionName = targetClass.getSimpleName();
         bridgeFailed.set(true);
      }
      catch (Exception e) {
         logger.warn(strings[22], e);
         this.transactionName = targetClass.getSimpleName();
         bridgeFailed.set(true);
      }

      // now take the target instance and check for the name
      if (target == null) {
         this.entryPointName = defaultName;
         if (!flag) {
            return this;
         }
      }

      try {
         this.entryPointName = (String) ReflectionUtil.readValue(target, nameFieldKey);
         if (this.entryPointName == null) {
            // if that's null then lets check the ctx
            Object ctxAccess = ReflectionUtil.readValue(ctx, contextAccessorName);
            if (ctxAccess != null) {
               this.entryPointName = (String) ReflectionUtil.readValue(ctxAccess, contextNameFieldKey);
               if (!flag) {
                  return this;
               }
            }
            this.entryPointName = defaultName;
         }

      }
      catch (ReflectionException2 relEx) {
         if (!relEx.isSilent()) {
            logger.warn(strings[16] + relEx);
         }
         this.entryPointName = defaultName;
         bridgeFailed.set(true);
      }
      catch (Exception ex) {
         logger.warn(strings[15], ex);
         this.entryPointName = defaultName;
         bridgeFailed.set(true);
      }

      return this;
   }

   /**
    * Resolves the names using only the target object.
    */
   public TransactionNameResolver resolveFromObject(final Class targetClass, final Object target) {
      Class tmpCls;
      boolean isDebug = logger.isDebugEnabled();
      this.targetClass = targetClass;

      // check the bridge
      if (nameLookupFailed.get()) {
         this.entryPointName = defaultName;
         this.transactionName = targetClass.getSimpleName();
         return this;
      }

      try {
         if (isDebug) {
            logger.debug(strings[4] + targetClass);
            logger.debug(strings[5] + target);
         }
         tmpCls = target.getClass();
         Method nameMethod = nameMethodCache.get(tmpCls);
         if (nameMethod == null) {
            nameMethod = target.getClass().getMethod(nameMethodName, AccessMode.NO_PARAMETER_TYPES);
            nameMethod.setAccessible(true);
            nameMethodCache.put(tmpCls, nameMethod);
         }

         String nameTmp = (String) nameMethod.invoke(target, AccessMode.EMPTY_ARGS);

         if (isDebug) {
            logger.debug(strings[0] + nameTmp);
            logger.debug(strings[6] + targetClass.getSimpleName());
         }

         if (nameTmp.charAt(0) == '/') {
            // special case, truncate the initial path segment
            this.transactionName = nameTmp.substring(1);

            if (isDebug) {
               logger.debug(strings[3] + this.transactionName);
               if ((AgentFlags.flag != 0)) {
                  this.transactionName = nameTmp;
               }
            }
         } else {
            this.transactionName = nameTmp;
         }

      }
      catch (NoSuchMethodException e) {
         logger.warn(strings[7] + e);
         // couldn't resolve the name, just use the simple class name
         this.transactionName = targetClass.getSimpleName();
         if (logger.isDebugEnabled()) {
            logger.debug(strings[2] + this.transactionName);
         }
         nameLookupFailed.set(true);
      }
      catch (Exception e) {
         logger.warn(strings[1], e);
         // use the simple name as the default
         this.transactionName = targetClass.getSimpleName();
         if (logger.isDebugEnabled()) {
            logger.debug(strings[2] + this.transactionName);
         }
         nameLookupFailed.set(true);
      }

      // entry point name is always the default
      this.entryPointName = defaultName;

      return this;
   }

   public TransactionNameResolver(final Class targetClass, final Object target, boolean marker) {
      this.targetClass = targetClass;

      // check the bridge
      if (constructorLookupFailed.get()) {
         this.entryPointName = defaultName;
         this.transactionName = targetClass.getSimpleName();
         return;
      }

      try {
         Method nameMethod = constructorNameMethodCache.get(target.getClass());
         if (nameMethod == null) {
            nameMethod = target.getClass().getMethod(nameMethodName, AccessMode.NO_PARAMETER_TYPES);
            nameMethod.setAccessible(true);
            constructorNameMethodCache.put(target.getClass(), nameMethod);
         }

         String nameTmp = (String) nameMethod.invoke(target, AccessMode.EMPTY_ARGS);
         if (logger.isDebugEnabled()) {
            logger.debug(strings[10] + nameTmp);
         }
         if (nameTmp.charAt(0) == '/') {
            // special case, truncate the initial path segment
            this.transactionName = nameTmp.substring(1);

            if ((AgentFlags.flag != 0)) {
               this.transactionName = nameTmp;
            }
         } else {
            this.transactionName = nameTmp;
         }
      }
      catch (NoSuchMethodException e) {
         constructorLookupFailed.set(true);
         logger.warn(strings[9] + e);
         // couldn't resolve the name, just use the simple class name
         this.transactionName = targetClass.getSimpleName();
      }
      catch (Exception e) {
         constructorLookupFailed.set(true);
         logger.warn(strings[8], e);
         // use the simple name as the default
         this.transactionName = targetClass.getSimpleName();
      }

      // entry point name is always the default
      this.entryPointName = defaultName;
   }

   public String getClassName() {
      return this.targetClass.getName();
   }

   public String getSimpleClassName() {
      return this.targetClass.getSimpleName();
   }

   public String getEntryPointName() {
      if (this.entryPointName == null) {
         return defaultName;
      }
      return entryPointName;

   }

   public String getTransactionName() {
      return transactionName;
   }

   public Map<String, String[]> getParameters() {
      return this.parameters;
   }

   @Override
   public String toString() {
      StringBuilder s = new StringBuilder();
      s.append(strings[14]);
      s.append(strings[13]).append(getSimpleClassName());
      s.append(strings[12]).append(getEntryPointName()).append('\'');
      s.append(strings[11]).append(getTransactionName()).append('\'');
      s.append("]");
      return s.toString();
   }

   // decoding of the obfuscated string constants
   private static char[] toXorChars(String in) {
      char[] chars = in.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char) (((int) chars[0]) ^ 49);
      }
      return chars;
   }

   private static String xorDecode(char[] chars) {
      for (int i = 0, size = chars.length; i < size; i++) {
         switch (i % 5) {
            case 0:
               chars[i] = (char) (chars[i] ^ 7);
               break;
            case 1:
               chars[i] = (char) (chars[i] ^ 78);
               break;
            case 2:
               chars[i] = (char) (chars[i] ^ 48);
               break;
            case 3:
               chars[i] = (char) (chars[i] ^ 57);
               break;
            default:
               chars[i] = (char) (chars[i] ^ 49);
               break;
         }
      }
      return new String(chars).intern();
   }

}
