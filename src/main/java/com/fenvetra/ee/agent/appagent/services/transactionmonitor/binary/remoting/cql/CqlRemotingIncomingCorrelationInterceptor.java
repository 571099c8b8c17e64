package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class CqlRemotingIncomingCorrelationInterceptor extends AbstractBciInterceptor {
   private static final int interceptorId = FastInterceptorClassRegistry.Id.CQLRemotingIncomingCorrelationInterceptor.ordinal();
   private static final String name = decodeString(toXorChars(""));
   private static final String description = decodeString(toXorChars(""));
   private static final String[] strings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
   private static final Logger logger;
   private static final Class<?>[] intArgTypes;
   private static final Class<?>[] bufferArgTypes;
   private static final int MAX_ID_LENGTH = 1024;
   private static final int MIN_ID_LENGTH = 20;
   private static final int MAX_BUFFER_LENGTH = 1024;
   private static final long TIMEOUT_MS = 30000L;
   private static final ThreadLocal<Object[]> intArgs;
   private static final ThreadLocal<Object[]> bufferArgs;
   private static final ThreadLocal<byte[]> buffers;

   public Object onMethodBeginTracked(Object callee, String className, String methodName, Object[] params, int classMethodNumber) {
      int branchFlag = AgentFlags.branchFlag ? 1 : 0;
      Object buf;
      if((buf = this.readCorrelationField(params[2])) != null) {
         try {
            int minIndex = ((Integer)ReflectionUtil.getProperty(buf, strings[5])).intValue();
            int position = ((Integer)ReflectionUtil.getProperty(buf, strings[12])).intValue() - 6;
            if(position <= minIndex) {
               logger.debug(strings[0]);
               return null;
            }

            // trailing marker; the length and then the correlation string are read backwards from it
            if(readIntAt(buf, position) != -1091568946) {
               logger.debug(strings[3]);
               return null;
            }

            logger.debug(strings[1]);
            if((position -= 4) <= minIndex) {
               logger.debug(strings[7]);
               if(branchFlag != 0) {
                  logger.debug(strings[3]);
               }

               return null;
            }

            int idLength = readIntAt(buf, position);
            if(idLength <= 20 || idLength >= 1024) {
               if(logger.isDebugEnabled()) {
                  logger.debug(strings[11] + idLength);
               }

               return null;
            }

            if(logger.isDebugEnabled()) {
               logger.debug(strings[8] + idLength);
            }

            if((position -= idLength) <= minIndex) {
               logger.debug(strings[4]);
               return null;
            }

            String correlationId;
            if((correlationId = this.readCorrelationString(buf, position, idLength)) == null) {
               logger.debug(strings[10]);
               return null;
            }

            if(logger.isDebugEnabled()) {
               logger.debug(strings[6] + correlationId);
            }

            TransactionMonitor monitor = TransactionMonitorService3.getTransactionMonitor();
            monitor.handleIncomingCorrelation(correlationId);
            TransactionContext context = monitor.getTransactionContext();
            context.getTimeoutTracker().register(30000L, context);
            if(branchFlag != 0) {
               logger.debug(strings[10]);
            }
         } catch (ReflectionException e) {
            if(!e.isSuppressed()) {
               logger.error(strings[2] + e);
               logger.debug(strings[9], e);
            }
         }
      }

      return null;
   }

   public void onMethodEndTracked(Object callee, Object returnValue, String className, String methodName, Object[] params, Throwable thrown, Object state, int classMethodNumber) {
   }

   private Object readCorrelationField(Object obj) {
      Object field = null;

      try {
         field = ReflectionUtil.getFieldValue(obj, strings[14]);
         if(field == null) {
            logger.debug(strings[13]);
         }
      } catch (ReflectionException e) {
         if(!e.isSuppressed()) {
            logger.error(strings[2] + e);
            logger.debug(strings[9], e);
         }
      }

      return field;
   }

   private String readCorrelationString(Object correlationField, int offset, int length) {
      String result = null;

      try {
         Object[] params = (Object[])bufferArgs.get();
         byte[] buf = this.ensureBuffer(length);
         params[0] = Integer.valueOf(offset);
         params[1] = buf;
         params[2] = Integer.valueOf(0);
         params[3] = Integer.valueOf(length);
         ReflectionUtil.invokeMethod(correlationField, strings[16], bufferArgTypes, params);
         result = new String(buf, 0, length, strings[15]);
      } catch (ReflectionException e) {
         if(!e.isSuppressed()) {
            logger.error(strings[2] + e);
            logger.debug(strings[9], e);
         }
      } catch (UnsupportedEncodingException e) {
         ;
      }

      return result;
   }

   private byte[] ensureBuffer(int requiredLength) {
      byte[] buf = (byte[])buffers.get();
      if(buf.length < requiredLength) {
         buf = new byte[buf.length * 2];
         buffers.set(buf);
      }

      Arrays.fill(buf, (byte)0);
      return buf;
   }

   private static int readIntAt(Object correlationField, int i) {
      int value = -2147483648;
      Object[] params = (Object[])intArgs.get();
      params[0] = Integer.valueOf(i);

      try {
         value = ((Integer)ReflectionUtil.invokeMethod(correlationField, strings[18], intArgTypes, params)).intValue();
      } catch (ReflectionException e) {
         if(!e.isSuppressed()) {
            logger.error(strings[17] + e);
            logger.debug(strings[9], e);
         }
      }

      return value;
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

   public boolean shouldPassParamsToOnMethodBegin() {
      return true;
   }

   public boolean shouldCallOnMethodEnd() {
      return false;
   }

   private static char[] toXorChars(String s) {
      char[] cstring = s.toCharArray();
      if(cstring.length == 1) {
         cstring[0] ^= 7;
      }

      return cstring;
   }

   private static String decodeString(char[] cstring) {
      int i = 0;

      for(int length = cstring.length; i < length; ++i) {
         int key;
         switch(i % 5) {
            case 0:
               key = 102;
               break;
            case 1:
               key = 102;
               break;
            case 2:
               key = 57;
               break;
            case 3:
               key = 90;
               break;
            default:
               key = 7;
               break;
         }
         cstring[i] = (char)(cstring[i] ^ key);
         length = cstring.length;
      }

      return (new String(cstring)).intern();
   }

   static {
      logger = Logger.getLogger(decodeString(toXorChars("")));
      intArgTypes = new Class[]{Integer.TYPE};
      bufferArgTypes = new Class[]{Integer.TYPE, byte[].class, Integer.TYPE, Integer.TYPE};
      intArgs = new SingleArgArrayThreadLocal();
      bufferArgs = new FourArgArrayThreadLocal();
      buffers = new ByteArrayThreadLocal();
   }
}
