package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AbstractTogglableComponent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointConfigs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionMonitorConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.CommonErrorInterceptor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.ExitPointTypes;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class JmsTransactionMonitorService extends AbstractTogglableComponent implements JmsMonitorModule, ServicePropertyListener {
    
    private static final Logger logger27;
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  Constants
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static final String[] STRINGS;
    public static final String PROPERTY_NAME;
    public static final String NAME;
    public static final String METHOD_NAME;
    public static final String ARG_TYPE;
    public static final String RETURN_TYPE;
    public static final String CONSUMER_CLASS;
    public static final String PRODUCER_CLASS;
    public static final String HTTP_PACKAGE;
    public static final String ERROR_PACKAGE;
    public static final String ON_MESSAGE_METHOD;
    public static final String ANY_ARG;
    public static final String RECEIVE_METHOD;
    public static final String SEND_METHOD;
    public static final String CALLER_TYPE;

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  Member Variables
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private BciEngineContext agentContext;
    private JmsConsumerMonitor consumerMonitor = new JmsConsumerMonitor();
    private com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon.SqsMonitor amazonMonitor;
    private static volatile Set<String> excludedNames;
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  Class Initializer
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    static {
        String[] strings = new String[15];
        NAME = decode(toChars(""));
        ANY_ARG = decode(toChars(""));
        ON_MESSAGE_METHOD = decode(toChars(""));
        CONSUMER_CLASS = decode(toChars(""));
        PRODUCER_CLASS = decode(toChars(""));
        METHOD_NAME = decode(toChars(""));
        PROPERTY_NAME = decode(toChars(""));
        RETURN_TYPE = decode(toChars(""));
        RECEIVE_METHOD = decode(toChars(""));
        SEND_METHOD = decode(toChars(""));
        ARG_TYPE = decode(toChars(""));
        HTTP_PACKAGE = decode(toChars(""));
        ERROR_PACKAGE = decode(toChars(""));
        CALLER_TYPE = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        strings[14] = decode(toChars(""));
        STRINGS = strings;
        logger27 = Logger.getLogger(decode(toChars("")));
        excludedNames = Collections.EMPTY_SET;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  Public Methods
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void configure(TransactionMonitorConfig tmConfig, boolean toggle) {
        boolean shortCircuit = AgentFlags.shortCircuit;
        List<BackendConfigWrapper> backendConfigs = new ArrayList<BackendConfigWrapper>(tmConfig.getBackends().size());
        
        for (BackendConfigWrapper backendConfigWrapper : tmConfig.getBackends()) {
            backendConfigWrapper.configure(ExitPointTypes.JMS, ExitPointConfigs.jmsProperties);
            backendConfigs.add(backendConfigWrapper);
            if (shortCircuit) {
                break;
            }
        }
        JmsExitCall.configure2(backendConfigs, toggle);
    }
    
    @Override
    public void init(ConfigData configData, IConfigManager configManager) {
        consumerMonitor.init(configData, configManager);
        configManager.registerConfigPropertyChangeListener(STRINGS[5], PROPERTY_NAME, this);
    }

    /**
     * Called when the module should start monitoring.
     * Installs the JMS bindings.
     */
    @Override
    public void start(BciEngineContext bciContext, SnapshotContext2 ssc) {
        // store our JMS BCIEngine context
        this.agentContext = bciContext;
        

        registerSendRules();
        registerHttpRules();
        bindFastInterceptor();
        registerErrorRules();
    }


    private void bindFastInterceptor() {
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JmsEntryMarkerInterceptor());
    }

    private void registerErrorRules() {
        
        ClassMatchPoint errorMatch;
        
        errorMatch = new ClassMatchPoint(STRINGS[8], new StringMatch(StringMatchType.INLIST, ERROR_PACKAGE));
        InterceptorBinding errorInterceptor = new InterceptorBinding(errorMatch, CommonErrorInterceptor.class);
        this.agentContext.getBindings().addBinding(errorInterceptor);
        
        errorMatch = new ClassMatchPoint(STRINGS[6], new StringMatch(StringMatchType.INLIST, ERROR_PACKAGE));
        errorInterceptor = new InterceptorBinding(errorMatch, CommonErrorInterceptor.class);
        this.agentContext.getBindings().addBinding(errorInterceptor);
        
        errorMatch = new ClassMatchPoint(STRINGS[7], new StringMatch(StringMatchType.INLIST, ERROR_PACKAGE));
        errorInterceptor = new InterceptorBinding(errorMatch, CommonErrorInterceptor.class);
        this.agentContext.getBindings().addBinding(errorInterceptor);
    }

    private void registerHttpRules() {
        
        InterceptorClassRegistryBoot.bindClass(
                JmsExitPointDelegate.class.getName(),
                JmsExitPointDelegate.class);
        
        ClassMatchPoint httpMatch;
        httpMatch = new ClassMatchPoint(STRINGS[2], new StringMatch(StringMatchType.INLIST, HTTP_PACKAGE));
        InterceptorBinding httpInterceptor = new InterceptorBinding(httpMatch, JmsExitPointDelegate.class);
        this.agentContext.getBindings().addBinding(httpInterceptor);

        httpMatch = new ClassMatchPoint(STRINGS[0], new StringMatch(StringMatchType.INLIST, HTTP_PACKAGE));
        httpInterceptor = new InterceptorBinding(httpMatch, JmsExitPointDelegate.class);
        this.agentContext.getBindings().addBinding(httpInterceptor);

        httpMatch = new ClassMatchPoint(STRINGS[4], new StringMatch(StringMatchType.INLIST, HTTP_PACKAGE));
        httpInterceptor = new InterceptorBinding(httpMatch, JmsExitPointDelegate.class);
        this.agentContext.getBindings().addBinding(httpInterceptor);
        
        httpMatch = new ClassMatchPoint(STRINGS[1], new StringMatch(StringMatchType.INLIST, HTTP_PACKAGE));
        httpInterceptor = new InterceptorBinding(httpMatch, JmsExitPointDelegate.class);
        this.agentContext.getBindings().addBinding(httpInterceptor);

        InterceptorSpec httpSpec = new InterceptorSpec(STRINGS[3], new StringMatch(StringMatchType.INLIST, HTTP_PACKAGE));
        httpInterceptor = new InterceptorBinding(httpSpec, JmsExitPointDelegate.class);
        this.agentContext.getBindings().addBinding(httpInterceptor);

    }

    @Override
    public void stop() {
        throw new UnsupportedOperationException();
    }

    /**
     * register Producer and Consumer interceptors with the interceptor class registry
     * register producer interceptor on its match points
     * register consumer interceptor on its match points
     */
    @SuppressWarnings({"ConstantConditions"})
    private void registerSendRules() {
        
        // register the producer interceptor
        InterceptorClassRegistryBoot.bindClass(
                JmsExitCallDetailsInterceptor.class.getName(),
                JmsExitCallDetailsInterceptor.class);
        
        // register the consumer interceptor
        InterceptorClassRegistryBoot.bindClass(
                JmsExitPointDelegate.class.getName(),
                JmsExitPointDelegate.class);
        
        // easing long lines below
        ClassMatchPoint match;
        InterceptorSpec spec;
        InterceptorBinding binding;
        
        match = new ClassMatchPoint(STRINGS[14], buildPlainRules());
        binding = new InterceptorBinding(match, JmsExitCallDetailsInterceptor.class);
        this.agentContext.getBindings().addBinding(binding);

        match = new ClassMatchPoint(STRINGS[11], buildPlainRules());
        binding = new InterceptorBinding(match, JmsExitCallDetailsInterceptor.class);
        this.agentContext.getBindings().addBinding(binding);

        spec = new InterceptorSpec(STRINGS[13], buildPlainRules());
        binding = new InterceptorBinding(spec, JmsExitCallDetailsInterceptor.class);
        this.agentContext.getBindings().addBinding(binding);

        match = new ClassMatchPoint(STRINGS[14], applyNameToAll(buildPlainRules()));
        binding = new InterceptorBinding(match, JmsExitCallDetailsInterceptor.class);
        this.agentContext.getBindings().addBinding(binding);

        match = new ClassMatchPoint(STRINGS[14], applyNameToAll(buildReceiveRules()));
        binding = new InterceptorBinding(match, JmsExitPointDelegate.class);
        this.agentContext.getBindings().addBinding(binding);

        match = new ClassMatchPoint(STRINGS[12], buildSingleReceiveRule());
        binding = new InterceptorBinding(match, JmsExitPointDelegate.class);
        this.agentContext.getBindings().addBinding(binding);

        match = new ClassMatchPoint(STRINGS[14], buildReceiveRules());
        binding = new InterceptorBinding(match, JmsExitPointDelegate.class);
        this.agentContext.getBindings().addBinding(binding);
        
        match = new ClassMatchPoint(STRINGS[11], buildReceiveRules());
        binding = new InterceptorBinding(match, JmsExitPointDelegate.class);
        this.agentContext.getBindings().addBinding(binding);
        
        spec = new InterceptorSpec(STRINGS[13], buildReceiveRules());
        binding = new InterceptorBinding(spec, JmsExitPointDelegate.class);
        this.agentContext.getBindings().addBinding(binding);
        
        match = new ClassMatchPoint(STRINGS[14], buildPlainAltRules());
        binding = new InterceptorBinding(match, JmsExitCallDetailsInterceptor.class);
        this.agentContext.getBindings().addBinding(binding);
        
        match = new ClassMatchPoint(STRINGS[11], buildPlainAltRules());
        binding = new InterceptorBinding(match, JmsExitCallDetailsInterceptor.class);
        this.agentContext.getBindings().addBinding(binding);
        
        spec = new InterceptorSpec(STRINGS[13], buildPlainAltRules());
        binding = new InterceptorBinding(spec, JmsExitCallDetailsInterceptor.class);
        this.agentContext.getBindings().addBinding(binding);
        
        match = new ClassMatchPoint(STRINGS[14], buildProducerRulesA());
        binding = new InterceptorBinding(match, JmsExitPointDelegate.class);
        this.agentContext.getBindings().addBinding(binding);

        match = new ClassMatchPoint(STRINGS[11], buildProducerRulesA());
        binding = new InterceptorBinding(match, JmsExitPointDelegate.class);
        this.agentContext.getBindings().addBinding(binding);

        spec = new InterceptorSpec(STRINGS[13], buildProducerRulesA());
        binding = new InterceptorBinding(spec, JmsExitPointDelegate.class);
        this.agentContext.getBindings().addBinding(binding);
        
        
        match = new ClassMatchPoint(STRINGS[10], buildPlainAltRules());
        binding = new InterceptorBinding(match, JmsExitCallDetailsInterceptor.class);
        this.agentContext.getBindings().addBinding(binding);
        match = new ClassMatchPoint(STRINGS[10], buildProducerRulesA());
        binding = new InterceptorBinding(match, JmsExitPointDelegate.class);
        this.agentContext.getBindings().addBinding(binding);
        
        match = new ClassMatchPoint(STRINGS[9], buildPlainRules());
        binding = new InterceptorBinding(match, JmsExitCallDetailsInterceptor.class);
        this.agentContext.getBindings().addBinding(binding);
        match = new ClassMatchPoint(STRINGS[9], buildSendRules());
        binding = new InterceptorBinding(match, JmsExitPointDelegate.class);
        this.agentContext.getBindings().addBinding(binding);
    }

    /**
     * appends CALLER_TYPE to each rule of a list.
     *
     * @param rules list of rules to append CALLER_TYPE to.
     * @return the appended list
     */
    private List<ClassMatch> applyNameToAll(List<ClassMatch> rules) {
        boolean shortCircuit = AgentFlags.shortCircuit;
        for (int i = 0; i < rules.size(); i++) {
            rules.get(i).addArgument(CALLER_TYPE);
            if (shortCircuit) {
                break;
            }
        }
        return rules;
    }

    /**
     * The different rules for receive methods
     *
     * @return List of ClassMatch objects describing the "receive" methods
     */
    private List<ClassMatch> buildReceiveRules() {
        List<ClassMatch> rules;
        rules = new ArrayList<ClassMatch>(2);

        ClassMatch rule_1 = new ClassMatch(CONSUMER_CLASS, METHOD_NAME);
        rule_1.addArgument(ON_MESSAGE_METHOD);
        rule_1.addArgument(ANY_ARG);
        rule_1.addArgument(ARG_TYPE);
        rule_1.addArgument(ARG_TYPE);
        rule_1.addArgument(RETURN_TYPE);
        rules.add(rule_1);

        ClassMatch rule_2 = new ClassMatch(CONSUMER_CLASS, METHOD_NAME);
        rule_2.addArgument(ON_MESSAGE_METHOD);
        rule_2.addArgument(ANY_ARG);
        rules.add(rule_2);
        return rules;
    }

    /**
     * The different rules for send methods
     *
     * @return List of ClassMatch objects describing the "send" methods
     */
    private List<ClassMatch> buildSendRules() {
        List<ClassMatch> rules;
        rules = new ArrayList<ClassMatch>(2);
        ClassMatch rule_1 = new ClassMatch(CONSUMER_CLASS, METHOD_NAME);
        rule_1.addArgument(SEND_METHOD);
        rule_1.addArgument(ANY_ARG);
        rule_1.addArgument(ARG_TYPE);
        rule_1.addArgument(ARG_TYPE);
        rule_1.addArgument(RETURN_TYPE);
        rules.add(rule_1);

        ClassMatch rule_2 = new ClassMatch(CONSUMER_CLASS, METHOD_NAME);
        rule_2.addArgument(SEND_METHOD);
        rule_2.addArgument(ANY_ARG);
        rules.add(rule_2);
        return rules;
    }

    private List<ClassMatch> buildProducerRulesA() {
        List<ClassMatch> rules;
        rules = new ArrayList<ClassMatch>(2);
        ClassMatch rule_1 = new ClassMatch(PRODUCER_CLASS, METHOD_NAME);
        rule_1.addArgument(RECEIVE_METHOD);
        rule_1.addArgument(ANY_ARG);
        rule_1.addArgument(ARG_TYPE);
        rule_1.addArgument(ARG_TYPE);
        rule_1.addArgument(RETURN_TYPE);
        rules.add(rule_1);

        ClassMatch rule_2 = new ClassMatch(PRODUCER_CLASS, METHOD_NAME);
        rule_2.addArgument(RECEIVE_METHOD);
        rule_2.addArgument(ANY_ARG);
        rules.add(rule_2);

        return rules;
    }

    private List<ClassMatch> buildSingleReceiveRule() {
        List<ClassMatch> rules;
        rules = new ArrayList<ClassMatch>(1);

        ClassMatch rule_1 = new ClassMatch(CONSUMER_CLASS, METHOD_NAME);
        rule_1.addArgument(ON_MESSAGE_METHOD);
        rule_1.addArgument(ANY_ARG);
        rules.add(rule_1);

        return rules;
    }


    private List<ClassMatch> buildPlainRules() {
        List<ClassMatch> rules;
        rules = new ArrayList<ClassMatch>(2);
        ClassMatch rule_1 = new ClassMatch(CONSUMER_CLASS, METHOD_NAME);
        rule_1.addArgument(ANY_ARG);
        rules.add(rule_1);

        ClassMatch rule_2 = new ClassMatch(CONSUMER_CLASS, METHOD_NAME);
        rule_2.addArgument(ANY_ARG);
        rule_2.addArgument(ARG_TYPE);
        rule_2.addArgument(ARG_TYPE);
        rule_2.addArgument(RETURN_TYPE);
        rules.add(rule_2);

        return rules;
    }

    private List<ClassMatch> buildPlainAltRules() {
        List<ClassMatch> rules;
        rules = new ArrayList<ClassMatch>(2);
        ClassMatch rule_1 = new ClassMatch(PRODUCER_CLASS, METHOD_NAME);
        rule_1.addArgument(ANY_ARG);
        rules.add(rule_1);

        ClassMatch rule_2 = new ClassMatch(PRODUCER_CLASS, METHOD_NAME);
        rule_2.addArgument(ANY_ARG);
        rule_2.addArgument(ARG_TYPE);
        rule_2.addArgument(ARG_TYPE);
        rule_2.addArgument(RETURN_TYPE);
        rules.add(rule_2);

        return rules;
    }
    
    public void servicePropertyChanged(String service, String propertyName, String propertyValue) {
        
        if (propertyName.equals(PROPERTY_NAME)) {
            excludedNames = StringUtil.toSet(propertyValue);
        }
    }
    public static Set<String> getExcludedNames() {
        return excludedNames;
    }
    @Override
    protected String getName() {
        return NAME;
    }

    // first step of the string decoding: a one-character text gets an extra mask
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    // second step of the string decoding: xor with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
