package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.ActivityProducerConsumerConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityNamingRule;

/**
 * Makes the options of the interceptors that a custom activity configuration binds: which of them
 * names the activity by the naming rules, starts the transaction, or tracks an exit call.
 */
final class InterceptorOptionsFactory
{
    private InterceptorOptionsFactory()
    {
    }

    static InterceptorOptions forActivityProducer(ActivityProducerConsumerConfiguration config, CustomActivityNamingRule[] namingRules)
    {
        InterceptorOptions options = named(namingRules);
        options.setExitCall(true);
        options.setExitPointName(exitPointName(config));
        return options;
    }

    static InterceptorOptions forMultiExit(ActivityProducerConsumerConfiguration config)
    {
        InterceptorOptions options = new InterceptorOptions();
        options.setExitCall(true);
        options.setExitPointName(exitPointName(config));
        return options;
    }

    static InterceptorOptions forExitPoint(ActivityProducerConsumerConfiguration config, CustomActivityNamingRule[] namingRules)
    {
        InterceptorOptions options = named(namingRules);
        options.setExitCall(true);
        options.setExitPointName(exitPointName(config));
        return options;
    }

    static InterceptorOptions forActivityExit(ActivityProducerConsumerConfiguration config, CustomActivityNamingRule[] namingRules)
    {
        InterceptorOptions options = named(namingRules);
        options.setExitCall(true);
        options.setExitPointName(exitPointName(config));
        return options;
    }

    static InterceptorOptions forResultCache(ActivityProducerConsumerConfiguration config, CustomActivityNamingRule[] namingRules)
    {
        return named(namingRules);
    }

    static InterceptorOptions forTransactionMonitor(ActivityProducerConsumerConfiguration config, CustomActivityNamingRule[] namingRules)
    {
        return named(namingRules);
    }

    static InterceptorOptions forPojoDemarcator(ActivityProducerConsumerConfiguration config, CustomActivityNamingRule[] namingRules)
    {
        InterceptorOptions options = named(namingRules);
        options.setEntryPoint(true);
        options.setCreateTransaction(true);
        return options;
    }

    static InterceptorOptions forPojoCorrelation(ActivityProducerConsumerConfiguration config, CustomActivityNamingRule[] namingRules)
    {
        return named(namingRules);
    }

    /** The correlation options of a POJO entry point: its entry interceptor's options are their parent. */
    static InterceptorOptions forPojoEntryCorrelation(InterceptorOptions entryOptions, ActivityProducerConsumerConfiguration config,
                                                      CustomActivityNamingRule[] namingRules)
    {
        InterceptorOptions options = named(namingRules);
        options.setParent(entryOptions);
        return options;
    }

    static InterceptorOptions forMultithreadedTransaction(ActivityProducerConsumerConfiguration config, CustomActivityNamingRule[] namingRules)
    {
        InterceptorOptions options = named(namingRules);
        options.setCreateTransaction(config.isStartMultithreadedTransaction());
        return options;
    }

    static InterceptorOptions forActivityEntry(ActivityProducerConsumerConfiguration config, CustomActivityNamingRule[] namingRules)
    {
        InterceptorOptions options = named(namingRules);
        options.setEntryPoint(true);
        return options;
    }

    /** The name of the exit point the configuration defines, if it defines one. */
    private static String exitPointName(ActivityProducerConsumerConfiguration config)
    {
        return config.getExitPointDefinition() == null ? null : config.getExitPointDefinition().getName();
    }

    /** Options that name the activity by the naming rules, or by default when there are none. */
    private static InterceptorOptions named(CustomActivityNamingRule[] namingRules)
    {
        boolean hasRules = namingRules != null && namingRules.length > 0;
        InterceptorOptions options = new InterceptorOptions();
        options.setNamingRules(namingRules);
        options.setUseNamingRules(hasRules);
        options.setUseDefaultNaming(!hasRules);
        return options;
    }
}
