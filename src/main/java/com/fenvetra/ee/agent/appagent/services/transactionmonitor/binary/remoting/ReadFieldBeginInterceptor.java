package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.ee.agent.appagent.boot.intf.IThriftProtocolTField;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.ConfigLookup;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

/**
 * Watches the ids of Thrift fields as they are read. When the id matches the
 * correlation field id, {@link BinaryCorrelationReader#reset()} is called so that
 * the reader handles the correlation context that follows.
 *
 * Note that this interceptor doesn't know anything about the correlation context itself.
 */
public class ReadFieldBeginInterceptor extends AbstractBciInterceptor {
  private static final String description = decode(charsOf("")),
                              name = decode(charsOf(""));

  private static final String ERROR = decode(charsOf("")),
                              gId = decode(charsOf("")),
                              ERR1 = decode(charsOf(""));

  private static final Logger logger = Logger.getLogger(decode(charsOf("")));

  private static final int interceptorId = 
          FastInterceptorClassRegistry.Id.ThriftReadFieldBeginInterceptor.ordinal();

  private static boolean useReflection = StringUtil.parseBoolean(ConfigLookup.getProperty(decode(charsOf(""))),
            false);

  public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] methodArgs, int sequenceNum) {
    return null;
  }

  public void onMethodEndTracked(Object invokedObject, Object returnVal, String className, String methodName, Object[] methodArgs, Throwable thrownException, Object fieldVal, int sequenceNum) {
    if (fieldVal != null) {
      Object arg0 = fieldVal;
      try {
        short fieldId;
        try {
          if (useReflection) {
            fieldId = (Short) ReflectionUtil.getFieldValue(arg0, gId, true);
            if (AgentFlags.verbose)
              fieldId = ((IThriftProtocolTField) arg0).getId();
          } else
            fieldId = ((IThriftProtocolTField) arg0).getId();
        } catch (ClassCastException e) {
          fieldId = (Short) ReflectionUtil.getFieldValue(arg0, gId, true);
          useReflection = true;
        }
        if (RemotingTransactionMonitor.MIN_SHORT.equals(fieldId)) {
          BinaryCorrelationReader.reset();
          if (logger.isDebugEnabled())
            logger.debug(ERROR);
        }
      } catch (ReflectionException2 reflectionException) {
        if (!reflectionException.isSilent())
          logger.error(ERR1, reflectionException);
      }
    }
  }

  public static void register(EntryPointRegistrar registrar) {
    registrar.bind(new ReadFieldBeginInterceptor());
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

  public boolean shouldCallOnMethodEnd() {
    return true;
  }

  public boolean shouldPassReturnValueToOnMethodEnd() {
    return true;
  }

  private static char[] charsOf(String string) {
    char[] cArray = string.toCharArray();
    if (cArray.length == 1) {
      int n = 0;
      cArray[n] = (char) (cArray[n] ^ 0x3E);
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
          n3 = 51;
          break;
        case '\u0001':
          n3 = 114;
          break;
        case '\u0002':
          n3 = 74;
          break;
        case '\u0003':
          n3 = 46;
          break;
        default:
          n3 = 62;
      }
      cArray[n2] = (char) (c ^ n3);
      n2++;
    }
    return new String(cArray).intern();
  }
}
