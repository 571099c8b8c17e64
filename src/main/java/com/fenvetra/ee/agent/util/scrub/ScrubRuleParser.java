package com.fenvetra.ee.agent.util.scrub;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the scrub rules of the agent's configuration: the text of each {@code scrub-rule}
 * element, a regular expression for the names of sensitive values.
 */
public final class ScrubRuleParser {

    static final String RULE_ELEMENT = "scrub-rule";

    private ScrubRuleParser() {
    }

    /** @throws IllegalArgumentException for a rule that is no regular expression */
    public static Set<String> parse(Element root) {
        Set<String> rules = new LinkedHashSet<String>();
        NodeList nodes = root.getElementsByTagName(RULE_ELEMENT);
        for (int i = 0; i < nodes.getLength(); i++) {
            String rule = nodes.item(i).getTextContent();
            if (rule == null || rule.trim().length() == 0) {
                continue;
            }
            rule = rule.trim();
            try {
                Pattern.compile(rule);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException(rule, e);
            }
            rules.add(rule);
        }
        return rules;
    }
}
