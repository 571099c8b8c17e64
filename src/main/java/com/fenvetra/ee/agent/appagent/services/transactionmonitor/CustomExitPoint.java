package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractExitCallDetector;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class CustomExitPoint extends AbstractExitCallDetector
{
  // encoded string table, initialized before INSTANCE since the constructor reads it
  private static final String[] strings = new String[] {
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars(""))
    };

  private static final Logger log = Logger.getLogger(decodeString(toXorChars("")));

  private static final CustomExitPoint INSTANCE = new CustomExitPoint();

  private final Map<String, String> exitProperties = new HashMap(1);

  private static final String[] NO_NAMES = new String[0];

  private final LoggerAdapter resolver = new LoggerAdapter(log);

  private CustomExitPoint() {
    this.exitProperties.put(strings[4],
      EnumUtil.toTypeString(TransactionExitPointType.CUSTOM,
        TransactionExitPointType.CUSTOM));
  }

  public static CustomExitPoint getInstance()
  {
    return INSTANCE;
  }

  @Override
  public String[] createValueArray()
  {
    return NO_NAMES;
  }

  @Override
  public String getOldFashionedCacheKey(ExitCallContext exitCallData, Object callableObject) {
    return null;
  }

  @Override
  protected String generateDisplayName(Object callableObject, String methodName, String className, Object[] argumentTypes, Throwable invocationResult, Object thrownException, ExitCallContext invocationData, Map<String, String> methodArguments, Map<String, String> extraData) {
    return methodArguments.get(strings[0]);
  }

  @Override
  protected TransactionExitPointType getExitPointType() {
    return TransactionExitPointType.CUSTOM;
  }

  @Override
  protected Map<String, String> generateFallbackProperties(Object callableObject, String methodName, String className, Object[] args, Throwable exception, Object result, ExitCallContext context) throws Exception {
    return this.exitProperties;
  }

  @Override
  public void detectExitCall(Object onObject, String methodName, String className, Object arguments[], Throwable exception, Object result, ExitCallRequest invocation, ExitCallContext context) {
    try {
      String callableName = resolveSelfName(onObject);

      ((ExitCallInfoBuilder)context).setCallableName(callableName);

      super.handleExitCall(onObject, methodName, className, arguments, exception, result, context, callableName);
    } catch (Exception e) {
      log.warn(strings[3], e);
    }
  }

  private String resolveSelfName(Object onObject) throws ReflectionException2, ClassNotFoundException {
    String selfName = strings[2];

    Class<?> type = KeyExtractor.loadTargetClass(onObject, log);
    if (null != type && type.isAssignableFrom(onObject.getClass())) {
      String typeName = (String)ReflectionUtil.invokeOnClass(type, onObject, strings[1], ReflectionUtil.NO_PARAM_TYPES, ReflectionUtil.NO_ARGS);

      if (null != typeName) {
        selfName = typeName;
      }
    }
    return selfName;
  }

  @Override
  protected Map<String, String> generateIdentifyingProperties(Object callableObject, String methodName, String className, Object args[], Throwable exception, Object result, ExitCallContext context) throws Exception {
    Map identifyingData = new HashMap(1);
    identifyingData.put(strings[0], context.getCallableName());
    return identifyingData;
  }

  @Override
  public String getRuntimeValue(BackendProperty property, ExitCallContext context, Object usedObject) {
    return null;
  }

  private static char[] toXorChars(String s) {
    char[] result = s.toCharArray();
    if (result.length == 1) result[0] ^= 0x7;
    return result;
  }
  private static String decodeString(char[] buf) {
    for (int i = 0, len = buf.length; i < len; i++) {
      int mask;
      switch (i%5) {
        case 0: mask = 23; break;
        case 1: mask = 99; break;
        case 2: mask = 110; break;
        case 3: mask = 15; break;
        default: mask = 7;
      }
      buf[i] = (char)(buf[i] ^ mask);
    }
    return (new String(buf)).intern();
  }
}
