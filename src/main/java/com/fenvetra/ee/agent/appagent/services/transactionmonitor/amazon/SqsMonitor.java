package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.ActivityDefinition;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleRegistration;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Hooks the SQS client: sent messages and batches carry the correlation id, receives ask for the
 * attribute it travels in. The entry point itself is bound by the custom match rules it resolves.
 */
public class SqsMonitor {

    private static final Logger logger = Logger.getLogger(SqsMonitor.class);
    private static final String CLIENT_CLASS = "com.amazonaws.services.sqs.AmazonSQSClient";

    private final BciEngineContext context;
    private RuleRegistration registration;

    public SqsMonitor(BciEngineContext context) {
        this.context = context;
    }

    public void initialize() {
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new SqsEntryPointInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new SqsExitPointInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new SqsSendMessageBatchExitInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new SQSMessageAttributeInterceptor());

        Set<InterceptorBinding> bindings = new HashSet<InterceptorBinding>();
        bindings.add(binding("sendMessage", SqsExitPointInterceptor.class));
        bindings.add(binding("sendMessageBatch", SqsSendMessageBatchExitInterceptor.class));
        bindings.add(binding("receiveMessage", SQSMessageAttributeInterceptor.class));
        registration = new RuleRegistration(logger, context, new ActivityDefinition("SQS", bindings));
    }

    public void activate() {
        registration.register();
    }

    private static InterceptorBinding binding(String methodName, Class<?> interceptorClass) {
        return new InterceptorBinding(new InterceptorSpec(CLIENT_CLASS, new String[] {methodName}), interceptorClass);
    }
}
