package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.transactiondefinition;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ExcludeRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MatchPointDiscoveryConfig;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * The discovery config the agent parsed from its own match point XML: whether discovery is on,
 * the extractor that names discovered transactions, and the exclude rules.
 */
public class AgentMatchPointDiscoveryConfig extends MatchPointDiscoveryConfig {
    private final Set<String> excludedClasses = new HashSet<String>();
    private final boolean enabled;
    private final ExcludeRule[] excludeRules;
    private final Logger logger;

    public AgentMatchPointDiscoveryConfig(boolean enabled, CorrelationValueExtractor correlationValueExtractor,
                                          ExcludeRule[] excludeRules, Logger logger) {
        this.enabled = enabled;
        setNamingScheme(correlationValueExtractor);
        this.excludeRules = excludeRules == null ? new ExcludeRule[0] : excludeRules;
        this.logger = logger;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    public Set<String> getExcludedClasses() {
        return this.excludedClasses;
    }

    @Override
    public ExcludeRule[] getExcludes() {
        return this.excludeRules;
    }
}
