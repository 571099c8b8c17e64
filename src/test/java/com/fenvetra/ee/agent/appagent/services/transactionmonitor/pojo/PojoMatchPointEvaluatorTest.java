package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Whether a method call starts a POJO business transaction: the match rule the POJO entry point checks it by. */
class PojoMatchPointEvaluatorTest
{
    static class BaseService
    {
    }

    static class OrderService extends BaseService implements Runnable
    {
        public void run()
        {
        }
    }

    final PojoMatchPointEvaluator evaluator = new PojoMatchPointEvaluator();

    static POJOMatchRule rule(POJOMatchType type, String className, String methodPrefix)
    {
        POJOMatchRule rule = new POJOMatchRule();
        rule.setMatchClassType(type);
        rule.setClassMatch(new StringMatch(StringMatchType.EQUALS, className));
        rule.setMethodMatch(new StringMatch[] {new StringMatch(StringMatchType.STARTSWITH, methodPrefix)});
        return rule;
    }

    /** As matches() checks a call on an object: the rule's class pattern with '/' read as '.'. */
    boolean matches(POJOMatchRule rule, Object invoked, String className, String method)
    {
        StringMatch classMatch = new StringMatch(rule.getClassMatch().getMatchType(), rule.getClassMatch().getMatchPattern().replace('/', '.'));
        return evaluator.matchMethod(invoked.getClass(), className, method, rule, classMatch);
    }

    @Test
    void callMatchesByClassAndMethod()
    {
        POJOMatchRule byClass = rule(POJOMatchType.MATCHES_CLASS, OrderService.class.getName().replace('.', '/'), "place");
        assertTrue(matches(byClass, new OrderService(), OrderService.class.getName(), "placeOrder"));
        assertFalse(matches(byClass, new OrderService(), OrderService.class.getName(), "cancel"));
        assertFalse(matches(byClass, new BaseService(), BaseService.class.getName(), "placeOrder"));
        assertTrue(matches(byClass, new BaseService(), OrderService.class.getName(), "placeAll"));
    }

    @Test
    void callMatchesBySuperclassOrInterface()
    {
        POJOMatchRule bySuper = rule(POJOMatchType.INHERITS_FROM_CLASS, BaseService.class.getName(), "run");
        assertTrue(matches(bySuper, new OrderService(), OrderService.class.getName(), "run"));
        assertFalse(matches(bySuper, new BaseService(), BaseService.class.getName(), "run"));

        POJOMatchRule byInterface = rule(POJOMatchType.IMPLEMENTS_INTERFACE, Runnable.class.getName(), "run");
        assertTrue(matches(byInterface, new OrderService(), OrderService.class.getName(), "run"));
        assertFalse(matches(byInterface, new BaseService(), BaseService.class.getName(), "run"));
    }
}
