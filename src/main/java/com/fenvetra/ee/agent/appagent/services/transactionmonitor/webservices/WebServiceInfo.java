package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class WebServiceInfo
  extends ExitCallContext
{
  private static final String[] encodedStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };
  public static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));

  public static final String[] targetKeys = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

  public static final String[] paramKeys = { decodeString(toXorChars("")), decodeString(toXorChars("")) };

  public static final String[] fieldKeys = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

  private String targetName;
  private String targetDescriptor;
  private String paramValue;

  public WebServiceInfo(MethodExecutionEnvironment args)
  {
        super((AbstractExitPointInterceptor2) null);
    try
    {
      this.paramValue = ObjectStringConverter.asString(ReflectionUtil.getValueByPath(args.getParamValues()[0], paramKeys));

      if (logger.isDebugEnabled()) {
        logger.debug(encodedStrings[3] + this.paramValue);
      }

      this.targetName = ObjectStringConverter.asString(ReflectionUtil.getValueByPath(args.getInvokedObject(), targetKeys));

      if (logger.isDebugEnabled()) {
        logger.debug(encodedStrings[0] + this.targetName);
      }

      this.targetDescriptor = (String) ReflectionUtil.getValueByPath(args.getInvokedObject(), fieldKeys);

      if (logger.isDebugEnabled())
        logger.debug(encodedStrings[2] + this.targetDescriptor); 
    } catch (Exception e) {
      logger.warn(encodedStrings[1], e);
    }
  }

  public String getTargetName()
  {
    return this.targetName;
  }

  public String getTargetDescriptor()
  {
    return this.targetDescriptor;
  }

  public String getParamValue()
  {
    return this.paramValue;
  }

  public String getExtra()
  {
    return null;
  }

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0x45);
    }
    return chars;
  }

  // Reverses the XOR encoding of the class's string constants.
  private static String decodeString(char[] enc)
  {
    for (int i = 0; i < enc.length; i++) {
      switch (i % 5) {
      case 0:
        enc[i] = (char)(enc[i] ^ 0x41);
        break;
      case 1:
        enc[i] = (char)(enc[i] ^ 0x5D);
        break;
      case 2:
        enc[i] = (char)(enc[i] ^ 0x16);
        break;
      case 3:
        enc[i] = (char)(enc[i] ^ 0x32);
        break;
      default:
        enc[i] = (char)(enc[i] ^ 0x45);
      }
    }
    return new String(enc).intern();
  }
}
