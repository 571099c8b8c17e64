package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionDiscovery;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The servlet entry point's discovery processor (its service's resolver): names the business transactions of
 * servlet requests by the servlet match rules. Keeps the rules registered for URIs by the naming configuration,
 * and the rule that matched the request the current thread serves.
 */
public class ServletListener extends AbstractTransactionDiscovery
{
    private static final Map<String, ServletMatchRule> rulesByUri = new ConcurrentHashMap<String, ServletMatchRule>();
    private static final ThreadLocal<Match> matched = new ThreadLocal<Match>();

    private final TransactionMatcher matcher;

    public ServletListener(TransactionContext3 context)
    {
        super(context);
        this.matcher = new ServletMatchRuleMatcher(context);
    }

    @Override
    protected BusinessTransactionType getBusinessTransactionType()
    {
        return BusinessTransactionType.SERVLET;
    }

    @Override
    protected TransactionEntryPointType getEntryPointType()
    {
        return TransactionEntryPointType.SERVLET;
    }

    @Override
    protected TransactionMatcher getMatcher()
    {
        return matcher;
    }

    @Override
    protected boolean matchesEntryPoint(EntryPointContext entryPointContext)
    {
        return false;
    }

    /** Forgets the rule matched on the current thread. */
    public void clear()
    {
        matched.remove();
    }

    /** Registers (or, not enabled, removes) the rule of a URI. */
    public static void registerRule(TransactionContext3 context, ServletMatchRule rule, String uri, boolean enabled)
    {
        if (uri == null)
        {
            return;
        }
        if (enabled && rule != null)
        {
            rulesByUri.put(uri, rule);
        }
        else
        {
            rulesByUri.remove(uri);
        }
    }

    public static ServletMatchRule getRule(String uri)
    {
        return uri == null ? null : rulesByUri.get(uri);
    }

    public static void onRuleMatched(TransactionContext3 context, ServletMatchRule rule, String name, boolean pathParameter)
    {
        onRuleMatched(context, rule, name, pathParameter, null);
    }

    /** Records the rule that matched the current thread's request, with the name it gave. */
    public static void onRuleMatched(TransactionContext3 context, ServletMatchRule rule, String name, boolean pathParameter, HttpRequestInfo request)
    {
        matched.set(new Match(rule, name, pathParameter, request));
    }

    public static Match getMatched()
    {
        return matched.get();
    }

    /** A servlet rule matched by a request. */
    public static final class Match
    {
        public final ServletMatchRule rule;
        public final String name;
        public final boolean pathParameter;
        public final HttpRequestInfo request;

        Match(ServletMatchRule rule, String name, boolean pathParameter, HttpRequestInfo request)
        {
            this.rule = rule;
            this.name = name;
            this.pathParameter = pathParameter;
            this.request = request;
        }
    }
}
