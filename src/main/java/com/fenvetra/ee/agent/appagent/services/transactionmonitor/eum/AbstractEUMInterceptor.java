package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.ReflectiveHttpRequestReader;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.RequestReflectionHelper;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public abstract class AbstractEUMInterceptor  extends AbstractBciInterceptor {
   private static final Logger LOG = Logger.getLogger(unmask(toMaskedChars("")));
   // Per-thread nesting depth, only used to indent debug output
   private static ThreadLocal<Integer> nestingDepth;
   private static final String[] messages = {unmask(toMaskedChars("")), unmask(toMaskedChars("")),
         unmask(toMaskedChars("")),
         unmask(toMaskedChars("")),
         unmask(toMaskedChars("")),
         unmask(toMaskedChars("")),
         unmask(toMaskedChars("")), unmask(toMaskedChars("")),
         unmask(toMaskedChars(""))};
   protected abstract Object[] extractArgs(Object[] paramValues) throws ReflectionException2;

   public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] paramValues, int trackingId) {
      if(!EUMConfigManager.getInstance().isActive()) {
         return null;
      } else {
         if(LOG.isDebugEnabled()) {
            initDepth();
            nestingDepth.set(Integer.valueOf(((Integer)nestingDepth.get()).intValue() + 1));
         }

         EumRequestState requestState = TransactionMonitorService3.getInstance().getEumRequestState();
         if(requestState.isInitialized() && !LOG.isDebugEnabled()) {
            return null;
         } else {
            Object request = null;
            Object response = null;

            try {
               Object[] args = extractArgs(paramValues);

               assert args == null || args.length >= 2;

               if(args != null) {
                  request = args[0];
                  response = args[1];
                  if(!ReflectiveHttpRequestReader.getInstance().isSupported(request)) {
                     LOG.warn(messages[3] + request.getClass().getName());
                     request = null;
                  }

                  if(!RequestReflectionHelper.getInstance().isSupported(response)) {
                     LOG.warn(messages[3] + response.getClass().getName());
                     response = null;
                  }
               }
            } catch (ReflectionException2 e) {
               if(!e.isExpected()) {
                  LOG.error(messages[5], e);
               }

               return null;
            }

            if(LOG.isDebugEnabled()) {
               LOG.debug(currentIndent() + messages[6] + describeCall(className, methodName, request));
            }

            if(!requestState.isInitialized()) {
               requestState.initialize(EUMConstants.ContextInitType.SERVLET);
               if(request != null && response != null) {
                  requestState.setRequestAndResponse(request, response, ReflectiveHttpRequestReader.getInstance(), RequestReflectionHelper.getInstance());
               }

               return Boolean.valueOf(true);
            } else {
               if(LOG.isDebugEnabled()) {
                  LOG.debug(currentIndent() + messages[4]);
               }

               return null;
            }
         }
      }
   }

   public void onMethodEndTracked(Object state, Object invokedObject, String className, String methodName, Object[] paramValues, Throwable thrown, Object returnValue, int trackingId) {
      if(EUMConfigManager.getInstance().isActive()) {
         if(LOG.isDebugEnabled()) {
            Object request = null;

            try {
               Object[] args = extractArgs(paramValues);
               if(args != null) {
                  request = args[0];
               }
            } catch (ReflectionException2 e) {
               ;
            }

            LOG.debug(currentIndent() + messages[7] + describeCall(className, methodName, request));
         }

         if(state != null) {
            EumRequestState requestState = TransactionMonitorService3.getInstance().getEumRequestState();
            requestState.finish();
         }

         if(state == null || AgentFlags.branchGuard != 0) {
            if(LOG.isDebugEnabled()) {
               LOG.debug(currentIndent() + messages[8]);
            }
         }

         if(LOG.isDebugEnabled()) {
            initDepth();
            nestingDepth.set(Integer.valueOf(((Integer)nestingDepth.get()).intValue() - 1));
         }

      }
   }

   public boolean shouldCallOnMethodEnd() {
      return true;
   }

   public boolean shouldPassParamsToOnMethodBegin() {
      return true;
   }

   private String describeCall(String className, String methodName, Object request) {
      return className + "" + methodName + messages[2] + messages[0] + (request != null?ReflectiveHttpRequestReader.getInstance().getMethod(request):messages[1]);
   }

   private static String currentIndent() {
      initDepth();
      return StringUtil.indent(((Integer)nestingDepth.get()).intValue());
   }

   private static void initDepth() {
      if(nestingDepth == null) {
         nestingDepth = new ThreadLocal<>();
      }

      if(nestingDepth.get() == null) {
         nestingDepth.set(Integer.valueOf(0));
      }

   }

   private static char[] toMaskedChars(String value) {
      char[] chars = value.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x69;
      }

      return chars;
   }

   // Strings are stored XOR-masked and decoded when the class loads
   private static String unmask(char[] chars) {
      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 87;
            break;
         case 1:
            key = 76;
            break;
         case 2:
            key = 38;
            break;
         case 3:
            key = 31;
            break;
         default:
            key = 105;
            break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }

      return new String(chars).intern();
   }

}
