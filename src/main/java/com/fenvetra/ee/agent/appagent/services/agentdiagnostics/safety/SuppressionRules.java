package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorReporter;
import com.fenvetra.ee.util.javaspecific.ValueHolder;
import com.fenvetra.ee.util.spi.TaskScheduler;

/**
 * Suppresses the rules (instrumentation points) whose errors reach the safety threshold, and
 * reads the result of reporting an agent error: whether the error may be logged and whether its
 * rule is still within the threshold.
 */
public class SuppressionRules
{
    /** Bit of a report result: the error may be logged. */
    public static final short LOGGABLE = 1;

    /** Bit of a report result: the error's rule reached the threshold. */
    public static final short OVER_RULE_THRESHOLD = 2;

    private static volatile boolean active;

    private final ConcurrentMap<Integer, AtomicInteger> ruleErrors = new ConcurrentHashMap<Integer, AtomicInteger>();

    private final java.util.Set<ErrorInfo> loggedErrors = ConcurrentHashMap.newKeySet();

    public SuppressionRules(IConfigManager configManager, ErrorReporter errorReporter, TaskScheduler taskScheduler)
    {
        active = true;
        SafetyFacade.initialize(this);
        SafetyConfig.getInstance().registerListener(configManager);
    }

    public static boolean isActive()
    {
        return active;
    }

    public static boolean isLoggable(short reportResult)
    {
        return (reportResult & LOGGABLE) != 0;
    }

    public static boolean isWithinRuleThreshold(short reportResult)
    {
        return (reportResult & OVER_RULE_THRESHOLD) == 0;
    }

    /** Counts an error of the rule; once the rule reaches the threshold it joins the suppressed rules. */
    public boolean suppress(int ruleIndex, ValueHolder<Integer> suppressed)
    {
        if (suppressRule(ruleIndex))
        {
            suppressed.add(Integer.valueOf(ruleIndex));
            return true;
        }
        return false;
    }

    /** Counts an error of the rule; true once the rule's errors reach the threshold. */
    public boolean suppressRule(int ruleId)
    {
        SafetyConfig config = SafetyConfig.getInstance();
        if (!config.isThresholdEnabled())
        {
            return false;
        }
        AtomicInteger count = ruleErrors.get(ruleId);
        if (count == null)
        {
            AtomicInteger created = new AtomicInteger();
            count = ruleErrors.putIfAbsent(ruleId, created);
            if (count == null)
            {
                count = created;
            }
        }
        return count.incrementAndGet() >= config.getMaxErrors();
    }

    /**
     * The result of reporting an agent error: loggable the first time its logger and exception class are
     * seen, and over the rule threshold once the errors of its rule reach the threshold.
     */
    public short reportError(ErrorInfo error, int ruleId, org.apache.log4j.Level level)
    {
        short result = 0;
        if (loggedErrors.add(error))
        {
            result |= LOGGABLE;
        }
        if (suppressRule(ruleId))
        {
            result |= OVER_RULE_THRESHOLD;
        }
        return result;
    }

    public void reset()
    {
        ruleErrors.clear();
    }

    public void flush()
    {
        ruleErrors.clear();
    }
}
