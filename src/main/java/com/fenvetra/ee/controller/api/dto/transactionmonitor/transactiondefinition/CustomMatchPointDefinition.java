package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public class CustomMatchPointDefinition {
    private long id;
    private String name;
    private TransactionEntryPointType entryPointType;
    private AgentType agentType;
    private String businessTransactionName;
    private IMatchPointRule matchPointRule;
    private boolean localToAgent;

    public CustomMatchPointDefinition() {
    }

    public CustomMatchPointDefinition(String name) {
        this.name = name;
    }

    public CustomMatchPointDefinition(String name, IMatchPointRule matchPointRule) {
        this.name = name;
        this.matchPointRule = matchPointRule;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TransactionEntryPointType getEntryPointType() {
        return this.entryPointType;
    }

    public void setEntryPointType(TransactionEntryPointType entryPointType) {
        this.entryPointType = entryPointType;
    }

    public void setAgentType(AgentType agentType) {
        this.agentType = agentType;
    }

    public String getBusinessTransactionName() {
        return this.businessTransactionName;
    }

    public void setBusinessTransactionName(String businessTransactionName) {
        this.businessTransactionName = businessTransactionName;
    }

    public IMatchPointRule getMatchPointRule() {
        return this.matchPointRule;
    }

    public void setMatchPointRule(IMatchPointRule matchPointRule) {
        this.matchPointRule = matchPointRule;
    }

    public void setLocalToAgent() {
        this.localToAgent = true;
    }

    public boolean isLocalToAgent() {
        return this.localToAgent;
    }
}
