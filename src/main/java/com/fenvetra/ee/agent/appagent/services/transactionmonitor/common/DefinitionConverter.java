package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.HotspotListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DefinitionContextListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDefinitionContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchRule;

/**
 * Turns the POJO transaction definition that a hotspot listener of a woven method carries into the custom
 * match point definition that the match point resolver matches the method's calls with.
 */
final class DefinitionConverter
{
    private DefinitionConverter()
    {
    }

    /**
     * Whether the listener carries a definition context to convert: one that names its class and method,
     * or any context when {@code ignoreIncomplete}; with {@code requireDefinition}, only one holding its definition.
     */
    static boolean isConvertible(HotspotListener listener, boolean ignoreIncomplete, boolean requireDefinition)
    {
        if (!(listener instanceof DefinitionContextListener)) {
            return false;
        }
        TransactionDefinitionContext context = ((DefinitionContextListener) listener).getContext();
        if (context == null || (requireDefinition && context.getDefinition() == null)) {
            return false;
        }
        return ignoreIncomplete || (context.getPojoClassName() != null && context.getPojoMethodName() != null);
    }

    /** The POJO match point definition of the listener's class and method. */
    static CustomMatchPointDefinition toDefinition(HotspotListener listener)
    {
        TransactionDefinitionContext context = ((DefinitionContextListener) listener).getContext();
        POJOMatchRule rule = new POJOMatchRule();
        rule.setEnabled(true);
        rule.setMatchClassType(context.getMatchType());
        rule.setClassMatch(new StringMatch(StringMatchType.EQUALS, context.getPojoClassName()));
        rule.setMethodMatch(new StringMatch[] { new StringMatch(StringMatchType.EQUALS, context.getPojoMethodName()) });
        CustomMatchPointDefinition definition = new CustomMatchPointDefinition(context.getPojoClassName() + "." + context.getPojoMethodName(), rule);
        definition.setEntryPointType(TransactionEntryPointType.POJO);
        return definition;
    }
}
