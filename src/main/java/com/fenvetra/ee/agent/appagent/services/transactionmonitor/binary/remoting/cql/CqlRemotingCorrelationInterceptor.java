package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectiveAccessException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class CqlRemotingCorrelationInterceptor
  extends AbstractExitPointInterceptor
{
  private static final int interceptorId;
  private static final String name;
  private static final String description;
  private static final Logger logger;
  private static final String targetClassName;
  private static final String secondaryClassName;
  private static final Class<?>[] headerParamTypes;
  private static final String handlerClassName;
  private static final String listenerClassName;
  private static final Class<?>[] listParamTypes;
  private static final int STATE_NONE = 0;
  private static final int STATE_MATCHED = 1;
  private static final int STATE_UNMATCHED = 2;
  private static final ThreadLocal<CorrelationBuffer> bufferHolder;
  private static ThreadLocal<Object[]> listArgs;
  private static ThreadLocal<Object[]> reflectArgs;
  private static final String[] strings;
  
  @Override
  protected boolean isReportingEnabled()
  {
    return false;
  }
  
  @Override
  protected void onExitCallEnd(Object paramObject1, String paramString1, String paramString2, Object[] paramArrayOfObject, Throwable paramThrowable, Object paramObject2, TransactionContext2 paramActiveTransaction, int paramInt)
  {
    int i = AgentFlags.flag;
    String str = buildCorrelationKey(paramActiveTransaction, paramObject1);
    if (str != null)
    {
      Object localObject = paramObject2;
      done:
      {
        unsupported:
        {
          switch (getCorrelationState(localObject))
          {
          case 0: 
            setCorrelationHeader(localObject, str);
            if (i != 0) {
              break;
            }
            break done;
          case 1: 
            break;
          default: 
            break unsupported;
          }
          addCorrelationHandler(localObject, paramObject2, str);
          if (i == 0) {
            break done;
          }
        }
        if (logger.isTraceEnabled()) {
          logger.trace(strings[12] + localObject.getClass().getName());
        }
      }
      if (i == 0) {
        return;
      }
    }
    logger.debug(strings[13]);
  }
  
  private String buildCorrelationKey(TransactionContext2 paramActiveTransaction, Object paramObject)
  {
    int i = AgentFlags.flag;
    String str1 = null;
    boolean bool = logger.isDebugEnabled();
    if (paramActiveTransaction == null)
    {
      if (!bool) {
        return str1;
      }
      logger.debug(strings[15]);
      if (i == 0) {
        return str1;
      }
    }
    TransactionDescriptor localTransactionDescriptor = paramActiveTransaction.getTransactionDescriptor();
    if (localTransactionDescriptor == null)
    {
      if (!bool) {
        return str1;
      }
      logger.debug(strings[20]);
      if (i == 0) {
        return str1;
      }
    }
    if (!localTransactionDescriptor.hasId())
    {
      if (!bool) {
        return str1;
      }
      logger.debug(strings[22] + localTransactionDescriptor
        .getDisplayName() + strings[19] + localTransactionDescriptor
        .getId());
      if (i == 0) {
        return str1;
      }
    }
    ExitCallContext localExitCallContext = paramActiveTransaction.getCurrentExitCall();
    String str2;
    if (localExitCallContext == null)
    {
      if (!bool) {
        return str1;
      }
      logger.debug(strings[23] + paramActiveTransaction);
      if (i == 0) {
        return str1;
      }
    }
    if ((str2 = localExitCallContext.getExitCallId()) == null)
    {
      if (!bool) {
        return str1;
      }
      logger.debug(strings[17] + paramActiveTransaction);
      if (i == 0) {
        return str1;
      }
    }
    if (bool) {
      logger.debug(strings[18] + localExitCallContext + strings[16] + str2);
    }
    str1 = ExitCallCorrelator.correlationForExitCall(paramActiveTransaction, localExitCallContext);
    if (CqlDetailExtractor.isExcludedClass(paramObject)) {
      str1 = str1 + strings[21];
    }
    return str1;
  }
  
  @Override
  protected boolean shouldRecordTimings()
  {
    return false;
  }
  
  @Override
  protected boolean shouldSnapshot(int paramInt)
  {
    return false;
  }
  
  @Override
  protected boolean shouldReportExitCall(int paramInt)
  {
    return true;
  }
  
  @Override
  protected ExitCallContext createExitCall(TransactionContext paramTransactionContext, AbstractExitPointInterceptor paramAbstractExitPointInterceptor, Object paramObject, String paramString1, String paramString2, Object[] paramArrayOfObject, int paramInt)
  {
    return null;
  }
  
  @Override
  protected boolean isCallInProgress(ExitCallContext paramExitCallContext)
  {
    return false;
  }
  
  @Override
  protected ExitCallResult createExitCallHandler(Object paramObject1, String paramString1, String paramString2, Object[] paramArrayOfObject, Throwable paramThrowable, Object paramObject2, ExitCallRequest paramExitCallRequest, ExitCallContext paramExitCallContext)
  {
    return null;
  }
  
  @Override
  protected void onSnapshotCallCompleted(ExitCallContext paramExitCallContext, Object paramObject, String paramString1, String paramString2, Object[] paramArrayOfObject, Throwable paramThrowable, Object paramObject2, SnapshotExitCall paramSnapshotExitCall) {}
  
  @Override
  protected TransactionExitPointType getExitPointType()
  {
    return TransactionExitPointType.CUSTOM;
  }
  
  @Override
  protected String getExitPointName()
  {
    return strings[14];
  }
  
  private int getCorrelationState(Object paramObject)
  {
    int i = 2;
    String str = paramObject.getClass().getName();
    if (str.equals(targetClassName))
    {
      i = 0;
      if (AgentFlags.flag == 0) {
        return i;
      }
    }
    if (str.equals(secondaryClassName)) {
      i = 1;
    }
    return i;
  }
  
  private void setCorrelationHeader(Object paramObject, String paramString)
  {
    try
    {
      Object[] arrayOfObject = (Object[])reflectArgs.get();
      CorrelationBuffer localCorrelationBuffer = buildHeaderBuffer(paramString);
      arrayOfObject[0] = localCorrelationBuffer.data;
      arrayOfObject[2] = localCorrelationBuffer.length;
      ReflectionUtil.invokeMethod(paramObject, strings[11], headerParamTypes, arrayOfObject);
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      logger.debug(strings[2], localUnsupportedEncodingException);
    }
    catch (ReflectiveAccessException localReflectiveAccessException)
    {
      if (!localReflectiveAccessException.isIgnorable())
      {
        logger.error(strings[6] + localReflectiveAccessException);
        logger.debug(strings[3], localReflectiveAccessException);
      }
    }
  }
  
  private void addCorrelationHandler(Object paramObject1, Object paramObject2, String paramString)
  {
    try
    {
      ClassLoader localClassLoader = paramObject1.getClass().getClassLoader();
      Class localClass1 = Class.forName(handlerClassName, false, localClassLoader);
      Class localClass2 = Class.forName(listenerClassName, false, localClassLoader);
      Object localObject1 = invokeHeaderMethod(localClass1, buildHeaderBuffer(paramString));
      if (localObject1 != null)
      {
        Object[] arrayOfObject1 = 
          (Object[])(Object[])ReflectionUtil.getFieldValue(paramObject1, strings[0]);
        if (arrayOfObject1 != null)
        {
          Object[] arrayOfObject2 = 
            (Object[])(Object[])Array.newInstance(localClass2, arrayOfObject1.length + 1);
          System.arraycopy(arrayOfObject1, 0, arrayOfObject2, 0, arrayOfObject1.length);
          arrayOfObject2[arrayOfObject1.length] = localObject1;
          List localList = Arrays.asList(arrayOfObject2);
          Object[] arrayOfObject = (Object[])listArgs.get();
          arrayOfObject[0] = localList;
          ReflectionUtil.invokeClassMethod(paramObject1.getClass(), paramObject1, strings[7], listParamTypes, arrayOfObject);
          arrayOfObject[0] = null;
          logger.debug(strings[1]);
          if (AgentFlags.flag == 0) {
            return;
          }
        }
        logger.debug(strings[4]);
      }
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      logger.debug(strings[5], localClassNotFoundException);
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      logger.debug(strings[2], localUnsupportedEncodingException);
    }
    catch (ReflectiveAccessException localReflectiveAccessException)
    {
      if (!localReflectiveAccessException.isIgnorable())
      {
        logger.error(strings[6] + localReflectiveAccessException);
        logger.debug(strings[3], localReflectiveAccessException);
      }
    }
  }
  
  private CorrelationBuffer buildHeaderBuffer(String paramString)
    throws UnsupportedEncodingException
  {
    byte[] arrayOfByte = paramString.getBytes(strings[10]);
    int i = arrayOfByte.length + 8 + 2;
    CorrelationBuffer localCorrelationBuffer = (CorrelationBuffer)bufferHolder.get();
    if (localCorrelationBuffer.length < i)
    {
      localCorrelationBuffer = new CorrelationBuffer(i + 20);
      bufferHolder.set(localCorrelationBuffer);
    }
    Arrays.fill(localCorrelationBuffer.data, (byte)0);
    localCorrelationBuffer.length = i;
    ByteBuffer localByteBuffer = ByteBuffer.wrap(localCorrelationBuffer.data);
    localByteBuffer.put(arrayOfByte);
    // Trailer after the payload: its length, a fixed marker and a zero short.
    localByteBuffer.putInt(arrayOfByte.length);
    localByteBuffer.putInt(-1091568946);
    
    localByteBuffer.putShort(Short.valueOf((short)0).shortValue());
    return localCorrelationBuffer;
  }
  
  private Object invokeHeaderMethod(Class<?> paramClass, CorrelationBuffer paramCorrelationBuffer)
  {
    try
    {
      Object[] arrayOfObject = (Object[])reflectArgs.get();
      arrayOfObject[0] = paramCorrelationBuffer.data;
      arrayOfObject[2] = paramCorrelationBuffer.length;
      return ReflectionUtil.invokeClassMethod(paramClass, paramClass, 
        strings[9], headerParamTypes, arrayOfObject);
    }
    catch (ReflectiveAccessException localReflectiveAccessException)
    {
      if (!localReflectiveAccessException.isIgnorable())
      {
        logger.error(strings[6] + localReflectiveAccessException);
        logger.debug(strings[3], localReflectiveAccessException);
      }
    }
    catch (Exception localException)
    {
      logger.error(strings[8], localException);
    }
    return null;
  }
  
  @Override
  public int getInterceptorId()
  {
    return interceptorId;
  }
  
  @Override
  public String getName()
  {
    return name;
  }
  
  @Override
  public String getDescription()
  {
    return description;
  }
  
  @Override
  public boolean shouldPassParamsToOnMethodBegin()
  {
    return true;
  }
  
  @Override
  public boolean shouldPassReturnValueToOnMethodEnd()
  {
    return true;
  }
  
  static
  {
    String[] arrayOfString = new String[24];
    description = decodeString(toXorChars(""));
    listenerClassName = decodeString(toXorChars(""));
    targetClassName = decodeString(toXorChars(""));
    handlerClassName = decodeString(toXorChars(""));
    secondaryClassName = decodeString(toXorChars(""));
    name = decodeString(toXorChars(""));
    arrayOfString[0] = decodeString(toXorChars(""));
    arrayOfString[1] = decodeString(toXorChars(""));
    arrayOfString[2] = decodeString(toXorChars(""));
    arrayOfString[3] = decodeString(toXorChars(""));
    arrayOfString[4] = decodeString(toXorChars(""));
    arrayOfString[5] = decodeString(toXorChars(""));
    arrayOfString[6] = decodeString(toXorChars(""));
    arrayOfString[7] = decodeString(toXorChars(""));
    arrayOfString[8] = decodeString(toXorChars(""));
    arrayOfString[9] = decodeString(toXorChars(""));
    arrayOfString[10] = decodeString(toXorChars(""));
    arrayOfString[11] = decodeString(toXorChars(""));
    arrayOfString[12] = decodeString(toXorChars(""));
    arrayOfString[13] = decodeString(toXorChars(""));
    arrayOfString[14] = decodeString(toXorChars(""));
    arrayOfString[15] = decodeString(toXorChars(""));
    arrayOfString[16] = decodeString(toXorChars(""));
    arrayOfString[17] = decodeString(toXorChars(""));
    arrayOfString[18] = decodeString(toXorChars(""));
    arrayOfString[19] = decodeString(toXorChars(""));
    arrayOfString[20] = decodeString(toXorChars(""));
    arrayOfString[21] = decodeString(toXorChars(""));
    arrayOfString[22] = decodeString(toXorChars(""));
    arrayOfString[23] = decodeString(toXorChars(""));
    strings = arrayOfString;
    
    interceptorId = FastInterceptorClassRegistry.Id.CQLRemotingOutgoingCorrelationInterceptor.ordinal();
    logger = Logger.getLogger(decodeString(toXorChars("")));
    headerParamTypes = new Class[] { byte[].class, Integer.TYPE, Integer.TYPE };
    

    listParamTypes = new Class[] { List.class };
    

    bufferHolder = new BufferThreadLocal();
    
    listArgs = new ListArgsThreadLocal();
    reflectArgs = new ReflectArgsThreadLocal();
  }
  
  private static char[] toXorChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x22));
    }
    return arrayOfChar;
  }
  
  // Reverses the XOR obfuscation of a string constant with a five-value key cycle.
  private static String decodeString(char[] paramArrayOfChar)
  {
    for (int i = 0; i < paramArrayOfChar.length; i++)
    {
      int j;
      switch (i % 5)
      {
      case 0: 
        j = 46;
        break;
      case 1: 
        j = 46;
        break;
      case 2: 
        j = 38;
        break;
      case 3: 
        j = 32;
        break;
      default: 
        j = 34;
      }
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ j));
    }
    return new String(paramArrayOfChar).intern();
  }
}
