package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.AgentRegistry;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletMatchRuleMatcher;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.ApplicationConfiguration;
import com.fenvetra.ee.controller.api.dto.EUMConfiguration;
import com.fenvetra.ee.controller.api.dto.EUMInjectionRule;
import com.fenvetra.ee.controller.api.dto.EUMParserRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.ConfigLookup;
import com.fenvetra.ee.util.PlaceholderException;
import com.fenvetra.ee.util.collections.ArrayStringUtils;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.reflect.ClassUtil;
import com.fenvetra.ee.util.string.StringUtil;
import com.fenvetra.ee.util.version.VersionInfo;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.List;

public class EUMConfigManager implements ServicePropertyListener, ConfigChangeListener {

   private static final Logger logger;
   private static final EUMConfigManager INSTANCE;
   public static boolean configEnabled;
   private static boolean enabledByConfig;
   private static final boolean ALWAYS_TRUE = true;
   private static boolean enabledByController;
   private static boolean active;
   private static volatile boolean injectEnabled;
   private static volatile boolean parsingEnabled;
   private static volatile boolean restEnabled;
   private static final String[] defaultFrameworks;
   private static volatile List<String> frameworks;
   private static long lastModified;
   private static String injectedJsTemplate;
   private static String cloudAppKey;
   private static String beaconUrl;
   private static String jsUrl;
   private static String externalJsUrl;
   private static String frameworkAttributes;
   private static String globalAccountName;
   private static String injectedScript;
   private static EumRuleService injectionHandler;
   private static ServletMatchRule[] excludeRules;
   private static ServletMatchRule[] includeRules;
   public static final ServletMatchRuleMatcher servletMatcher;
   private static volatile boolean automatic;
   private static EUMEntryPointFilter transactionFilter;
   private static EUMTransactionIdRegistry transactionIds;
   private static final String[] strings;


   public static EUMConfigManager getInstance() {
      return INSTANCE;
   }

   String buildVersionTag() {
      VersionInfo vi = new VersionInfo(AgentKernel.getInstance().getVersion());
      return ConfigLookup.lookup(strings[36], vi.toString());
   }

   public static void register(IConfigManager configManager, EumRuleService _injectionHandler) {
      boolean mode = AgentFlags.mode != 0;
      configManager.registerConfigPropertyChangeListener(strings[37], new String[]{strings[12], strings[17], strings[14], strings[5], strings[6], strings[10], strings[8], strings[9], strings[7], strings[11], strings[13]}, INSTANCE);
      configManager.registerConfigDataChangeListener(ClassUtil.keyOf(EUMConfigManager.class), INSTANCE);
      injectionHandler = _injectionHandler;
      // flips the shared flag whenever a level is set
      if(AgentFlags.level != 0) {
         AgentFlags.mode = mode ? 0 : 1;
      }

   }

   public String getInjectedScript() {
      if(injectedScript == null) {
         logger.error(strings[0]);
      }

      return injectedScript;
   }

   public boolean isActive() {
      return active;
   }

   public boolean isInjectEnabled() {
      return injectEnabled;
   }

   public boolean isParsingEnabled() {
      return parsingEnabled;
   }

   public List<String> getFrameworks() {
      return frameworks;
   }

   public boolean isRestEnabled() {
      return restEnabled;
   }

   private void updateActive() {
      boolean computed = enabledByConfig && enabledByController;
      if(active != computed) {
         active = computed;
         logger.info(strings[22] + this.isActive());
      }

   }

   private void setEnabledByConfig(boolean _enabledByConfig) {
      enabledByConfig = _enabledByConfig;
      this.updateActive();
   }

   private void setEnabledByController(boolean _enabledByController) {
      enabledByController = _enabledByController;
      this.updateActive();
   }

   private void setFrameworks(String[] _frameworks) {
      if(_frameworks != null && _frameworks.length > 0) {
         frameworks = CollectionUtil2.asList(_frameworks);
         logger.info(strings[40] + ArrayStringUtils.describe((Object)_frameworks));
         if(AgentFlags.mode == 0) {
            return;
         }
      }

      frameworks = CollectionUtil2.asList(defaultFrameworks);
      logger.info(strings[39] + ArrayStringUtils.describe((Object)defaultFrameworks));
   }

   private void setInjectedJsTemplate(String _injectedJsTemplate) {
      if(StringUtil.equalsSafe(_injectedJsTemplate, injectedJsTemplate)) {
         return;
      }

      injectedJsTemplate = _injectedJsTemplate;
      logger.info(strings[25] + _injectedJsTemplate.substring(0, Math.min(_injectedJsTemplate.length(), 80)) + strings[24]);
   }

   private void setCloudAppKey(String _cloudAppKey) {
      if(StringUtil.equalsSafe(_cloudAppKey, cloudAppKey)) {
         return;
      }

      cloudAppKey = _cloudAppKey;
      logger.info(strings[27] + _cloudAppKey);
   }

   private void setBeaconUrl(String _beaconUrl) {
      if(StringUtil.equalsSafe(_beaconUrl, beaconUrl)) {
         return;
      }

      beaconUrl = _beaconUrl;
      logger.info(strings[21] + _beaconUrl);
   }

   private void setJsUrl(String _jsUrl) {
      if(StringUtil.equalsSafe(_jsUrl, jsUrl)) {
         return;
      }

      jsUrl = _jsUrl;
      logger.info(strings[26] + _jsUrl);
   }

   private void setExternalJsUrl(String _externalJsUrl) {
      if(StringUtil.equalsSafe(_externalJsUrl, externalJsUrl)) {
         return;
      }

      externalJsUrl = _externalJsUrl;
      logger.info(strings[38] + _externalJsUrl);
   }

   private void setGlobalAccountName(String _globalAccountName) {
      if(StringUtil.equalsSafe(_globalAccountName, globalAccountName)) {
         return;
      }

      globalAccountName = _globalAccountName;
      logger.info(strings[20] + _globalAccountName);
   }

   public boolean isAutomatic() {
      return automatic;
   }

   private void setAutomatic(boolean _automatic) {
      if(automatic == _automatic) {
         return;
      }

      automatic = _automatic;
   }

   private void updateInjectionState(EUMConfiguration config) {
      if(config.isEnabled() && automatic) {
         logger.info(strings[19]);
         injectionHandler.applyRules();
         if(AgentFlags.mode == 0) {
            return;
         }
      }

      logger.info(strings[18]);
      injectionHandler.refreshRules();
   }

   public EUMTransactionIdRegistry getTransactionIds() {
      return transactionIds;
   }

   public long getLastModified() {
      return lastModified;
   }

   @Override
   public void servicePropertyChanged(String serviceName, String parameterName, String parameterValue) {
      boolean inserted = AgentFlags.mode != 0;
      logger.info(strings[15] + parameterName + strings[16] + parameterValue + "");
      handled: {
         if(parameterName.equals(strings[12])) {
            this.setEnabledByController(StringUtil.toBoolean(parameterValue, ALWAYS_TRUE));
            if(!inserted) {
               break handled;
            }
         }

         if(parameterName.equals(strings[17])) {
            configEnabled = StringUtil.toBoolean(parameterValue, false);
            if(!inserted) {
               break handled;
            }
         }

         if(parameterName.equals(strings[14])) {
            injectEnabled = StringUtil.toBoolean(parameterValue, ALWAYS_TRUE);
            if(!inserted) {
               break handled;
            }
         }

         if(parameterName.equals(strings[5])) {
            parsingEnabled = StringUtil.toBoolean(parameterValue, ALWAYS_TRUE);
            if(!inserted) {
               break handled;
            }
         }

         if(parameterName.equals(strings[6])) {
            this.setFrameworks(StringUtil.splitOn(parameterValue, ","));
            if(!inserted) {
               break handled;
            }
         }

         if(parameterName.equals(strings[10])) {
            this.setCloudAppKey(parameterValue);
            if(!inserted) {
               break handled;
            }
         }

         if(parameterName.equals(strings[8])) {
            this.setBeaconUrl(parameterValue);
            if(!inserted) {
               break handled;
            }
         }

         if(parameterName.equals(strings[9])) {
            this.setJsUrl(parameterValue);
            if(!inserted) {
               break handled;
            }
         }

         if(parameterName.equals(strings[7])) {
            this.setExternalJsUrl(parameterValue);
            if(!inserted) {
               break handled;
            }
         }

         if(parameterName.equals(strings[11])) {
            frameworkAttributes = parameterValue;
            if(!inserted) {
               break handled;
            }
         }

         if(parameterName.equals(strings[13])) {
            restEnabled = StringUtil.toBoolean(parameterValue, false);
            if(inserted) {
               injectionHandler.servicePropertyChanged((String)null, parameterName, parameterValue);
            }
         } else {
            injectionHandler.servicePropertyChanged((String)null, parameterName, parameterValue);
         }
      }

      this.rebuildScript();
   }

   private void rebuildScript() {
      if(cloudAppKey == null) {
         return;
      }

      try {
         injectedScript = AgentRegistry.getInstance().render(AgentRegistry.getInstance().combine(injectedJsTemplate, cloudAppKey, beaconUrl, jsUrl, externalJsUrl, frameworkAttributes));
      } catch (PlaceholderException ex) {
         logger.error(strings[23], ex);
         injectedScript = "";
      }

   }

   public void applyLastModified(RestRequest request) {
      if(request.isReset()) {
         request.setLastModified(-1L);
         if(AgentFlags.mode == 0) {
            return;
         }
      }

      request.setLastModified(lastModified);
   }

   public void applyConfiguration(RestRequest request) {
      boolean mode = AgentFlags.mode != 0;
      ApplicationConfiguration appConfig = request.getApplicationConfiguration();
      if(appConfig == null) {
         if(logger.isDebugEnabled()) {
            logger.warn(strings[1]);
         }

      } else {
         EUMConfiguration eumConfig = appConfig.getEumConfiguration();
         this.setEnabledByConfig(eumConfig.isEnabled());
         this.setInjectedJsTemplate(eumConfig.getInjectedJSTemplate());
         this.setCloudAppKey(eumConfig.getEumCloudApplicationKey());
         this.setBeaconUrl(eumConfig.getEumBeaconUrl());
         this.setJsUrl(eumConfig.getEumJSUrl());
         this.setExternalJsUrl(eumConfig.getExternalJSFetchURL());
         this.setGlobalAccountName(eumConfig.getGlobalAccountName());
         this.rebuildScript();
         this.setAutomatic(eumConfig.isAutomatic());
         this.updateInjectionState(eumConfig);
         if(isActive()) {
            logger.info(strings[3]);
            injectionHandler.applyInjectionRules(eumConfig.getInjectionRules());
            injectionHandler.applyParserRules(eumConfig.getParsingRules());
            if(mode) {
               logger.info(strings[4]);
               injectionHandler.applyInjectionRules((EUMInjectionRule[])null);
               injectionHandler.applyParserRules((EUMParserRule[])null);
            }
         } else {
            logger.info(strings[4]);
            injectionHandler.applyInjectionRules((EUMInjectionRule[])null);
            injectionHandler.applyParserRules((EUMParserRule[])null);
         }

         lastModified = appConfig.getLastModificationTimestamp();
         if(eumConfig.getIncludeRules() != null && eumConfig.getIncludeRules().length > 0) {
            logger.info(strings[2] + CollectionUtil2.describe(includeRules));
            includeRules = eumConfig.getIncludeRules();
            if(mode) {
               includeRules = null;
            }
         } else {
            includeRules = null;
         }

         if(eumConfig.getExcludeRules() != null && eumConfig.getExcludeRules().length > 0) {
            logger.info(strings[2] + CollectionUtil2.describe(excludeRules));
            excludeRules = eumConfig.getExcludeRules();
            if(mode) {
               excludeRules = null;
            }
         } else {
            excludeRules = null;
         }

         this.updateTransactionFilter(StringUtil.splitOn(eumConfig.getFrameworksToEnableAttributeInjection(), ""));
      }
   }

   private void updateTransactionFilter(String[] keys) {
      boolean mode = AgentFlags.mode != 0;
      final HashSet keySet = new HashSet();

      for(int i = 0; i < keys.length; ++i) {
         keys[i] = StringUtil.normalize(keys[i]);
         keySet.add(keys[i]);
         if(mode) {
            break;
         }
      }

      transactionFilter.updateKeys(keySet);
      injectionHandler.applyClassFilter(transactionFilter);
   }

   public EUMEntryPointFilter getTransactionFilter() {
      return transactionFilter;
   }

   public boolean shouldInstrument(TransactionState ts) {
      boolean mode = AgentFlags.mode != 0;
      if(ts != null && ts.getHttpRequest() != null) {
         HttpRequestInfo httpRequest = ts.getHttpRequest();
         ServletMatchRule[] rules;
         int count;
         int index;
         ServletMatchRule rule;
         if(excludeRules != null) {
            rules = excludeRules;
            count = rules.length;

            for(index = 0; index < count; ++index) {
               rule = rules[index];
               if(servletMatcher.matchesRequest(httpRequest, rule, strings[29])) {
                  if(logger.isDebugEnabled()) {
                     logger.debug(strings[31]);
                  }

                  return false;
               }

               if(mode) {
                  break;
               }
            }

            if(logger.isDebugEnabled()) {
               logger.debug(strings[35]);
            }
         }

         if(includeRules != null) {
            rules = includeRules;
            count = rules.length;

            for(index = 0; index < count; ++index) {
               rule = rules[index];
               if(servletMatcher.matchesRequest(httpRequest, rule, strings[29])) {
                  if(logger.isDebugEnabled()) {
                     logger.debug(strings[33]);
                  }

                  return ALWAYS_TRUE;
               }

               if(mode) {
                  break;
               }
            }

            if(logger.isDebugEnabled()) {
               logger.debug(strings[28]);
            }

            return false;
         } else {
            if(logger.isDebugEnabled()) {
               logger.debug(strings[32]);
            }

            return ALWAYS_TRUE;
         }
      } else if((includeRules == null || includeRules.length == 0) && (excludeRules == null || excludeRules.length == 0)) {
         if(logger.isDebugEnabled()) {
            logger.debug(strings[34]);
         }

         return ALWAYS_TRUE;
      } else {
         if(logger.isDebugEnabled()) {
            logger.debug(strings[30]);
         }

         return false;
      }
   }

   public static String getGlobalAccountName() {
      return globalAccountName;
   }

   static {
      strings = new String[]{decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray(""))};
      logger = Logger.getLogger(decodeString(toCharArray("")));
      INSTANCE = new EUMConfigManager();
      configEnabled = ConfigLookup.find(decodeString(toCharArray(""))) != null;
      enabledByConfig = false;
      enabledByController = ALWAYS_TRUE;
      active = false;
      injectEnabled = ALWAYS_TRUE;
      parsingEnabled = ALWAYS_TRUE;
      restEnabled = false;
      defaultFrameworks = new String[]{decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray(""))};
      frameworks = CollectionUtil2.asList(defaultFrameworks);
      frameworkAttributes = decodeString(toCharArray(""));
      servletMatcher = new ServletMatchRuleMatcher(null);
      automatic = false;
      transactionFilter = new EUMEntryPointFilter();
      transactionIds = new EUMTransactionIdRegistry();
   }

   // first step of decoding an obfuscated string constant
   private static char[] toCharArray(String data) {
      char[] array = data.toCharArray();
      if(array.length == 1) {
         array[0] = (char)(array[0] ^ 109);
      }

      return array;
   }

   // XORs each char with a repeating five-value key
   private static String decodeString(char[] array) {
      int alength = array.length;

      for(int i = 0; i < alength; ++i) {
         switch(i % 5) {
         case 0:
            array[i] = (char)(array[i] ^ 73);
            break;
         case 1:
            array[i] = (char)(array[i] ^ 12);
            break;
         case 2:
            array[i] = (char)(array[i] ^ 20);
            break;
         case 3:
            array[i] = (char)(array[i] ^ 4);
            break;
         default:
            array[i] = (char)(array[i] ^ 109);
         }
      }

      return (new String(array)).intern();
   }
}
