package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/** Struts actions are matched by their action class and method, as POJO rules are. */
public class StrutsActionRuleMatcher extends com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoMatchPointEvaluator {

    public StrutsActionRuleMatcher() {
    }

}
