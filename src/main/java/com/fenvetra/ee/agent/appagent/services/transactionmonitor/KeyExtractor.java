package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.HeaderBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodInvocationContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.lang.ref.WeakReference;

public class KeyExtractor {
  private static final Class[] paramTypes;
  private static volatile WeakReference<Class> cachedClass;

  private static volatile boolean errorLogged;

  private static final String[] classNames = new String[]{
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
  };
  private static boolean lookupFailed;

  private static final String[] strings = new String[]{
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
  };

  static {
    paramTypes = new Class[]{Object.class};

    cachedClass = new WeakReference<Class>(null);

    errorLogged = false;
  }

  public static Class loadTargetClass(Object o, Logger logger) {

    Class c = cachedClass.get();
    if (null != c || KeyExtractor.lookupFailed) {
      return c;
    }
    ClassLoader classLoader = o.getClass().getClassLoader();
    for (String className : classNames) {
      try {
        c = Class.forName(className, false, classLoader);
        cachedClass = new WeakReference<Class>(c);
        if (logger.isDebugEnabled()) {
          logger.debug(strings[8] + className);
        }
        break;
      } catch (ClassNotFoundException cnfe) {
        if (logger.isDebugEnabled()) {
          logger.debug(cnfe.toString() + strings[9], cnfe);
        }
        if (AgentFlags.alternateFlow) {
          break;
        }
      }
    }
    KeyExtractor.lookupFailed = (c == null);
    if (KeyExtractor.lookupFailed && !errorLogged) {
      errorLogged = true;
      logger.error(strings[7]);
    }
    return c;
  }

  public static String extractKey(Object[] args)
      throws ReflectionException2 {
    return extractKey(args[0]);
  }

  public static String extractKey(Object o)
      throws ReflectionException2 {
    if (null != o) {
      Object envField = ReflectionUtil.getField(o, strings[1]);
      if (null != envField) {
        Object service = ReflectionUtil.getProperty(envField, strings[0]);
        if (null != service) {
          String key = (String) ReflectionUtil.invokeMethod(service,
                                                 strings[2],
                                                 paramTypes, HeaderBuilder.KEY_ARGS);
          if (null != key) {
            return key;
          }
        }
      }
    }
    return null;
  }

  public static String extractKey(MethodInvocationContext invocationContext,
                                  Logger logger) {
    Object obj = invocationContext.getEnvironment().getInvokedObject();

    String queueName = strings[5];
    try {
      Class myClass = loadTargetClass(obj, logger);
      if (null != myClass && myClass.isAssignableFrom(obj.getClass())) {
        String s = (String) ReflectionUtil.invokeDeclared(myClass, obj, strings[4], ReflectionUtil.NO_PARAM_TYPES, ReflectionUtil.NO_ARGS);
        if (null != s) {
          queueName = s;
        }
        if (!AgentFlags.alternateFlow) {
          return queueName;
        }
      }
      queueName = obj.getClass().getSimpleName() + strings[3];
    } catch (ReflectionException2 reException) {
      logger.error(strings[6], reException);
    }
    return queueName;
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x7a;
    }
    return chars;
  }

  private static String xorDecode(char[] encoded) {
    int offset = 0;
    int len = (encoded = encoded).length;
    for (int i = offset; len > i; i++) {
      encoded[i] = (char) (encoded[i] ^ ((i % 5 == 3) ? 's' : ((i % 5 == 2) ? ' ' : ((i % 5 == 1) ? 'c' : ((i % 5 == 0) ? '+' : 'z')))));
    }
    return new String(encoded).intern();
  }
}
