package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.transactiondefinition;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;
import org.apache.log4j.Logger;
import java.util.Set;

public class AgentMatchPointDiscoveryConfig {
    private Set<String> excludedClasses;
    private Object namingScheme;
    private Object namingSchemeProperties;
    private boolean booleanValue;
    private CorrelationValueExtractor correlationValueExtractor;
    private Object objectValue;
    private Logger logger;

    public AgentMatchPointDiscoveryConfig(boolean booleanValue, CorrelationValueExtractor correlationValueExtractor, Object objectValue, Logger logger) {
        this.booleanValue = booleanValue;
        this.correlationValueExtractor = correlationValueExtractor;
        this.objectValue = objectValue;
        this.logger = logger;
    }

    public Set<String> getExcludedClasses() {
        return this.excludedClasses;
    }

    public Object getNamingScheme() {
        return this.namingScheme;
    }

    public Object getNamingSchemeProperties() {
        return this.namingSchemeProperties;
    }

}
