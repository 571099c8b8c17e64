package com.fenvetra.ee.agent.appagent.services.transactionmonitor.mongodb;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.ActivityDefinition;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleRegistration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Set;

public class MongoTransactionMonitor {

    // Encoded class and method names; must be initialized before the definitions are built.
    private static final String[] names = new String[] {
        xorDecode(toCharsXor("")),
        xorDecode(toCharsXor("")),
        xorDecode(toCharsXor("")),
        xorDecode(toCharsXor("")),
        xorDecode(toCharsXor("")),
        xorDecode(toCharsXor("")),
        xorDecode(toCharsXor("")),
        xorDecode(toCharsXor("")),
        xorDecode(toCharsXor(""))};

    private static final Logger logger = Logger.getLogger(xorDecode(toCharsXor("")));
    private static final ActivityDefinition definitions = buildDefinitions();
    private final RuleRegistration service;

    public MongoTransactionMonitor(BciEngineContext ctx) {
        this.service = new RuleRegistration(logger, ctx, definitions);
    }

    public void registerInterceptor() {
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new MongoDBOptionsBuilderInterceptor());
    }

    public void start() {
        service.start();
    }

    private static ActivityDefinition buildDefinitions() {
        Set<InterceptorBinding> bindingRules = new HashSet<InterceptorBinding>();
        bindingRules.add(buildInterceptorRule(names[1], names[4], MongoDBOptionsBuilderInterceptor.class));
        bindingRules.add(buildInterceptorRule(names[6], names[7], MongoDBCommandStartInterceptor.class));
        bindingRules.add(buildInterceptorRule(names[6], names[0], MongoDBCommandSucceededInterceptor.class));
        bindingRules.add(buildInterceptorRule(names[6], names[8], MongoDBCommandFailedInterceptor.class));
        bindingRules.add(buildInterceptorRule(names[5], names[3], MongoDBLastDitchCleanupInterceptor.class));

        return new ActivityDefinition(names[2], bindingRules);
    }

    private static InterceptorBinding buildInterceptorRule(String className, String methodName, Class<?> interceptorClazz) {
        StringMatch stringMatch = new StringMatch(StringMatchType.EQUALS, methodName);
        InterceptorSpec interceptorSpec = new InterceptorSpec(className, stringMatch);
        return new InterceptorBinding((ClassMatchSpec) interceptorSpec, interceptorClazz);
    }

    // First decoding step: single-character strings are pre-masked with 0x55.
    private static char[] toCharsXor(String s) {
        char[] chars = s.toCharArray();

        if (chars.length == 1) {
            final int f = 0x55;
            chars[0] = (char) (chars[0] ^ f);
        }
        return chars;
    }

    // Second decoding step: XOR with a repeating five-value key.
    private static String xorDecode(char[] chars) {
        int length = chars.length;

        for (int i = 0; i < length; i++) {
            char aChar = chars[i];
            char aNewChar = 0;

            switch(i % 5) {
                case 0: {aNewChar = (char) (aChar ^ 88); break;}
                case 1: {aNewChar = (char) (aChar ^ 28); break;}
                case 2: {aNewChar = (char) (aChar ^ 86); break;}
                case 3: {aNewChar = (char) (aChar ^ 1); break;}
                default: {aNewChar = (char) (aChar ^ 85); break;}
            }

            chars[i] = aNewChar;
        }
        return new String(chars).intern();
    }
}
