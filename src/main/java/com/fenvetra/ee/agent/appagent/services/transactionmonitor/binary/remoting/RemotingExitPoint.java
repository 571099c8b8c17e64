package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractExitCallDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendProperty;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointConfigs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.HostBackendIdentity;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class RemotingExitPoint extends AbstractExitCallDetector {
  private static final String[] strings = { unmask(toMaskedChars("")), unmask(toMaskedChars("")),
      unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")),
      unmask(toMaskedChars("")), unmask(toMaskedChars("")) };

  private static final String[] displayNameParts =
      new String[] { unmask(toMaskedChars("")), strings[1], strings[5], strings[4] };

  private static final String[] displayNameDefaults = new String[] { null, unmask(toMaskedChars("")), "", "" };

  private static final String emptyValue = "";
  private static final Logger logger = Logger.getLogger(unmask(toMaskedChars("")));
  private static final RemotingExitPoint instance = new RemotingExitPoint();

  protected RemotingExitPoint() {
    this(ExitPointConfigs.getInstance());
  }

  protected RemotingExitPoint(BackendConfigWrapper backendConfigs) {
    super(backendConfigs);
  }

  public static RemotingExitPoint getInstance() {
    return instance;
  }

  @Override
  protected String generateDisplayName(Object callingObject, String className, String methodName, Object[] params,
                                       Throwable exception, Object returnVal, ExitCallContext exitCallContext,
                                       Map<String, String> customData, Map<String, String> correlationData) {
    HostBackendIdentity hostBackendIdentity = (HostBackendIdentity) exitCallContext;

    BackendConfigWrapper backendConfig = hostBackendIdentity.getBackendConfig();
    if (backendConfig != null && !state.isDefaultNaming()) {
      String displayName = buildExitCallName(displayNameParts, displayNameDefaults, customData, backendConfig);
      return displayName;
    }

    String cacheKey = hostBackendIdentity.buildIdentity(callingObject);
    if (logger.isDebugEnabled()) {
      logger.debug(strings[6]  + cacheKey);
    }
    return cacheKey;
  }

  @Override
  protected TransactionExitPointType getExitPointType() {
    return TransactionExitPointType.CUSTOM;
  }

  @Override
  protected Map<String, String> generateIdentifyingProperties(Object callingObject, String methodName, String className,
                                                              Object[] params, Throwable exception, Object o,
                                                              ExitCallContext exitCallContext)
      throws Exception {
    HostBackendIdentity hostBackendIdentity = (HostBackendIdentity) exitCallContext;
    Map<String, String> identifyingProperties = new HashMap<String, String>();
    identifyingProperties.put(strings[1], hostBackendIdentity.getHostName());
    identifyingProperties.put(strings[5], hostBackendIdentity.getPort());
    identifyingProperties.put(strings[4], hostBackendIdentity.getClassName());
    return identifyingProperties;
  }

  public NameValuePair[] buildNameValuePairs() {
    boolean debug = AgentFlags.toggle;
    HostBackendIdentity hostBackendIdentity = (HostBackendIdentity) TransactionMonitorService3.getInstance().getCurrentExitCallContext();

    NameValuePair[] nameValuePairs = new NameValuePair[] {
        new NameValuePair(strings[1], hostBackendIdentity.getHostName() != null ? hostBackendIdentity.getHostName() : ""),
        new NameValuePair(strings[5], hostBackendIdentity.getPort() != null ? hostBackendIdentity.getPort() : ""),
        new NameValuePair(strings[4], hostBackendIdentity.getClassName() != null ? hostBackendIdentity.getClassName() : "") };

    if (debug) {
      AgentFlags.counter++;
    }

    return nameValuePairs;
  }

  @Override
  public String getRuntimeValue(BackendProperty backendProperty, ExitCallContext exitCallContext,
                                Object callingObject) {
    HostBackendIdentity hostBackendIdentity = (HostBackendIdentity) exitCallContext;
    // Resolve the address only once; afterwards the stored values are returned.
    if (!hostBackendIdentity.isResolved()) {
      hostBackendIdentity.resolveBackendAddress(callingObject);
    }

    if (backendProperty.getName().equals(strings[1])) {
      return hostBackendIdentity.getHostName();
    }
    else if (backendProperty.getName().equals(strings[5])) {
      return hostBackendIdentity.getPort();
    }
    else if (backendProperty.getName().equals(strings[4])) {
      return hostBackendIdentity.getClassName();
    }
    else {
      logger.debug(strings[0] + backendProperty.getName());
      throw new IllegalStateException(strings[3] + backendProperty.getName() + strings[2]);
    }
  }

  @Override
  public String getOldFashionedCacheKey(ExitCallContext exitCallContext, Object callingObject) {
    HostBackendIdentity hostPort = (HostBackendIdentity) exitCallContext;
    return hostPort.buildIdentity(callingObject);
  }

  private static char[] toMaskedChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x13;
    }
    return chars;
  }

  // Reverses the rotating five-value XOR mask applied to stored strings.
  private static String unmask(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 75;
          break;
        case 1:
          key = 124;
          break;
        case 2:
          key = 35;
          break;
        case 3:
          key = 19;
          break;
        default:
          key = 19;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
