package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.spring.beans;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class SpringBeanMatchRule implements IMatchPointRule {
    private boolean excluded;
    private boolean enabled;
    private StringMatch beanID;
    private StringMatch className;
    private StringMatch businessIntf;
    private StringMatch extendsFromClass;
    private StringMatch[] methodMatchData;

    public boolean isExcluded() {
        return this.excluded;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public StringMatch getBeanID() {
        return this.beanID;
    }

    public StringMatch getClassName() {
        return this.className;
    }

    public StringMatch getBusinessIntf() {
        return this.businessIntf;
    }

    public StringMatch getExtendsFromClass() {
        return this.extendsFromClass;
    }

    public StringMatch[] getMethodMatchData() {
        return this.methodMatchData;
    }
}
