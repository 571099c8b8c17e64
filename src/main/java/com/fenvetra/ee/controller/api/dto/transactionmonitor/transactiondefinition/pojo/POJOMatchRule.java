package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class POJOMatchRule implements IMatchPointRule {
    private boolean excluded;
    private StringMatch classMatch;
    private boolean enabled;
    private POJOMatchType matchClassType;
    private String displayName;
    private StringMatch[] methodMatch;
    private SplitConfig[] splitConfig;
    private StringMatch excludes;

    public POJOMatchRule() {
    }

    public boolean isExcluded() {
        return this.excluded;
    }

    public StringMatch getClassMatch() {
        return this.classMatch;
    }

    public void setClassMatch(StringMatch classMatch) {
        this.classMatch = classMatch;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public POJOMatchType getMatchClassType() {
        return this.matchClassType;
    }

    public void setMatchClassType(POJOMatchType matchClassType) {
        this.matchClassType = matchClassType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public StringMatch[] getMethodMatch() {
        return this.methodMatch;
    }

    public void setMethodMatch(StringMatch[] methodMatch) {
        this.methodMatch = methodMatch;
    }

    public SplitConfig[] getSplitConfig() {
        return this.splitConfig;
    }

    public void setSplitConfig(SplitConfig[] splitConfig) {
        this.splitConfig = splitConfig;
    }

    public StringMatch getExcludes() {
        return this.excludes;
    }
}
