package com.fenvetra.protocol;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchRule;
import org.w3c.dom.Element;

/** Reads a match rule as a class and method match: a custom match point on plain Java calls. */
public class DefaultConfigProvider implements ConfigProvider {
    private static final ConfigProvider instance = new DefaultConfigProvider();

    public DefaultConfigProvider() {
    }

    public static ConfigProvider getInstance() {
        return instance;
    }

    public String getRuleElementName() {
        return "match-rule";
    }

    public IMatchPointRule createRule(Element ruleElement) {
        POJOMatchRule rule = new POJOMatchRule();
        rule.setEnabled(Boolean.parseBoolean(ruleElement.getAttribute("enabled")));
        rule.setDisplayName(ruleElement.getAttribute("name"));
        rule.setClassMatch(match(ruleElement, "class-match-type", "class"));
        rule.setMethodMatch(new StringMatch[]{match(ruleElement, "method-match-type", "method")});
        return rule;
    }

    // the match of the pattern attribute, by the match type attribute (exact when none)
    private static StringMatch match(Element ruleElement, String typeAttribute, String patternAttribute) {
        String type = ruleElement.getAttribute(typeAttribute);
        return new StringMatch(type.length() == 0 ? StringMatchType.EQUALS : StringMatchType.valueOf(type),
                ruleElement.getAttribute(patternAttribute));
    }

}
