package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import org.apache.log4j.Logger;

public class RmiExitCallKey extends ExitCallContext
{
  private final Object target;
  private static final String label;
  private String targetType;
  private String targetDetail;
  private String key;
  private static final String prefix;
  
  public RmiExitCallKey(AbstractExitPointInterceptor parentInterceptor, Object target)
  {
    super(parentInterceptor);
    this.target = target;
  }
  

  public String getKey(Logger logger)
  {
    if (key == null)
    {


      key = (prefix + getTargetType(logger) + "" + getTargetDetail(logger));
    }
    return key;
  }
  
  public String getTargetType(Logger logger)
  {
    if (targetType == null)
    {
      targetType = ReflectionFieldReader.readStringField(target, logger);
    }
    return targetType;
  }
  
  public String getTargetDetail(Logger logger)
  {
    if (targetDetail == null)
    {
      targetDetail = ReflectionFieldReader.readIntField(target, logger);
    }
    return targetDetail;
  }
  
  static
  {
    // Reverses the XOR encoding of the string constants.
    char[] chars = "".toCharArray();
    for (int j = 0; j < chars.length; j++) {
      char c = chars[j];
      char key;
      

      switch (j % 5) {
      case 0: 
        key = 'f';
        break;
      case 1: 
        key = '^';
        break;
      case 2: 
        key = 'D';
        break;
      case 3: 
        key = '.';
        break;
      default: 
        key = '\016';
      }
      
      chars[j] = ((char)(c ^ key));
    }
    prefix = new String(chars).intern();
    chars = "".toCharArray();
    for (int j = 0; j < chars.length; j++) {
      char c = chars[j];
      char key;
      

      switch (j % 5) {
      case 0: 
        key = 'f';
        break;
      case 1: 
        key = '^';
        break;
      case 2: 
        key = 'D';
        break;
      case 3: 
        key = '.';
        break;
      default: 
        key = '\016';
      }
      
      chars[j] = ((char)(c ^ key));
    }
    label = new String(chars).intern();
  }
}
