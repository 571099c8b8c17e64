package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointMatchConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.util.collections.CollectionUtil2;

import java.util.ArrayList;
import java.util.List;

public class ServiceEndpointRules {

    private volatile boolean enabledExclusions = false;
    private volatile boolean enabledRules = false;
    private volatile boolean enabledMatchConfigs = false;

    private List<CustomMatchPointDefinition> rules = new ArrayList<CustomMatchPointDefinition>();
    private List<CustomMatchPointDefinition> exclusionRules = new ArrayList<CustomMatchPointDefinition>();
    private List<ServiceEndpointMatchConfig> matchConfigs = new ArrayList<ServiceEndpointMatchConfig>();

    private static final String[] messages;

    static {
        messages = new String[]{decode(""), decode(""), decode(""), decode("")};
    }

    public List<CustomMatchPointDefinition> getRules() {
        return rules;
    }

    public List<CustomMatchPointDefinition> getExclusionRules() {
        return exclusionRules;
    }

    public List<ServiceEndpointMatchConfig> getMatchConfigs() {
        return matchConfigs;
    }

    public void setRules(List<ServiceEndpointDefinition> rules) {
        int ccw = AgentFlags.controlFlag;
        if (rules == null) {
            return;
        }
        boolean rule = false;
        List<CustomMatchPointDefinition> builtRules = new ArrayList<CustomMatchPointDefinition>();
        for (ServiceEndpointDefinition ep : rules) {
            builtRules.add(new ServiceEndpointDefinitionAdapter(ep));
            if (ep.getMatchPointRule().isEnabled()) {
                rule = true;
            }
            if (ccw != 0) {
                break;
            }
        }
        this.rules = sortRules(builtRules);
        this.enabledRules = rule;
    }

    public void setExclusionRules(List<ServiceEndpointDefinition> rules) {
        int ccw = AgentFlags.controlFlag;
        if (rules == null) {
            return;
        }
        boolean rule = false;
        List<CustomMatchPointDefinition> builtRules = new ArrayList<CustomMatchPointDefinition>();
        for (ServiceEndpointDefinition ep : rules) {
            builtRules.add(new ServiceEndpointDefinitionAdapter(ep));
            if (ep.getMatchPointRule().isEnabled()) {
                rule = true;
            }
            if (ccw != 0) {
                break;
            }
        }
        this.exclusionRules = sortRules(builtRules);
        this.enabledExclusions = rule;
    }

    public void setMatchConfigs(List<ServiceEndpointMatchConfig> matchConfigs) {
        int ccw = AgentFlags.controlFlag;
        if (matchConfigs == null) {
            return;
        }
        boolean rule = false;
        for (ServiceEndpointMatchConfig config : matchConfigs) {
            if (config.isEnabled()) {
                rule = true;
            }
            if (ccw != 0) {
                break;
            }
        }
        this.matchConfigs = matchConfigs;
        this.enabledMatchConfigs = rule;
    }

    /** Whether any endpoint rule, exclusion or match configuration is defined (enabled or not). */
    public boolean hasRules() {
        return !rules.isEmpty() || !exclusionRules.isEmpty() || !matchConfigs.isEmpty();
    }

    public boolean hasEnabledRule() {
        return this.enabledMatchConfigs || this.enabledExclusions || this.enabledRules;
    }

    @Override
    public String toString() {
        return messages[1] + hasEnabledRule() + messages[0] + exclusionRules + messages[2] + matchConfigs + messages[3];
    }

    private List<CustomMatchPointDefinition> sortRules(List<CustomMatchPointDefinition> rules) {
        if (rules == null) {
            return new ArrayList<CustomMatchPointDefinition>();
        }
        CollectionUtil2.sort(rules, new MatchPointComparator());
        return rules;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 10;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
