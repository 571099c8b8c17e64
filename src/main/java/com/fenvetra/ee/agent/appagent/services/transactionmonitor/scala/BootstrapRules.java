package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleGroup;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InstrumentationRegistrar;
import org.apache.log4j.Logger;

/**
 * What the Play and Akka rules need before they are installed: the interceptor instances that the
 * woven code of those rules reaches.
 */
class BootstrapRules {

    private final RuleGroup rules;

    BootstrapRules(Logger logger, InstrumentationRegistrar registrar) {
        this.rules = new RuleGroup(logger, registrar, BootstrapRules.class.getSimpleName());
    }

    void init() {
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new ScalaInstrumentationGuard());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new AkkaExitCallInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new RemoteProtocolTransactionDecorator());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new BytecodeInjectionInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new HeaderPropagationInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new MarkerInterceptor());
    }

    void register(Logger logger) {
        rules.apply();
        logger.debug("Scala bootstrap rules registered");
    }
}
