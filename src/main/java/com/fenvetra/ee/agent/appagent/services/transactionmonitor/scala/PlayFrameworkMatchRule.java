package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchRule;

/**
 * The match rule of the Java Play controller actions.
 */
class PlayFrameworkMatchRule extends POJOMatchRule {

    static PlayFrameworkMatchRule getJavaPlayMatchRule() {
        PlayFrameworkMatchRule rule = new PlayFrameworkMatchRule();
        rule.setEnabled(true);
        rule.setDisplayName("Java Play actions");
        return rule;
    }
}
