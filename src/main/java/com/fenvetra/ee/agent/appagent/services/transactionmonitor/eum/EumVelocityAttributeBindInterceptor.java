package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class EumVelocityAttributeBindInterceptor
  extends AbstractBciInterceptor
{
  private static final Logger logger;
  private static final String[] strings;
  
  static
  {
    String[] decoded = new String[11];
    int index = 0;
    decoded[(index++)] = decode(unmask(""));
    decoded[(index++)] = decode(unmask(""));
    decoded[(index++)] = decode(unmask(""));
    decoded[(index++)] = decode(unmask(""));
    decoded[(index++)] = decode(unmask(""));
    decoded[(index++)] = decode(unmask(""));
    decoded[(index++)] = decode(unmask(""));
    decoded[(index++)] = decode(unmask(""));
    decoded[(index++)] = decode(unmask(""));
    decoded[(index++)] = decode(unmask(""));
    decoded[(index++)] = decode(unmask(""));
    strings = decoded;
    logger = Logger.getLogger(decode(unmask("")));
  }
  
  public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] paramValues, int trackingId)
  {
    int flag = AgentFlags.returnFlag;
    try
    {
      com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor monitorService = TransactionMonitorService3.getInstance();
      EumRequestState requestState = monitorService.getEumRequestState();
      if (requestState.isActive())
      {
        // The third argument is the context object that receives the attributes.
        if ((paramValues != null) && (paramValues[2] != null))
        {
          if (logger.isDebugEnabled()) {
            logger.debug(strings[5] + className + "" + methodName);
          }
          setAttribute(paramValues[2], strings[8], requestState.getStateValue());
          
          setAttribute(paramValues[2], strings[6], requestState.appendTo((StringBuilder)null).toString());
          if (flag == 0) {
            return null;
          }
        }
        if (logger.isTraceEnabled())
        {
          logger.trace(strings[4] + ThreadUtils.describe(Thread.currentThread()));
          if (flag == 0) {
            return null;
          }
        }
        if (!logger.isDebugEnabled()) {
          return null;
        }
        logger.info(strings[7]);
        if (flag == 0) {
          return null;
        }
      }
      if (logger.isTraceEnabled())
      {
        logger.trace(strings[3] + ThreadUtils.describe(Thread.currentThread()));
        if (flag == 0) {
          return null;
        }
      }
      if (logger.isDebugEnabled()) {
        logger.info(strings[9]);
      }
    }
    catch (ReflectionException2 reflectionException)
    {
      if (!reflectionException.isHandled()) {
        logger.error(strings[2]);
      }
    }
    return null;
  }
  
  public boolean shouldPassParamsToOnMethodBegin()
  {
    return true;
  }
  
  public boolean shouldCallOnMethodEnd()
  {
    return false;
  }
  
  private void setAttribute(Object requestObject, String attributeKey, Object attributeValue)
    throws ReflectionException2
  {
    ReflectionUtil.invokeMethod(requestObject, strings[10], new Class[] { String.class, Object.class }, new Object[] { attributeKey, attributeValue });
  }
  
  public void onMethodEndTracked(Object invokedObject, Object beginState, String className, String methodName, Object[] paramValues, Throwable thrown, Object returnValue, int trackingId) {}
  
  public int getInterceptorId()
  {
    return FastInterceptorClassRegistry.Id.EUMVelocityAttributeBindInterceptor.ordinal();
  }
  
  public String getName()
  {
    return strings[0];
  }
  
  public String getDescription()
  {
    return strings[1];
  }
  
  private static char[] unmask(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ '3'));
    }
    return chars;
  }
  
  // Decodes an obfuscated string constant with a five-byte rolling XOR key.
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 35;
        break;
      case 1:
        key = 67;
        break;
      case 2:
        key = 113;
        break;
      case 3:
        key = 28;
        break;
      default:
        key = 51;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
