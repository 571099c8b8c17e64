package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchPointRegistry;

/**
 * The Play interceptors' instances that the Play match points need.
 */
final class PlayRuleSupport {

    private PlayRuleSupport() {
    }

    static void registerDefaults(MatchPointRegistry registry) {
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new PlayEntryPointInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new PlayCookiesCorrelationRetrieverInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new PlayResponseInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new PojoEntryPointInterceptor());
    }

    /**
     * The match-point registry installs each binding as it is registered and keeps none, so there
     * is nothing held here to take back before the Java Play match point is registered again.
     */
    static void clearRules(MatchPointRegistry registry) {
    }
}
