package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;

/**
 * The class match rule and the interceptor binding that count the instances of one class.
 */
class InstrumentationEntry {

    private final ClassMatchRule rule;
    private final InterceptorBinding binding;

    InstrumentationEntry(ClassMatchRule rule, InterceptorBinding binding) {
        this.rule = rule;
        this.binding = binding;
    }

    ClassMatchRule getRule() {
        return rule;
    }

    InterceptorBinding getBinding() {
        return binding;
    }
}
