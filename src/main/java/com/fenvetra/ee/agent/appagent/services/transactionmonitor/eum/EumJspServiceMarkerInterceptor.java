package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import org.apache.log4j.Logger;

public class EumJspServiceMarkerInterceptor
    extends AbstractBciInterceptor {
  private static final Logger logger;
  private static final String[] strings;
  
  static {
    String[] decoded = new String[2];
    int index = 0;
    decoded[(index++)] = decode(unmask(""));
    decoded[(index++)] = decode(unmask(""));
    strings = decoded;
    logger = Logger.getLogger(decode(unmask("")));
  }
  
  public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] paramValues, int trackingId)
  {
    return null;
  }
  
  public void onMethodEndTracked(Object invokedObject, Object beginState, String className, String methodName, Object[] paramValues, Throwable thrown, Object returnValue, int trackingId) {}
  
  public boolean shouldCallOnMethodEnd()
  {
    return false;
  }
  
  public int getInterceptorId()
  {
    return FastInterceptorClassRegistry.Id.EUMJspServiceMarker.ordinal();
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
      chars[0] = ((char)(chars[0] ^ 'A'));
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
        key = 80;
        break;
      case 1:
        key = 96;
        break;
      case 2:
        key = 79;
        break;
      case 3:
        key = 82;
        break;
      default:
        key = 65;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
