package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import org.apache.log4j.Logger;

public class MessageWriteBeginInterceptor extends AbstractBciInterceptor {
  private static final String debugMessage = decode(charsOf(""));
  private static final String name = decode(charsOf(""));
  private static final String description = decode(charsOf(""));
  private static final Logger logger = Logger.getLogger(decode(charsOf("")));

  private static final int interceptorId =
          FastInterceptorClassRegistry.Id.ThriftMessageWriteBeginInterceptor.ordinal();

  public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] methodArgs, int sequenceNum) {
    ThriftCorrelationWriterInterceptor.resetThreadState();

    if (logger.isDebugEnabled()) {
      logger.debug(debugMessage);
    }
    return null;
  }

  public void onMethodEndTracked(Object invokedObject, Object returnVal, String className, String methodName, Object[] methodArgs, Throwable thrownException, Object bytesVal, int sequenceNum) {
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

  private static char[] charsOf(String string) {
    char[] cArray = string.toCharArray();
    if (cArray.length == 1) {
      int n = 0;
      cArray[n] = (char) (cArray[n] ^ 0x18);
    }
    return cArray;
  }

  private static String decode(char[] cArray) {
    char c;
    int n = cArray.length;
    int n2 = 0;
    while (n > n2) {
      c = cArray[n2];
      char c2 = (char) (n2 % 5);
      int n3 = 0;
      switch (c2) {
        case '\u0000':
          n3 = 61;
          break;
        case '\u0001':
          n3 = 67;
          break;
        case '\u0002':
          n3 = 54;
          break;
        case '\u0003':
          n3 = 48;
          break;
        default:
          n3 = 24;
      }
      cArray[n2] = (char) (c ^ n3);
      n2++;
    }
    return new String(cArray).intern();
  }
}
