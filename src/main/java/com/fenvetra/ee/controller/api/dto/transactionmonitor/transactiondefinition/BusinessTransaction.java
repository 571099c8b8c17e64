package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public class BusinessTransaction {
    private long id;
    private String internalName;
    private MatchCriteria matchCriteria;
    private long componentId;
    private TransactionEntryPointType entryPointType;
    private long[] dataGathererConfigIds;
    private long[] async2ConfigurationIds;
    private boolean background;

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getInternalName() {
        return this.internalName;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public MatchCriteria getMatchCriteria() {
        return this.matchCriteria;
    }

    public void setMatchCriteria(MatchCriteria matchCriteria) {
        this.matchCriteria = matchCriteria;
    }

    public long getComponentId() {
        return this.componentId;
    }

    public void setComponentId(long componentId) {
        this.componentId = componentId;
    }

    public TransactionEntryPointType getEntryPointType() {
        return this.entryPointType;
    }

    public void setEntryPointType(TransactionEntryPointType entryPointType) {
        this.entryPointType = entryPointType;
    }

    public long[] getDataGathererConfigIds() {
        return this.dataGathererConfigIds;
    }

    public long[] getAsync2ConfigurationIds() {
        return this.async2ConfigurationIds;
    }

    public boolean isBackground() {
        return this.background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }
}
