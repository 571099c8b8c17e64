package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

import java.net.InetSocketAddress;
import java.util.Arrays;

public class CqlErrorInterceptor extends CqlRemotingInterceptorBase {
   private static final int interceptorId;
   private static final String name;
   private static final String description;
   private static final String[] strings;
   private static final Class[] socketAddressArgTypes;
   private static final String[] fieldNames;
   private static final Logger logger;

   @Override
   public void onMethodEndTracked(Object callee, Object returnValue, String className, String methodName, Object[] params, Throwable thrown, Object state, int classMethodNumber) {
      Throwable found = null;
      if(methodName.equals(strings[0])) {
         if(params.length >= 2 && params[1].getClass().getName().equals(strings[5])) {
            Object socketAddr;
            try {
               socketAddr = ReflectionUtil.getFieldValue(params[0], strings[3]);
            } catch (ReflectionException e) {
               if(!e.isSuppressed()) {
                  logger.warn(strings[7], e);
               }

               socketAddr = null;
            }

            Object result = null;

            try {
               result = ReflectionUtil.invokeMethod(params[1], strings[6], socketAddressArgTypes, Arrays.asList(new Object[]{socketAddr}).toArray());
            } catch (ReflectionException e) {
               if(!e.isSuppressed()) {
                  logger.warn(strings[4] + params[1], e);
               }
            }

            if(result instanceof Throwable) {
               found = (Throwable)result;
            }
         }
      } else if(methodName.equals(strings[8]) && params != null && params.length >= 3 && params[2] instanceof Throwable) {
         found = (Throwable)params[2];
      }

      if(found != null) {
         super.onMethodEndTracked(callee, returnValue, className, methodName, params, found, state, classMethodNumber);
      }

   }

   @Override
   protected void onSnapshotCallCompleted(ExitCallContext context, Object callee, String className, String methodName, Object[] params, Throwable tobject, Object state, SnapshotExitCall snapshot) {
   }

   @Override
   protected boolean requiresPostProcessing(ExitCallContext context) {
      return true;
   }

   @Override
   protected ExitCallContext createExitCall(TransactionContext txContext, AbstractExitPointInterceptor interceptor, Object callee, String className, String methodName, Object[] params, int classMethodNumber) {
      if(methodName.equals(strings[0])) {
         try {
            Object fieldValue = ReflectionUtil.getFieldValueByNames(callee, fieldNames, null);
            CQLRemotingCurrentExitCall exitCallContext = new CQLRemotingCurrentExitCall(this, fieldValue);
            exitCallContext.readSocketAddress(ReflectionUtil.getFieldValue(params[0], strings[3]), true);
            exitCallContext.setHostObject(ReflectionUtil.getFieldValue(callee, strings[2]));
            return exitCallContext;
         } catch (ReflectionException e) {
            if(!e.isSuppressed()) {
               logger.warn(strings[1], e);
            }
         }
      }

      return new CQLRemotingCurrentExitCall(this, (Object)null);
   }

   @Override
   public int getInterceptorId() {
      return interceptorId;
   }

   @Override
   public String getName() {
      return name;
   }

   @Override
   public String getDescription() {
      return description;
   }

   @Override
   protected boolean isReportingEnabled() {
      return true;
   }

   private static char[] toXorChars(String s) {
      char[] cstring = s.toCharArray();
      if(cstring.length == 1) {
         cstring[0] ^= 21;
      }

      return cstring;
   }

   private static String decodeString(char[] cstring) {
      int i = 0;

      for(int length = cstring.length; i < length; ++i) {
         int key;
         switch(i % 5) {
            case 0:
               key = 55;
               break;
            case 1:
               key = 101;
               break;
            case 2:
               key = 78;
               break;
            case 3:
               key = 123;
               break;
            default:
               key = 21;
               break;
         }
         cstring[i] = (char)(cstring[i] ^ key);
         length = cstring.length;
      }

      return (new String(cstring)).intern();
   }

   static {
      description = decodeString(toXorChars(""));
      name = decodeString(toXorChars(""));
      strings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
      interceptorId = FastInterceptorClassRegistry.Id.CQLErrorInterceptor.ordinal();
      socketAddressArgTypes = new Class[]{InetSocketAddress.class};
      fieldNames = new String[]{decodeString(toXorChars("")), decodeString(toXorChars(""))};
      logger = Logger.getLogger(decodeString(toXorChars("")));
   }
}
