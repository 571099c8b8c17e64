package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointConfigs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendProperty;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractExitCallDetector;
import com.fenvetra.ee.util.string.StringUtil;

import java.util.Map;

public class AmazonCustomExitCall extends AbstractExitCallDetector {
  private static final String
          D_SUFFIX = decode(charsOf("")),
          ACC_KEY = decode(charsOf("")),
          S3_PREFIX = decode(charsOf("")), 
          ERR_JMX = decode(charsOf("")), 
          msg2 = decode(charsOf("")),
          msg3 = decode(charsOf("")), 
          msg4 = decode(charsOf("")), 
          put_prefix = decode(charsOf("")),
          AMAZON = decode(charsOf(""));

  private static final AmazonCustomExitCall INSTANCE = new AmazonCustomExitCall();

  private AmazonCustomExitCall() {
    super(ExitPointConfigs.getPlainDefinition2());
  }

  public String getOldFashionedCacheKey(ExitCallContext context, Object retObj) {
    return buildCacheKey((AmazonExitCallContext) context);
  }

  protected String generateDisplayName(Object target, String className, String methodName, Object[] args, Throwable exception, Object retObj, ExitCallContext context, Map<String, String> xmlConfig, Map<String, String> properties2) {
    boolean flag = AgentFlags.toggle;
    StringBuilder result = new StringBuilder();
    result.append(put_prefix);
    String accKey = xmlConfig.get(ACC_KEY);
    if (accKey != null)
      result.append("").append(accKey);
    String disName = result.toString();
    if (AgentFlags.toggleMode != 0)
      AgentFlags.toggle = !flag;
    return disName;
  }

  private String buildCacheKey(AmazonExitCallContext context) {
    return S3_PREFIX + context.getAccountKey();
  }

  protected TransactionExitPointType getExitPointType() {
    return TransactionExitPointType.CUSTOM;
  }

  protected String getExitPointSubtype() {
    return AMAZON;
  }

  protected Map<String, String> generateIdentifyingProperties(Object target, String className, String methodName, Object[] args, Throwable exception, Object retObj, ExitCallContext context) throws Exception {
    return collectProperties(createValueArray(), context.getConfiguration(), context, target);
  }

  public String getRuntimeValue(BackendProperty bemProperties2, ExitCallContext callContext, Object target) {
    AmazonExitCallContext context = (AmazonExitCallContext) callContext;
    if (bemProperties2.getName().equals(ACC_KEY)) {
      String accKey = context.getAccountKey();
      return StringUtil.isEmpty(accKey) ? msg3 : accKey;
    } else if (bemProperties2.getName().equals(D_SUFFIX)) {
      return msg2;
    } else
      throw new IllegalStateException(ERR_JMX + bemProperties2.getName() + msg4);
  }

  public static AmazonCustomExitCall getInstance() {
    return INSTANCE;
  }

  private static char[] charsOf(String string) {
    return string.toCharArray();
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
          n3 = 113;
          break;
        case '\u0001':
          n3 = 76;
          break;
        case '\u0002':
          n3 = 123;
          break;
        case '\u0003':
          n3 = 104;
          break;
        default:
          n3 = 67;
      }
      cArray[n2] = (char) (c ^ n3);
      n2++;
    }
    return new String(cArray).intern();
  }
}
