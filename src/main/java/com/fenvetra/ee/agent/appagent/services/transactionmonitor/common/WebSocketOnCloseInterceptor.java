package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.util.Iterator;
import java.util.Set;

public class WebSocketOnCloseInterceptor extends AbstractBciInterceptor
{

  private static final String[] strings;
  private static final int interceptorId;
  private static final String interceptorName;
  private static final String interceptorDescription;
  private static final Logger logger;

  public WebSocketOnCloseInterceptor() {
  }

  public int getInterceptorId() {
    return interceptorId;
  }

  public String getName() {
    return interceptorName;
  }

  public String getDescription() {
    return interceptorDescription;
  }

  public boolean shouldPassParamsToOnMethodBegin() {
    return true;
  }

  public Object onMethodBeginTracked(Object caller, String className, String methodName, Object parms[], int methodId) {

    int i = AgentFlags.flowControlCode;
    if (!AgentEnabledCheck.isEnabled()) {
      return null;
    }

    try {
      if (parms == null || parms.length <= 0) {
        return null;
      }

      Object websocket = null;
      for (int n = 0; n < parms.length; n++) {
        if (parms[n] != null && ReflectionUtil.isInstanceOf(strings[0], parms[n])) {
          websocket = parms[n];
          break;
        }
      }

      if (websocket == null) {
        return null;
      }

      Set sessions = (Set) ReflectionUtil.getFieldValue(websocket, strings[3]);
      if(sessions == null) {
        return null;
      }
      Iterator iter = sessions.iterator();

      while(iter.hasNext()) {
      
        final Object session = iter.next();
        PathTracker.endSession(session);

        if (i != 0) {
          break;
        }
      }

      if (logger.isDebugEnabled()) {
        logger.debug(strings[1] + sessions.size() + strings[5]);
      }

    }
    catch (ReflectionException2 e) {
      if (!e.isAlreadyLogged()) {
        logger.warn(strings[2], e);
      }
    }

    return null;
  }

  public void onMethodEndTracked(Object caller, Object returnValue, String className, String methodName,
      Object parms[], Throwable exception, Object customValue, int methodId) {
  }

  static {
    // Each string constant is stored XOR-masked and decoded here.
    char[] chars = "".toCharArray();
    for (int n = 0; n < chars.length; n++) {
      chars[n] ^= (n % 5 != 0 ? (n % 5 != 1 ? (n % 5 != 2 ? (n % 5 != 3 ? 64 : 23) : 121) : 28) : 51);
    }
    interceptorName = new String(chars).intern();
    chars = "".toCharArray();
    for (int n = 0; n < chars.length; n++) {
      chars[n] ^= (n % 5 != 0 ? (n % 5 != 1 ? (n % 5 != 2 ? (n % 5 != 3 ? 64 : 23) : 121) : 28) : 51);
    }
    interceptorDescription = new String(chars).intern();
    String[] values = new String[6];
    chars = "".toCharArray();
    for (int n = 0; n < chars.length; n++) {
      chars[n] ^= (n % 5 != 0 ? (n % 5 != 1 ? (n % 5 != 2 ? (n % 5 != 3 ? 64 : 23) : 121) : 28) : 51);
    }
    values[0] = new String(chars).intern();
    chars = "".toCharArray();
    for (int n = 0; n < chars.length; n++) {
      chars[n] ^= (n % 5 != 0 ? (n % 5 != 1 ? (n % 5 != 2 ? (n % 5 != 3 ? 64 : 23) : 121) : 28) : 51);
    }
    values[1] = new String(chars).intern();
    chars = "".toCharArray();
    for (int n = 0; n < chars.length; n++) {
      chars[n] ^= (n % 5 != 0 ? (n % 5 != 1 ? (n % 5 != 2 ? (n % 5 != 3 ? 64 : 23) : 121) : 28) : 51);
    }
    values[2] = new String(chars).intern();
    chars = "".toCharArray();
    for (int n = 0; n < chars.length; n++) {
      chars[n] ^= (n % 5 != 0 ? (n % 5 != 1 ? (n % 5 != 2 ? (n % 5 != 3 ? 64 : 23) : 121) : 28) : 51);
    }
    values[3] = new String(chars).intern();
    chars = "".toCharArray();
    for (int n = 0; n < chars.length; n++) {
      chars[n] ^= (n % 5 != 0 ? (n % 5 != 1 ? (n % 5 != 2 ? (n % 5 != 3 ? 64 : 23) : 121) : 28) : 51);
    }
    values[4] = new String(chars).intern();
    chars = "".toCharArray();
    for (int n = 0; n < chars.length; n++) {
      chars[n] ^= (n % 5 != 0 ? (n % 5 != 1 ? (n % 5 != 2 ? (n % 5 != 3 ? 64 : 23) : 121) : 28) : 51);
    }
    values[5] = new String(chars).intern();
    strings = values;
    interceptorId = FastInterceptorClassRegistry.Id.WebSocketOnCloseInterceptor.ordinal();
    logger = Logger.getLogger(interceptorName);
  }
}
