package com.fenvetra.protocol;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import org.w3c.dom.Element;

/** Reads the match rules of an entry point type from the agent's XML settings. */
public interface ConfigProvider {

    /** The name of the element that holds a match rule. */
    String getRuleElementName();

    /** The match rule that the element describes. */
    IMatchPointRule createRule(Element ruleElement);
}
