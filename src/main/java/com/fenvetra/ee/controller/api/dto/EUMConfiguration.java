package com.fenvetra.ee.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;

public class EUMConfiguration {
    private boolean enabled;
    private boolean automatic;
    private String injectedJSTemplate;
    private String eumCloudApplicationKey;
    private String eumBeaconUrl;
    private String eumJSUrl;
    private String externalJSFetchURL;
    private String globalAccountName;
    private String frameworksToEnableAttributeInjection;
    private EUMInjectionRule[] injectionRules;
    private EUMParserRule[] parsingRules;
    private ServletMatchRule[] includeRules;
    private ServletMatchRule[] excludeRules;

    public EUMConfiguration() {
    }

    public EUMConfiguration(boolean enabled, boolean automatic, String injectedJSTemplate, String eumCloudApplicationKey,
                            String eumBeaconUrl, String eumJSUrl, String externalJSFetchURL, String globalAccountName,
                            String frameworksToEnableAttributeInjection) {
        this.enabled = enabled;
        this.automatic = automatic;
        this.injectedJSTemplate = injectedJSTemplate;
        this.eumCloudApplicationKey = eumCloudApplicationKey;
        this.eumBeaconUrl = eumBeaconUrl;
        this.eumJSUrl = eumJSUrl;
        this.externalJSFetchURL = externalJSFetchURL;
        this.globalAccountName = globalAccountName;
        this.frameworksToEnableAttributeInjection = frameworksToEnableAttributeInjection;
        this.injectionRules = new EUMInjectionRule[0];
        this.parsingRules = new EUMParserRule[0];
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public String getInjectedJSTemplate() {
        return injectedJSTemplate;
    }

    public String getEumCloudApplicationKey() {
        return eumCloudApplicationKey;
    }

    public String getEumBeaconUrl() {
        return eumBeaconUrl;
    }

    public String getEumJSUrl() {
        return eumJSUrl;
    }

    public String getExternalJSFetchURL() {
        return externalJSFetchURL;
    }

    public String getGlobalAccountName() {
        return globalAccountName;
    }

    public String getFrameworksToEnableAttributeInjection() {
        return frameworksToEnableAttributeInjection;
    }

    public EUMInjectionRule[] getInjectionRules() {
        return injectionRules;
    }

    public EUMParserRule[] getParsingRules() {
        return parsingRules;
    }

    public ServletMatchRule[] getIncludeRules() {
        return includeRules;
    }

    public ServletMatchRule[] getExcludeRules() {
        return excludeRules;
    }

    public static EUMConfiguration getDefaultValue() {
        EUMConfiguration config = new EUMConfiguration();
        config.injectionRules = new EUMInjectionRule[0];
        config.parsingRules = new EUMParserRule[0];
        return config;
    }
}
