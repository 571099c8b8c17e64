package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption;
import com.fenvetra.ee.util.string.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendNamingRule implements BackendProperty {
    BackendIdentityOption identityOption;
    Pattern pattern;
    private int[] groupIndexes;

    public static final String defaultValue = "";

    public String getSeparator() {
        return separator;
    }

    private String separator = "";

    private static final String[] encodedStrings = {
            "",
            "",
            "",
    };

    public BackendNamingRule(BackendIdentityOption identityOption) {
        this.identityOption = identityOption;
        for (NameValuePair pair : this.identityOption.getNamingActions()) {
            if (pair.getName().equals(encodedStrings[2]))
            {
                pattern = Pattern.compile(pair.getValue());
            }
            if (pair.getName().equals(encodedStrings[0]))
            {
                groupIndexes = StringUtil.parseIntArray(pair.getValue());
            }
            if (pair.getName().equals(encodedStrings[1]))
            {
                separator = pair.getValue();
            }
        }

    }

    public String getName() {
        return identityOption.getName();
    }

    public NameValuePair[] getNamingActions() {
        return identityOption.getNamingActions();
    }

    public NameValuePair[] getNamingOptions() {
        return identityOption.getNamingOptions();
    }

    public boolean isEnabled() {
        return identityOption.isEnabled();
    }

    public Pattern getPattern() {
        return pattern;
    }

    public int[] getGroupIndexes() {
        return groupIndexes;
    }

    public String extractGroups(String hostname) {
        boolean stopLoop = AgentFlags.stopLoops;
        Matcher matcher = pattern.matcher(hostname);
        if (matcher.matches()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < groupIndexes.length; i++) {
                builder.append(matcher.group(groupIndexes[i]));
                if (i < groupIndexes.length - 1) {
                    builder.append(separator);
                }
                if (stopLoop) { break;}
            }
            return builder.toString();
        }
        return null;
    }

}
