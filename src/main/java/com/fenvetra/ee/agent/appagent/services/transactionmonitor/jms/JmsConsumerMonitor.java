package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AbstractTogglableComponent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointConfigs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionMonitorConfig;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.ExitPointTypes;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class JmsConsumerMonitor extends AbstractTogglableComponent implements JmsMonitorModule {
    static {
        String[] strings = new String[6];
        CHILD_NAME = decode(toChars(""));
        LEAF_NAME = decode(toChars(""));
        ARG_TYPE = decode(toChars(""));
        CALLER_TYPE = decode(toChars(""));
        ROOT_NAME = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        messages = strings;
        logger28 = Logger.getLogger(decode(toChars("")));
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  Constants
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private final static String ROOT_NAME;
    private final static String CHILD_NAME;
    private final static String LEAF_NAME;
    private static Logger logger28;
    private final static String[] messages;
    public final static String ARG_TYPE;
    public final static String CALLER_TYPE;

    /**
     * Called when the module should start monitoring.
     * Installs the JMS bindings.
     */
    @Override
    public void start(BciEngineContext bciContext, SnapshotContext2 ssc) {
        registerConsumerRules(bciContext);
        registerProducerRules(bciContext);
        logger28.info(messages[0]);
    }

    @Override
    public void configure(TransactionMonitorConfig tmConfig, boolean toggle) {
        boolean shortCircuit = AgentFlags.shortCircuit;
        List<BackendConfigWrapper> backendConfigs = new ArrayList<BackendConfigWrapper>(tmConfig.getBackends().size());
        
        for (BackendConfigWrapper backendConfigWrapper : tmConfig.getBackends()) {
            backendConfigWrapper.configure(ExitPointTypes.JMS_FULL, ExitPointConfigs.jmsFullProperties);
            backendConfigs.add(backendConfigWrapper);
            if (shortCircuit) {
                break;
            }
        }
        JmsExitCall2.configure3(backendConfigs, toggle);
    }

    /**
     * Add the consumer interceptor bindings to the agent.
     *
     * @param bciContext a {@link BciEngineContext} instance that provides access to bytecode instrumentation
     */
    @SuppressWarnings({"ConstantConditions"})
    private void registerConsumerRules(final BciEngineContext bciContext) {
        // register the consumer interceptor
        InterceptorClassRegistryBoot.bindClass(
                JmsMessageListenerInterceptor.class.getName(),
                JmsMessageListenerInterceptor.class);
        
        // bind the interceptor to both match specs
        InterceptorSpec etSpec = new InterceptorSpec(
                messages[1],
                buildConsumerTags());
        InterceptorBinding etInterceptor = new InterceptorBinding(etSpec, JmsMessageListenerInterceptor.class);
        bciContext.getBindings().addBinding(etInterceptor);

        etSpec = new InterceptorSpec(messages[2],
                        buildConsumerTags());

        etInterceptor = new InterceptorBinding(etSpec, JmsMessageListenerInterceptor.class);
        bciContext.getBindings().addBinding(etInterceptor);

    }

    private List<ClassMatch> buildConsumerTags() {
        List<ClassMatch> rules = new ArrayList<ClassMatch>(2);
        rules.add(new ClassMatch(ARG_TYPE, messages[4], new String[]{ROOT_NAME}));
        rules.add(new ClassMatch(ARG_TYPE, messages[4], new String[]{ROOT_NAME, LEAF_NAME}));
        return rules;
    }

    /**
     * Add the producer interceptor bindings to the agent.
     *
     * @param bciContext a {@link BciEngineContext} instance that provides access to bytecode instrumentation
     */
    @SuppressWarnings({"ConstantConditions"})
    private void registerProducerRules(final BciEngineContext bciContext) {
        // register the producer interceptor
        InterceptorClassRegistryBoot.bindClass(
                JmsExitCall.class.getName(),
                JmsExitCall.class);
        
        // bind the interceptor to both match specs
        InterceptorSpec etSpec = new InterceptorSpec(
                messages[1],
                buildProducerTags());
        
        InterceptorBinding etInterceptor = new InterceptorBinding(etSpec, JmsExitCall.class);
        bciContext.getBindings().addBinding(etInterceptor);

        etSpec = new InterceptorSpec(messages[2], buildProducerTags());
        etInterceptor = new InterceptorBinding(etSpec, JmsExitCall.class);
        bciContext.getBindings().addBinding(etInterceptor);
    }

    private List<ClassMatch> buildProducerTags() {
        List<ClassMatch> rules = new ArrayList<ClassMatch>(2);
        rules.add(new ClassMatch(CALLER_TYPE, messages[4], new String[]{ROOT_NAME}));
        rules.add(new ClassMatch(CALLER_TYPE, messages[4], new String[]{ROOT_NAME, CHILD_NAME}));
        rules.add(new ClassMatch(CALLER_TYPE, messages[4], new String[]{ROOT_NAME, CHILD_NAME, messages[5]}));
        return rules;
    }
    @Override
    protected String getName() {
        return messages[3];
    }

    // first step of the string decoding: a one-character text gets an extra mask
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    // second step of the string decoding: xor with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
