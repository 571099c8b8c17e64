package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.ActivityDefinition;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleRegistration;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BciEngineHost;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointConfigs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AbstractTogglableComponent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ActivityProducerCorrelationInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.InterceptorOptions;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionMonitorConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.OracleOSBHttpUrlInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.SynapseHttpCorrelationInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.WebMethodsHttpClientInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.WebMethodsInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.WebMethodsServerInterceptor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.ExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ObjectDataTransformer;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityNamingRule;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HttpTransactionMonitorConfigurer extends AbstractTogglableComponent {
    private static final Logger logger;
    public static final String urlConnectionMethod;
    public static final String exitCallClass;
    public static final String exitCallMethod;
    public static final String sendClass;
    public static final String sendMethod;
    public static final String executeClass;
    public static final String executeMethod;
    public static final String methodMatchClass;
    public static final String methodMatchName;
    public static final String esbClass;
    public static final String esbMethod;
    public static final String listenerClass;
    public static final String[] listenerMethods;
    public static final String handlerMethod;
    private static final String streamClass;
    private static final String secondaryStreamClass;
    private static final String spareClass;
    private static final String connectionClass;
    private static final String spareMethod;
    private static final String responseClass;
    private static final String sharedMethod;
    private static final String requestClass;
    private static final String requestMethod;
    private static final String wrapperClassPattern;
    private static final String wrapperMethod;
    private BciEngineContext registry;
    private BciEngineHost collector;
    private RuleRegistration httpBinding;
    private RuleRegistration activityBinding;
    private RuleRegistration callBinding;
    private static final String[] strings;

    static {
        final String[] values = new String[26];
        connectionClass = decode(decode(""));
        handlerMethod = decode(decode(""));
        sendMethod = decode(decode(""));
        urlConnectionMethod = decode(decode(""));
        streamClass = decode(decode(""));
        sendClass = decode(decode(""));
        requestClass = decode(decode(""));
        executeMethod = decode(decode(""));
        requestMethod = decode(decode(""));
        responseClass = decode(decode(""));
        methodMatchClass = decode(decode(""));
        methodMatchName = decode(decode(""));
        sharedMethod = decode(decode(""));
        exitCallMethod = decode(decode(""));
        wrapperMethod = decode(decode(""));
        spareClass = decode(decode(""));
        exitCallClass = decode(decode(""));
        listenerClass = decode(decode(""));
        esbMethod = decode(decode(""));
        spareMethod = decode(decode(""));
        executeClass = decode(decode(""));
        wrapperClassPattern = decode(decode(""));
        secondaryStreamClass = decode(decode(""));
        esbClass = decode(decode(""));
        values[0] = decode(decode(""));
        values[1] = decode(decode(""));
        values[2] = decode(decode(""));
        values[3] = decode(decode(""));
        values[4] = decode(decode(""));
        values[5] = decode(decode(""));
        values[6] = decode(decode(""));
        values[7] = decode(decode(""));
        values[8] = decode(decode(""));
        values[9] = decode(decode(""));
        values[10] = decode(decode(""));
        values[11] = decode(decode(""));
        values[12] = decode(decode(""));
        values[13] = decode(decode(""));
        values[14] = decode(decode(""));
        values[15] = decode(decode(""));
        values[16] = decode(decode(""));
        values[17] = decode(decode(""));
        values[18] = decode(decode(""));
        values[19] = decode(decode(""));
        values[20] = decode(decode(""));
        values[21] = decode(decode(""));
        values[22] = decode(decode(""));
        values[23] = decode(decode(""));
        values[24] = decode(decode(""));
        values[25] = decode(decode(""));
        strings = values;
        logger = Logger.getLogger(decode(decode("")));
        listenerMethods = new String[]{decode(decode("")), decode(decode("")), decode(decode(""))};
    }

    @Override
    protected String getName() {
        return strings[22];
    }

    @Override
    public void configure(final TransactionMonitorConfig tmConfig, final boolean isEnable) {
        final boolean singlePass = AgentFlags.flag != 0;
        final List<BackendConfigWrapper> backendConfigs1 = new ArrayList<BackendConfigWrapper>(tmConfig.getBackendConfigs().size());
        for (final BackendConfigWrapper backendConfigWrapper : tmConfig.getBackendConfigs()) {
            backendConfigWrapper.configure(ExitPointType.HTTP, ExitPointConfigs.httpProperties);
            backendConfigs1.add(backendConfigWrapper);
            if (singlePass) {
                break;
            }
        }
        HttpBackendConfigHandler.getInstance().updateBackendConfigs(backendConfigs1, isEnable);
    }

    @Override
    public void start(final BciEngineContext registry, final SnapshotContext2 snapshotContext2) {
        final boolean countStart = AgentFlags.flag != 0;
        this.registry = registry;
        super.start(registry, snapshotContext2);
        this.collector = new BciEngineHost(registry);
        (this.httpBinding = new RuleRegistration(HttpTransactionMonitorConfigurer.logger, this.registry, HttpBindingDefinition.DEFINITION)).register();
        this.registerInterceptors();
        this.collector.start();
        (this.activityBinding = new RuleRegistration(HttpTransactionMonitorConfigurer.logger, this.registry, this.createHttpTransactionDefinition())).register();
        (this.callBinding = new RuleRegistration(HttpTransactionMonitorConfigurer.logger, this.registry, CallBindingDefinition.DEFINITION)).register();
        if (countStart) {
            AgentFlags.counter++;
        }
    }

    private static MethodInvocationDataGathererConfig entryGathererConfig() {
        final MethodInvocationDataGathererConfig methodInvocationDataGathererConfig = new MethodInvocationDataGathererConfig();
        methodInvocationDataGathererConfig.setGathererType(strings[23]);
        methodInvocationDataGathererConfig.setPosition(0);
        methodInvocationDataGathererConfig.setObjectDataTransformer(new ObjectDataTransformer(strings[9], new String[]{strings[10], strings[25]}));
        return methodInvocationDataGathererConfig;
    }

    private static MethodInvocationDataGathererConfig exitGathererConfig() {
        final MethodInvocationDataGathererConfig methodInvocationDataGathererConfig = new MethodInvocationDataGathererConfig();
        methodInvocationDataGathererConfig.setGathererType(strings[23]);
        methodInvocationDataGathererConfig.setPosition(1);
        methodInvocationDataGathererConfig.setObjectDataTransformer(new ObjectDataTransformer(strings[9], new String[]{strings[24]}));
        return methodInvocationDataGathererConfig;
    }

    private static MethodInvocationDataGathererConfig payloadGathererConfig() {
        final MethodInvocationDataGathererConfig methodInvocationDataGathererConfig = new MethodInvocationDataGathererConfig();
        methodInvocationDataGathererConfig.setGathererType(strings[11]);
        methodInvocationDataGathererConfig.setObjectDataTransformer(new ObjectDataTransformer(strings[9], new String[]{strings[10]}));
        return methodInvocationDataGathererConfig;
    }

    private static MethodInvocationDataGathererConfig defaultGathererConfig() {
        final MethodInvocationDataGathererConfig methodInvocationDataGathererConfig = new MethodInvocationDataGathererConfig();
        methodInvocationDataGathererConfig.setGathererType(strings[23]);
        methodInvocationDataGathererConfig.setPosition(0);
        methodInvocationDataGathererConfig.setObjectDataTransformer(new ObjectDataTransformer(strings[9], new String[]{strings[10]}));
        return methodInvocationDataGathererConfig;
    }

    private ActivityDefinition createHttpTransactionDefinition() {
        final HashSet<InterceptorBinding> set = new HashSet<InterceptorBinding>();
        set.add(newInterceptorPoint(strings[19], strings[20], ActivityProducerCorrelationInterceptor.class, entryGathererConfig(), false));
        set.add(newInterceptorPoint(strings[13], strings[14], defaultGathererConfig(), TransactionMonitorInterceptor2.class));
        set.add(newInterceptorPoint(strings[15], strings[14], payloadGathererConfig(), ActivityProducerCorrelationInterceptor.class));
        final InterceptorSpec interceptorSpec = new InterceptorSpec(strings[21], new String[]{strings[12], strings[16]});
        final ClassMatchPoint classMatchPoint = new ClassMatchPoint(strings[18], interceptorSpec);
        final InterceptorBinding interceptorBinding = new InterceptorBinding(classMatchPoint, TransactionMonitorInterceptor2.class);
        final InterceptorOptions interceptorOptions = new InterceptorOptions();
        interceptorOptions.setCondition(null);
        interceptorOptions.setUseNamingRules(true);
        interceptorOptions.setUseDefaultNaming(false);
        interceptorOptions.setDataGathererConfig(exitGathererConfig());
        final CustomActivityNamingRule element = new CustomActivityNamingRule();
        element.setPayloadPointerConfig(exitGathererConfig());
        interceptorOptions.setNamingRules(new CustomActivityNamingRule[]{element});
        interceptorBinding.setOptions(interceptorOptions);
        set.add(interceptorBinding);
        return new ActivityDefinition(strings[17], set);
    }

    private static InterceptorBinding newInterceptorPoint(final String s, final String s2, final MethodInvocationDataGathererConfig methodInvocationDataGathererConfig, final Class<? extends AbstractBciInterceptor> clazz) {
        return newInterceptorPoint(s, s2, clazz, methodInvocationDataGathererConfig, true);
    }

    private static InterceptorBinding newInterceptorPoint(final String s, final String s2, final Class<? extends AbstractBciInterceptor> clazz, final MethodInvocationDataGathererConfig methodInvocationDataGathererConfig, final boolean b) {
        final ClassMatchPoint classMatchPoint = new ClassMatchPoint(s, new StringMatch(StringMatchType.EQUALS, s2));
        final InterceptorBinding interceptorBinding = new InterceptorBinding(classMatchPoint, (Class) clazz);
        final InterceptorOptions interceptorOptions = new InterceptorOptions();
        interceptorOptions.setCondition(null);
        interceptorOptions.setUseNamingRules(false);
        interceptorOptions.setUseDefaultNaming(b);
        interceptorOptions.setDataGathererConfig(methodInvocationDataGathererConfig);
        interceptorBinding.setOptions(interceptorOptions);
        return interceptorBinding;
    }

    private void registerInterceptors() {
        final boolean singlePass = AgentFlags.flag != 0;
        final InterceptorBinding exitCallBinding = new InterceptorBinding(new ClassMatchPoint(exitCallClass, new StringMatch(StringMatchType.EQUALS, exitCallMethod)), ApacheHttp4Decorator.class);
        this.registry.getInterceptorRegistry().addClassRule(new ClassMatchRule(new StringMatch(StringMatchType.EQUALS, exitCallClass)));
        this.registry.getInterceptorRegistry().addBinding(exitCallBinding);
        final InterceptorBinding urlConnectionBinding = new InterceptorBinding(new ClassMatchPoint(exitCallClass, new StringMatch(StringMatchType.EQUALS, urlConnectionMethod)), HttpUrlConnectionExitCall.class);
        this.registry.getInterceptorRegistry().addClassRule(new ClassMatchRule(new StringMatch(StringMatchType.EQUALS, exitCallClass)));
        this.registry.getInterceptorRegistry().addBinding(urlConnectionBinding);
        this.registry.getInterceptorRegistry().addBinding(new InterceptorBinding(new ClassMatchPoint(requestClass, new StringMatch(StringMatchType.EQUALS, requestMethod)), HttpRequestInterceptor.class));
        this.registry.getInterceptorRegistry().addBinding(new InterceptorBinding(new ClassMatchPoint(responseClass, new StringMatch(StringMatchType.EQUALS, sharedMethod)), HttpResponseInterceptor.class));
        InterceptorClassRegistryBoot.bindClass(HttpClientGetInterceptor.class.getName(), HttpClientGetInterceptor.class);
        final InterceptorBinding interceptorBinding = new InterceptorBinding(new ClassMatchSpec(strings[3], new InterceptorSpec(sharedMethod, strings[0], new String[]{strings[6], strings[2], strings[7]})), HttpClientGetInterceptor.class);
        this.registry.getInterceptorRegistry().addBinding(interceptorBinding);
        final InterceptorBinding interceptorBinding2 = new InterceptorBinding(new ClassMatchPoint(methodMatchClass, new InterceptorSpec(methodMatchName, new String[]{strings[4], strings[5]})), HttpMethodMatchInterceptor.class);
        this.registry.getInterceptorRegistry().addBinding(interceptorBinding2);
        this.registry.getInterceptorRegistry().addBinding(new InterceptorBinding(new ClassMatchPoint(sendClass, new StringMatch(StringMatchType.EQUALS, sendMethod)), HttpSendInterceptor.class));
        this.registry.getInterceptorRegistry().addBinding(new InterceptorBinding(new ClassMatchPoint(executeClass, new StringMatch(StringMatchType.EQUALS, executeMethod)), HttpExecuteInterceptor.class));
        this.registry.getInterceptorRegistry().addBinding(new InterceptorBinding(new ClassMatchPoint(esbClass, new StringMatch(StringMatchType.EQUALS, esbMethod)), SynapseHttpCorrelationInterceptor.class));
        for (final String s : listenerMethods) {
            this.registry.getInterceptorRegistry().addBinding(new InterceptorBinding(new ClassMatchPoint(listenerClass, new StringMatch(StringMatchType.EQUALS, s)), HttpListenerInterceptor.class));
            if (singlePass) {
                break;
            }
        }
        this.registry.getInterceptorRegistry().addBinding(new InterceptorBinding(new ClassMatchPoint(listenerClass, new StringMatch(StringMatchType.EQUALS, handlerMethod)), HttpHandlerInterceptor.class));
        this.registry.getInterceptorRegistry().addBinding(new InterceptorBinding(new ClassMatchPoint(streamClass, new StringMatch(StringMatchType.EQUALS, sharedMethod)), HttpStreamInterceptor.class));
        this.registry.getInterceptorRegistry().addBinding(new InterceptorBinding(new ClassMatchPoint(secondaryStreamClass, new StringMatch(StringMatchType.EQUALS, sharedMethod)), HttpStreamInterceptor.class));
        InterceptorClassRegistryBoot.bindClass(HttpConnectionInterceptor.class.getName(), HttpConnectionInterceptor.class);
        final InterceptorBinding interceptorBinding3 = new InterceptorBinding(new ClassMatchSpec(connectionClass, new StringMatch(StringMatchType.EQUALS, sharedMethod)), HttpConnectionInterceptor.class);
        this.registry.getInterceptorRegistry().addBinding(interceptorBinding3);
        final InterceptorSpec wrapperSpec = new InterceptorSpec(wrapperMethod, strings[1], new String[]{strings[8]});
        this.registry.getInterceptorRegistry().addBinding(new InterceptorBinding(new ClassMatchPoint(new StringMatch(StringMatchType.CONTAINS, wrapperClassPattern), wrapperSpec), HttpWrapperInterceptor.class));
        for (final Class<?> exitInterceptor : exitInterceptors) {
            InterceptorClassRegistryBoot.bindClass(exitInterceptor.getName(), exitInterceptor);
            this.registry.getInterceptorRegistry().addBinding(new InterceptorBinding(new ClassMatchPoint(spareClass, new StringMatch(StringMatchType.EQUALS, spareMethod)), exitInterceptor));
        }
    }

    /** The HTTP exit interceptors of the other clients and buses, bound on the configurer's remaining class and method. */
    static final Class<?>[] exitInterceptors = {NingAsyncHttpExitInterceptor.class, AsyncRibbonHttpExitPointInterceptor.class,
            RibbonHttpErrorInterceptor.class, TibcoBWServletInterceptor.class, OracleOSBHttpUrlInterceptor.class,
            WebMethodsInterceptor.class, WebMethodsHttpClientInterceptor.class, WebMethodsServerInterceptor.class};

    // Reverses the string obfuscation applied to the constants above.
    private static char[] decode(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= 'u';
        }
        return charArray;
    }

    private static String decode(final char[] array) {
        for (int i = 0; i < array.length; ++i) {
            final char[] array2 = array;
            final int n = i;
            array2[n] ^= ">!\u0005Hu".charAt(i % 5);
        }
        return new String(array).intern();
    }
}
