package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

public class CqlRemotingResponseInterceptor
  extends CqlRemotingInterceptorBase
{
  private static final int interceptorId;
  private static final String name;
  private static final String description;
  private static final Logger logger;
  private static final String[] strings;
  
  @Override
  public Object onMethodBeginTracked(Object paramObject, String paramString1, String paramString2, Object[] paramArrayOfObject, int paramInt)
  {
    Object localObject1 = null;
    if (CqlDetailExtractor.isSuppressed())
    {
      CqlDetailExtractor.clearSuppressed();
      if ((paramArrayOfObject != null) && 
        (paramArrayOfObject[0] != null) && (
        (ReflectionUtil.isSubtypeOf(paramArrayOfObject[0].getClass(), strings[6])) || 
        (paramArrayOfObject[0].getClass().getName().equals(strings[3]))))
      {
        logger.debug(strings[5]);
        localObject1 = super.onMethodBeginTracked(paramObject, paramString1, paramString2, paramArrayOfObject, paramInt);
      }
    }
    return localObject1;
  }
  
  @Override
  public void onMethodEndTracked(Object paramObject1, Object paramObject2, String paramString1, String paramString2, Object[] paramArrayOfObject, Throwable paramThrowable, Object paramObject3, int paramInt)
  {
    if (paramObject1 != null) {
      super.onMethodEndTracked(paramObject1, paramObject2, paramString1, paramString2, paramArrayOfObject, paramThrowable, paramObject3, paramInt);
    }
  }
  
  @Override
  protected ExitCallContext createExitCall(TransactionContext paramTransactionContext, AbstractExitPointInterceptor paramAbstractExitPointInterceptor, Object paramObject, String paramString1, String paramString2, Object[] paramArrayOfObject, int paramInt)
  {
    CQLRemotingCurrentExitCall localCQLRemotingCurrentExitCall = new CQLRemotingCurrentExitCall(this, paramObject, paramArrayOfObject[0]);
    localCQLRemotingCurrentExitCall.readSocketAddress(paramObject, false);
    return localCQLRemotingCurrentExitCall;
  }
  
  @Override
  protected void onSnapshotCallCompleted(ExitCallContext paramExitCallContext, Object paramObject, String paramString1, String paramString2, Object[] paramArrayOfObject, Throwable paramThrowable, Object paramObject2, SnapshotExitCall paramSnapshotExitCall)
  {
    TransactionMonitorService3.getInstance().getCallRecorder().recordCall(paramString1, CallType.POJO, strings[0]);
    if ((paramExitCallContext instanceof CQLRemotingCurrentExitCall))
    {
      CQLRemotingCurrentExitCall localCQLRemotingCurrentExitCall = (CQLRemotingCurrentExitCall)paramExitCallContext;
      NameValuePair localNameValuePair = null;
      if (paramArrayOfObject[0].getClass().getName().equals(strings[3]))
      {
        localNameValuePair = new NameValuePair(strings[4], paramArrayOfObject[0].toString());
        if (logger.isDebugEnabled()) {
          logger.debug(strings[2] + paramArrayOfObject[0]);
        }
      }
      NameValuePair[] arrayOfNameValuePair;
      if (localNameValuePair != null)
      {
        arrayOfNameValuePair = new NameValuePair[2];
        arrayOfNameValuePair[1] = localNameValuePair;
        if (AgentFlags.flag != 0) {
          arrayOfNameValuePair = new NameValuePair[1];
        }
      }
      else
      {
        arrayOfNameValuePair = new NameValuePair[1];
      }
      arrayOfNameValuePair[0] = new NameValuePair(strings[1], localCQLRemotingCurrentExitCall.getHost());
      paramSnapshotExitCall.setProperties(arrayOfNameValuePair);
    }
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
  protected boolean isReportingEnabled()
  {
    return true;
  }
  
  @Override
  protected boolean isCallInProgress(ExitCallContext paramExitCallContext)
  {
    return true;
  }
  
  static
  {
    String[] arrayOfString = new String[7];
    name = decodeString(toXorChars(""));
    description = decodeString(toXorChars(""));
    arrayOfString[0] = decodeString(toXorChars(""));
    arrayOfString[1] = decodeString(toXorChars(""));
    arrayOfString[2] = decodeString(toXorChars(""));
    arrayOfString[3] = decodeString(toXorChars(""));
    arrayOfString[4] = decodeString(toXorChars(""));
    arrayOfString[5] = decodeString(toXorChars(""));
    arrayOfString[6] = decodeString(toXorChars(""));
    strings = arrayOfString;interceptorId = FastInterceptorClassRegistry.Id.CQLRemotingResponseExitInterceptor.ordinal();
    logger = Logger.getLogger(decodeString(toXorChars("")));
  }
  
  private static char[] toXorChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x7c));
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
        j = 125;
        break;
      case 1: 
        j = 46;
        break;
      case 2: 
        j = 58;
        break;
      case 3: 
        j = 50;
        break;
      default: 
        j = 124;
      }
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ j));
    }
    return new String(paramArrayOfChar).intern();
  }
}
