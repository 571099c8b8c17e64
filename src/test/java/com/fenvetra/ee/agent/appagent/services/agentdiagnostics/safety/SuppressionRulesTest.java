package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import org.apache.log4j.Level;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The safety rules as the error collection service starts them (new SuppressionRules(configManager, ...)).
 * The safety settings' property names are empty strings, so the controller's settings never reach
 * SafetyConfig; and AgentErrorHandler counts every logger as omitted from tracking (a name contains "").
 */
class SuppressionRulesTest
{
    static final List<Object> registered = new ArrayList<Object>();

    static SuppressionRules start()
    {
        registered.clear();
        IConfigManager configManager = (IConfigManager) Proxy.newProxyInstance(IConfigManager.class.getClassLoader(),
                new Class<?>[] {IConfigManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("registerConfigPropertyChangeListener"))
                    {
                        registered.add(args[args.length - 1]);
                    }
                    return null;
                });
        return new SuppressionRules(configManager, null, null);
    }

    @Test
    void startedRulesLogAnErrorOnceAndSuppressItsRuleAtTheThreshold()
    {
        SafetyConfig.getInstance().reset();
        SuppressionRules rules = start();
        assertTrue(SuppressionRules.isActive());
        assertEquals(List.of(SafetyConfig.getInstance()), registered);

        short first = rules.reportError(new ErrorInfo("log", "java.lang.Error"), 7, Level.ERROR);
        assertTrue(SuppressionRules.isLoggable(first));
        assertTrue(SuppressionRules.isWithinRuleThreshold(first));
        short again = rules.reportError(new ErrorInfo("log", "java.lang.Error"), 7, Level.ERROR);
        assertFalse(SuppressionRules.isLoggable(again));
        assertTrue(SuppressionRules.isLoggable(rules.reportError(new ErrorInfo("log", "java.lang.Exception"), 8, Level.ERROR)));

        for (int i = 2; i < SafetyConfig.DEFAULT_THRESHOLD; i++)
        {
            rules.suppressRule(7);
        }
        assertFalse(SuppressionRules.isWithinRuleThreshold(rules.reportError(new ErrorInfo("log", "x"), 7, Level.ERROR)));
        assertSame(rules, SafetyFacade.agentHook);
    }

    @Test
    void facadeStopsOnceARuleIsSuppressedAndNotWhenThresholdIsDisabled()
    {
        SafetyConfig.getInstance().reset();
        start();
        SafetyFacade.setActive(true);
        for (int i = 1; i < SafetyConfig.DEFAULT_THRESHOLD; i++)
        {
            SafetyFacade.applyRuleId(3);
        }
        assertTrue(SafetyFacade.active);
        SafetyFacade.applyRuleId(3);
        assertFalse(SafetyFacade.active);

        SafetyConfig.getInstance().disable();
        SafetyFacade.setActive(true);
        for (int i = 0; i <= SafetyConfig.DEFAULT_THRESHOLD; i++)
        {
            SafetyFacade.applyRuleId(4);
        }
        assertTrue(SafetyFacade.active);
        SafetyConfig.getInstance().reset();
    }
}
