package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;

/**
 * Applies the AWS exit-point rules to the engine: the AWS SDK client calls get the Amazon exit
 * interceptor.
 */
class RuleApplier {

    private final AmazonInterceptorBinder binder;

    RuleApplier(BciEngineContext context) {
        this.binder = new AmazonInterceptorBinder(context);
    }

    void apply() {
        binder.bindInterceptor();
        binder.startRegistry();
    }
}
