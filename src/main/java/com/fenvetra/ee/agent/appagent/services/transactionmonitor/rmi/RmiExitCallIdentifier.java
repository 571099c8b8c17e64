package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendProperty;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractExitCallDetector;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class RmiExitCallIdentifier extends AbstractExitCallDetector
{
  private static Logger logger;
  private static final String[] strings;
  
  static
  {
    String[] texts = { decodeString(encodeChars("")), 
      decodeString(encodeChars("")), 
      decodeString(encodeChars("")), 
      decodeString(encodeChars("")) };
    



    logger = Logger.getLogger(decodeString(encodeChars("")));
    strings = texts; }
  
  private static char[] encodeChars(String c) { char[] ch = c.toCharArray();
    if (ch.length == 1) {
      ch[0] = ((char)(ch[0] ^ ':'));
    }
    return ch; }
  
  // Reverses the XOR encoding of the string constants.
  private static String decodeString(char[] ch) { for (int j = 0; j < ch.length; j++) {
      char c = ch[j];
      char key;
      

      switch (j % 5) {
      case 0: 
        key = 'P';
        break;
      case 1: 
        key = '>';
        break;
      case 2: 
        key = 'K';
        break;
      case 3: 
        key = 'U';
        break;
      default: 
        key = ':';
      }
      
      ch[j] = ((char)(c ^ key));
    }
    return new String(ch).intern();
  }
  







  @Override
  public void detectExitCall(Object invokedObject, String methodClassName, String methodName, Object[] params, Throwable throwable, Object returnValue, ExitCallRequest exitRequest, ExitCallContext parameters)
  {
    String autoEval = ((RmiExitCallKey)parameters).getKey(logger);
    

    handleExitCall(invokedObject, methodClassName, methodName, params, throwable, returnValue, parameters, autoEval);
  }
  




  @Override
  public String getOldFashionedCacheKey(ExitCallContext parameters, Object invokedObject)
  {
    return null;
  }
  


  @Override
  protected String generateDisplayName(Object invokedObject, String methodClassName, String methodName, Object[] params, Throwable throwable, Object returnValue, ExitCallContext parameters, Map<String, String> properties, Map<String, String> staticProperties)
  {
    int x = AgentFlags.stepCount;
    RmiExitCallKey key = (RmiExitCallKey)parameters;
    String returnKey = key.getTargetType(logger) + "" + key.getTargetDetail(logger);
    if (AgentFlags.counter != 0) {
      x++;
      AgentFlags.stepCount = x;
    }
    return returnKey;
  }
  
  @Override
  protected TransactionExitPointType getExitPointType()
  {
    return TransactionExitPointType.RMI;
  }
  
  @Override
  protected Map<String, String> generateIdentifyingProperties(Object invokedObject, String methodClassName, String methodName, Object[] params, Throwable throwable, Object returnValue, ExitCallContext parameters)
    throws Exception
  {
    int x = AgentFlags.stepCount;
    RmiExitCallKey callKey = (RmiExitCallKey)parameters;
    Map<String, String> properties = new HashMap();
    properties.put(strings[3], callKey.getTargetType(logger));
    properties.put(strings[2], callKey.getTargetDetail(logger));
    if (x != 0) AgentFlags.counter += 1;
    return properties;
  }
  
  @Override
  public String getRuntimeValue(BackendProperty bp, ExitCallContext parameters, Object invokedObject)
  {
    if (bp.getName().equals(strings[1])) {
      return ((RmiExitCallKey)parameters).getKey(logger);
    }
    logger.warn(strings[0] + bp.getName());
    return null;
  }
}
