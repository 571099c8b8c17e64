package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.AbstractEntryPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.CallType;
import org.apache.log4j.Logger;

public class CqlRemotingContinuationInterceptor
  extends AbstractEntryPointInterceptor
{
  private static final int interceptorId;
  private static final String name;
  private static final String description;
  private static final Logger logger;
  private static final String tagPrefix = decodeString(encodeChars(""));
  
  @Override
  protected boolean isSnapshotEnabled()
  {
    return false;
  }
  
  @Override
  protected void recordMessage(TransactionContext paramTransactionContext, String paramString, EntryContext paramEntryContext)
  {
    int i = AgentFlags.flag;
    TransactionMonitorService3.getInstance().getCallRecorder().recordCall(paramString, CallType.MESSAGE, tagPrefix + paramString);
    super.recordMessage(paramTransactionContext, paramString, paramEntryContext);
    if (i != 0)
    {
      int j = AgentFlags.counter;
      j++;
      AgentFlags.counter = j;
    }
  }
  
  public int getInterceptorId()
  {
    return interceptorId;
  }
  
  public String getName()
  {
    return name;
  }
  
  public String getDescription()
  {
    return description;
  }
  
  static
  {
    description = decodeString(encodeChars(""));
    name = decodeString(encodeChars(""));
    interceptorId = FastInterceptorClassRegistry.Id.CQLRemotingTransactionContinuationInterceptor.ordinal();
    logger = Logger.getLogger(decodeString(encodeChars("")));
  }
  
  private static char[] encodeChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x26));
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
        j = 37;
        break;
      case 1: 
        j = 80;
        break;
      case 2: 
        j = 1;
        break;
      case 3: 
        j = 104;
        break;
      default: 
        j = 38;
      }
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ j));
    }
    return new String(paramArrayOfChar).intern();
  }
}
