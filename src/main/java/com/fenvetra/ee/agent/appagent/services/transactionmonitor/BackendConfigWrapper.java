package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendDiscoveryCondition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendDiscoveryConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import org.apache.log4j.Logger;

import java.util.Map;

public class BackendConfigWrapper {
  private static Logger logger;
  
  private final boolean discoveryEnabled;
  private final boolean correlationEnabled;
  private final boolean supportsCorrelation;
  private int priority;
  private final String exitPointType;
  private final String name;
  private final BackendDiscoveryCondition[] discoveryConditions;
  private String[] identityNames;
  private StringMatch[] identityMatches;
  private final BackendIdentityOption[] identityOptions;
  private boolean hasMatches = false;
  private BackendProperty[] properties;
  private final BackendDiscoveryConfig config;

  private static final String[] strings = new String[]{
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars(""))
  };

  static {
    logger = Logger.getLogger(xorDecode(toXorChars("")));
  }

  public BackendConfigWrapper(BackendDiscoveryConfig config) {
    this.config = config;
    this.name = config.getName();
    this.discoveryEnabled = config.isDiscoveryEnabled();
    this.correlationEnabled = config.isCorrelationEnabled();
    this.supportsCorrelation = config.isSupportsCorrelation();
    this.priority = config.getPriority();
    this.exitPointType = config.getExitPointType();
    this.discoveryConditions = config.getDiscoveryConditions();
    this.identityOptions = config.getIdentityOptions();
  }

  public void initialize() {
    resolveIdentities(this.config.getIdentityOptions() == null ? new BackendIdentityOption[0] : this.config.getIdentityOptions(), null);
  }

  /**
   * Resolves the identities of the backends of the given exit point type, taking the value of each
   * identity from the given map of the exit call's property names.
   */
  public void configure(String exitPointKey, Map<String, String> propertyNames) {
    BackendIdentityOption[] options = this.config.getIdentityOptions();
    resolveIdentities(options == null ? new BackendIdentityOption[0] : options, propertyNames);
  }

  /** Configures the identities of the given exit point type from the exit call's property names. */
  public void applyExitPoint(String exitPointType, Map<String, String> propertyNames) {
    configure(exitPointType, propertyNames);
  }

  public void setExitPointConfig(String exitPointType, Map<String, String> propertyNames) {
    configure(exitPointType, propertyNames);
  }

  public void resolveIdentities(BackendIdentityOption[] options,
      Map<String, String> configMap) {
    this.properties = new BackendProperty[options.length];
    this.identityNames = new String[options.length];
    this.identityMatches = new StringMatch[options.length];

    for (int i = 0; i < options.length; ++i) {
      BackendIdentityOption option = options[i];
      if (option == null) {
        logger.warn(strings[6]);
      } else {
        boolean found = false;
        BackendIdentityOption[] knownOptions = this.config.getIdentityOptions();
        if (knownOptions != null && knownOptions.length > 0) {
          for (BackendIdentityOption known : knownOptions) {
            if (option.getName().equals(known.getName())) {
              found = true;

              BackendProperty property = BackendIdentityFactory.create(known);

              this.properties[i] = property;
              // If a config map is given, take the value from it,
              // otherwise use the option name.
              String valueToMatch;
              if (configMap != null && !configMap.isEmpty()) {
                valueToMatch = configMap.get(known.getName());
              } else {
                valueToMatch = known.getName();
              }

              if (valueToMatch != null) {
                // Only set the identityName if we have a valueToMatch
                this.identityNames[i] = valueToMatch;
              }
              break;
            }
          }

          if (!found) {
            String s = strings[5];
            logger.info(String.format(s, option.getName()));
          }
        }

        if (this.config.getDiscoveryConditions() != null) {
          for (BackendDiscoveryCondition c : this.config
              .getDiscoveryConditions()) {
            if (option.getName().equals(c.getIdentityName())) {
              StringMatch match = c.getMatch();
              if (option.getName().equals(c.getIdentityName())) {
                this.identityMatches[i] = match;
                this.hasMatches = true;
                break;
              }
            }
          }
        }
      }
    }
  }

  public boolean isPrioritized() {
    // If the priority number is greater than zero, then it is prioritized
    // If it is exactly zero, then is it NOT prioritized
    return (this.priority > 0);
  }

  @Override
  public String toString() {
    boolean loopBreaker = com.fenvetra.ee.agent.util.AgentFlags.singlePass;
    StringBuffer sb = new StringBuffer();
    sb.append(BackendConfigWrapper.strings[0] + this.getName() + BackendConfigWrapper.strings[1] + getPriority()
        + BackendConfigWrapper.strings[3]);
    for (BackendIdentityOption o : useDefinitionName() ? new BackendIdentityOption[0] : getIdentityOptions()) {
      sb.append(o.toString() + BackendConfigWrapper.strings[4]);
      if (loopBreaker) {
        ++AgentFlags.passCount;
        break;
      }
    }
    sb.append(BackendConfigWrapper.strings[2]);
    for (BackendDiscoveryCondition c : hasDiscoveryConditions() ? getDiscoveryConditions() : new BackendDiscoveryCondition[0]) {
      sb.append(c.toString() + BackendConfigWrapper.strings[4]);
      if (loopBreaker) {
        break;
      }
    }
    return sb.toString();
  }

  /** Whether the backend is named by the definition's name: a definition without identity options names its backends so. */
  public boolean useDefinitionName() {
    return identityOptions == null || identityOptions.length == 0;
  }

  public boolean hasMatches() {
    return this.hasMatches;
  }

  public String getName() {
    return name;
  }

  public int getPriority() {
    return priority;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public boolean isDiscoveryEnabled() {
    return discoveryEnabled;
  }

  public boolean hasDiscoveryConditions() {
    return discoveryConditions != null && discoveryConditions.length > 0;
  }

  public BackendDiscoveryCondition[] getDiscoveryConditions() {
    return discoveryConditions;
  }

  public boolean isCorrelationEnabled() {
    return correlationEnabled;
  }

  public BackendIdentityOption[] getIdentityOptions() {
    return identityOptions;
  }

  public String[] getIdentityNames() {
    return identityNames;
  }

  public StringMatch[] getIdentityMatches() {
    return identityMatches;
  }

  public BackendProperty[] getProperties() {
    return properties;
  }

  public BackendDiscoveryConfig getConfig() {
    return config;
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x30;
    }
    return chars;
  }

  private static String xorDecode(char[] encoded) {
    int offset = 0;
    int len = (encoded = encoded).length;
    for (int i = offset; len > i; i++) {
      encoded[i] = (char) (encoded[i] ^ ((i % 5 == 3) ? '\n' : ((i % 5 == 2) ? '\005' : ((i % 5 == 1) ? 'T' : ((i % 5 == 0) ? '6' : '0')))));
    }
    return new String(encoded).intern();
  }
}
