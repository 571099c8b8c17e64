package com.fenvetra.ee.agent.appagent.services.multiagentmanager;

/**
 * Replaces text in the agent configuration XML. The substitution is given as {@code old=new}; each occurrence of
 * {@code old} in a line becomes {@code new}.
 */
public class AgentConfigXMLEditor implements XMLEditor {

    private final String target;
    private final String replacement;

    public AgentConfigXMLEditor(String substitution) {
        int eq = substitution.indexOf('=');
        if (eq <= 0) {
            throw new IllegalArgumentException(substitution);
        }
        this.target = substitution.substring(0, eq);
        this.replacement = substitution.substring(eq + 1);
    }

    public String edit(String line) {
        return line.replace(target, replacement);
    }
}
