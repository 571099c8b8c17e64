package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodInvocationContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import org.apache.log4j.Logger;

import java.util.Map;

public class ObjectNameResolver extends AbstractEntryNameResolver {

  private static final Logger logger;

  static {
    String loggerName = "";
    char[] xorChars = loggerName.toCharArray();
    int len = (xorChars = xorChars).length;
    for (int i = 0; (len = len) > i; i++) {
      xorChars[i] = (char) (xorChars[i] ^ ((i % 5 == 3) ? 'M' : ((i % 5 == 2) ? '!' : ((i % 5 == 1) ? '$' : ((i % 5 == 0) ? 'n' : '#')))));
    }
    loggerName = new String(xorChars).intern();
    logger = Logger.getLogger(loggerName);
  }

  public String resolveName(TransactionContext transactionContext,
                            Map<String, String> env) {
    MethodInvocationContext mctx = (MethodInvocationContext) transactionContext;
    MethodExecutionEnvironment mee = mctx.getEnvironment();
    Object obj = mee.getInvokedObject();
    if (obj != null) {
      return nameOf(mee.getInvokedObject());
    }
    return null;
  }

  private String nameOf(Object o) {
    return InvokedObjectNamer.getObjectName(o);
  }
}
