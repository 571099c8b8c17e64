package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ejb;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class EJBMatchRule implements IMatchPointRule {
    private boolean excluded;
    private boolean enabled;
    private EJBType ejbType;
    private StringMatch ejbName;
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

    public EJBType getEjbType() {
        return this.ejbType;
    }

    public StringMatch getEjbName() {
        return this.ejbName;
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
