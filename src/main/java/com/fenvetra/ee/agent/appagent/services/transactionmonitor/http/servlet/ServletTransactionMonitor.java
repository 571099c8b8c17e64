package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciInstrumentation;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPointPojo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ServiceEndpointMatchRule;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.InterceptorRegistrar;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractMatchPointService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ServletSplitMatchInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentEnabledPropertyListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorBootstrap2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala.FeatureFlagConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala.PlayFrameworkInstrumentation;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.WebServiceRuleRegistrar;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServletTransactionMonitor extends AbstractMatchPointService implements ServletRequestHandler, ServicePropertyListener, TransactionMonitorListener {
    // The servlet methods that start servlet transactions.
    private static final String HTTP_REQUEST = "javax.servlet.http.HttpServletRequest";
    private static final String HTTP_RESPONSE = "javax.servlet.http.HttpServletResponse";
    private static final String REQUEST = "javax.servlet.ServletRequest";
    private static final String RESPONSE = "javax.servlet.ServletResponse";
    private static final String FILTER_CHAIN = "javax.servlet.FilterChain";
    public static final ClassMatch PRIMARY_SERVLET_METHOD = new ClassMatch("service", HTTP_REQUEST, HTTP_RESPONSE);
    public static final ClassMatch SECONDARY_SERVLET_METHOD = new ClassMatch("service", REQUEST, RESPONSE);
    public static final ClassMatch TERTIARY_SERVLET_METHOD = new ClassMatch("doGet", HTTP_REQUEST, HTTP_RESPONSE);
    public static final ClassMatch QUATERNARY_SERVLET_METHOD = new ClassMatch("doPost", HTTP_REQUEST, HTTP_RESPONSE);
    public static final ClassMatch QUINARY_SERVLET_METHOD = new ClassMatch("doFilter", REQUEST, RESPONSE, FILTER_CHAIN);
    public static final ClassMatch SENARY_SERVLET_METHOD = new ClassMatch("doFilter", HTTP_REQUEST, HTTP_RESPONSE, FILTER_CHAIN);
    public static final ClassMatch NAMING_METHOD_MATCH = PRIMARY_SERVLET_METHOD;
    public static final ClassMatch DISPATCH_METHOD_MATCH = new ClassMatch("forward", REQUEST, RESPONSE);
    public static final ClassMatch SECONDARY_DISPATCH_METHOD_MATCH = new ClassMatch("include", REQUEST, RESPONSE);
    public static final String[] POJO_METHOD_MATCH = { REQUEST, RESPONSE };

    
    private static final Logger logger;
    private Map<String, String> configProperties;
    private InstrumentationSession urlRules;
    private InstrumentationSession namingRules;
    private InstrumentationSession classNameRules;
    private InstrumentationSession customMatchRules;
    private InstrumentationSession scalaRules;
    private InstrumentationSession servletRules;
    private InstrumentationSession dispatchRules;
    private InstrumentationSession frameworkRules;
    private InstrumentationSession inListRules;
    private InstrumentationSession errorRules;
    private InstrumentationSession responseRules;
    private InstrumentationSession pojoRules;
    private com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.EsbMonitor esbMonitor;
    private final FeatureFlagConfig featureFlags;
    private final AgentEnabledPropertyListener settingsHandler = new AgentEnabledPropertyListener();
    private com.fenvetra.ee.agent.appagent.services.transactionmonitor.jolt.JoltMonitor joltMonitor;
    private TransactionMonitorBootstrap2 dispatcher;
    private com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.mule.correlation.MuleCorrelator muleCorrelator;
    private PlayFrameworkInstrumentation scalaMonitor;
    private InterceptorRegistrar serviceCallbacks;
    private WebServiceRuleRegistrar webServiceMonitor;
    private com.fenvetra.ee.agent.appagent.services.transactionmonitor.broker.webmethods.WebMethodsMonitor webMethodsMonitor;
    public static List<ClassMatch> defaultInterceptors;
    private com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestTransactionRegistrar requestMonitor;
    private BciEngineContext agentContext;
    private SnapshotContext2 snapshotRegistry;
    private volatile TransactionMatchPointConfig matchPointConfig;
    private volatile com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointRules serviceEndpointsState;
    private static final String[] stringTable;

    public ServletTransactionMonitor() {
        this.featureFlags = FeatureFlagConfig.getInstance();
    }

    public void initConfig(ConfigData kConfig, IConfigManager iConfigManager) {
        int flag = AgentFlags.flag;
        this.configProperties = kConfig.getProperties();
        String[] subProperties = new String[] { stringTable[7], stringTable[15], stringTable[16], stringTable[14], stringTable[10] };

        iConfigManager.registerConfigPropertyChangeListener(stringTable[80], subProperties, this);
        this.settingsHandler.register(iConfigManager);
        this.featureFlags.register(iConfigManager);
        this.requestMonitor = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestTransactionRegistrar();
        this.requestMonitor.readConfig(kConfig, iConfigManager);
        if (AgentFlags.counter != 0) {
            AgentFlags.flag = (++flag);
        }
    }

    public void start(BciEngineContext context, SnapshotContext2 snapshotContext, TransactionMatchPointConfig tmConfig, com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointRules serviceEndpoints)
    {
        int flag = AgentFlags.flag;
        this.agentContext = context;
        this.snapshotRegistry = snapshotContext;
        this.matchPointConfig = tmConfig;
        this.serviceEndpointsState = serviceEndpoints;

        this.pojoRules = new InstrumentationSession(logger, context);
        this.namingRules = new InstrumentationSession(logger, context);
        this.classNameRules = new InstrumentationSession(logger, context);
        this.customMatchRules = new InstrumentationSession(logger, context);
        this.scalaRules = new InstrumentationSession(logger, context);
        this.servletRules = new InstrumentationSession(logger, context);
        this.dispatchRules = new InstrumentationSession(logger, context);
        this.frameworkRules = new InstrumentationSession(logger, context);
        this.inListRules = new InstrumentationSession(logger, context);
        this.urlRules = new InstrumentationSession(logger, context);
        this.errorRules = new InstrumentationSession(logger, context);
        this.responseRules = new InstrumentationSession(logger, context);

        this.esbMonitor = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.EsbMonitor(context);
        this.scalaMonitor = new PlayFrameworkInstrumentation(logger, context, this.featureFlags);
        this.dispatcher = new TransactionMonitorBootstrap2(logger, context);
        this.muleCorrelator = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.mule.correlation.MuleCorrelator(context);
        this.serviceCallbacks = new InterceptorRegistrar(context);
        this.webServiceMonitor = new WebServiceRuleRegistrar(logger, context);
        this.webMethodsMonitor = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.broker.webmethods.WebMethodsMonitor(logger, context);
        this.joltMonitor = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.jolt.JoltMonitor(logger, context);

        context.getMatchRegistry().add(new ClassMatchRule(new StringMatch(StringMatchType.EQUALS, stringTable[6])));
        InterceptorClassRegistryBoot.bindClass(ServletInterceptor.class.getName(), ServletInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(ServletRuleInterceptor.class.getName(), ServletRuleInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(ServletPathInterceptor.class.getName(), ServletPathInterceptor.class);

        InterceptorClassRegistryBoot.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.JdkHttpTransactionInterceptor.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.JdkHttpTransactionInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpClientGetInterceptor.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpClientGetInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpUrlConnectionExitCall.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpUrlConnectionExitCall.class);
        InterceptorClassRegistryBoot.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ApacheHttp43Decorator.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ApacheHttp43Decorator.class);
        InterceptorClassRegistryBoot.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ApacheHttp4Decorator.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ApacheHttp4Decorator.class);
        InterceptorClassRegistryBoot.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ApacheAsyncHttpInterceptor.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ApacheAsyncHttpInterceptor.class);
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new ServletInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.ErrorHttpInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new ServletPojoInterceptor());
        InterceptorClassRegistryBoot.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.GenericTransactionMethodSplitter.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.GenericTransactionMethodSplitter.class);
        InterceptorClassRegistryBoot.bindClass(ServletSplitMatchInterceptor.class.getName(), ServletSplitMatchInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(ServletDispatchInterceptor.class.getName(), ServletDispatchInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(ServletPojoInterceptor.class.getName(), ServletPojoInterceptor.class);

        context.getPropertyListeners().register(stringTable[5], this);
        context.getPropertyListeners().register(stringTable[4], this);
        InterceptorClassRegistryBoot.bindClass(ServletNamingInterceptor.class.getName(), ServletNamingInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(ServletFrameworkInterceptor.class.getName(), ServletFrameworkInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.HttpRequest.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.HttpRequest.class);
        context.getPropertyListeners().register(stringTable[7], this);
        this.muleCorrelator.registerInterceptors();
        this.dispatcher.registerInterceptors();
        this.webMethodsMonitor.registerInterceptors();
        this.requestMonitor.instrument(context);
        if (flag != 0) {
            AgentFlags.counter = (AgentFlags.counter + 1);
        }
    }

    public void instrument() {
        try {
            logger.info(stringTable[51] + this.matchPointConfig.isEnabled() + stringTable[52] + (null != this.serviceEndpointsState ? Boolean.valueOf(this.serviceEndpointsState.hasEnabledRule()) : null));

            if ((this.matchPointConfig.isEnabled()) || (hasActiveEndpoints()) || (isInstrumentationRequired())) {
                registerServletRules();
                registerSnapshotEndpoints();
                applyCustomMatchPoints(this.matchPointConfig);
                applyCurrentConfig();
                registerInListRules();
                registerExcludeRules();
                applyNamingScheme();
                registerUrlRules();
                registerDispatchRules();
                registerFrameworkRules();
                registerClassNameRules();
            }
            registerErrorRules();
            registerResponseRules();
            initEsbMonitor();
            registerPojoRules();
            registerScalaRules();
            this.scalaMonitor.install();
            this.dispatcher.start(logger);
            this.muleCorrelator.install();
            this.serviceCallbacks.registerRules();
            this.webServiceMonitor.run();
            this.joltMonitor.install();
            this.webMethodsMonitor.install();
        }
        catch (BciException e) {
            e.log(logger, getClass().getSimpleName() + stringTable[53]);
        }
    }

    private void registerResponseRules()
    {
        try {
            this.responseRules.begin();
            logger.info(stringTable[24]);

            InterceptorSpec spec = new InterceptorSpec(stringTable[21], new ClassMatch(stringTable[23], new String[] { stringTable[20] }));
            InterceptorBinding binding = new InterceptorBinding(spec, com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpResponseInterceptor.class);
            this.responseRules.add(binding);

            spec = new InterceptorSpec(stringTable[27], new ClassMatch(stringTable[25], stringTable[26], new String[] { stringTable[26] }));

            binding = new InterceptorBinding(spec, com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpRequestInterceptor.class);
            this.responseRules.add(binding);
            this.responseRules.commit();
        }
        catch (BciException e) {
            e.log(logger, getClass().getSimpleName() + stringTable[22]);
        }
    }

    private void registerFrameworkRules()
    {
        try {
            this.frameworkRules.begin();

            InterceptorSpec spec = new InterceptorSpec(stringTable[19], PRIMARY_SERVLET_METHOD);

            InterceptorBinding binding = new InterceptorBinding(spec, ServletInterceptor.class);
            this.frameworkRules.add(binding);

            spec = new InterceptorSpec(stringTable[18], PRIMARY_SERVLET_METHOD);

            binding = new InterceptorBinding(spec, ServletInterceptor.class);
            this.frameworkRules.add(binding);
            this.frameworkRules.commit();
        }
        catch (BciException e) {
            e.log(logger, getClass().getSimpleName() + stringTable[17]);
        }
    }

    private void registerServletRules()
    {
        try {
            this.servletRules.begin();

            ClassMatchPointPojo cmp = new ClassMatchPointPojo(stringTable[6], defaultInterceptors);

            InterceptorBinding binding = new InterceptorBinding(cmp, ServletInterceptor.class);
            binding.setPropertyKey(stringTable[5]);
            this.servletRules.add(binding);
            this.agentContext.getMatchRegistry().add(new ClassMatchRule(new StringMatch(StringMatchType.EQUALS, stringTable[29])));
            InterceptorSpec spec = new InterceptorSpec(stringTable[29], PRIMARY_SERVLET_METHOD);

            binding = new InterceptorBinding(spec, ServletInterceptor.class);
            this.servletRules.add(binding);

            spec = new InterceptorSpec(stringTable[35], defaultInterceptors);

            binding = new InterceptorBinding(spec, ServletInterceptor.class);
            this.servletRules.add(binding);

            spec = new InterceptorSpec(stringTable[32], new StringMatch(StringMatchType.EQUALS, stringTable[36]));

            binding = new InterceptorBinding(spec, ServletInterceptor.class);
            this.servletRules.add(binding);
            spec = new InterceptorSpec(stringTable[34], new StringMatch(StringMatchType.EQUALS, stringTable[33]));

            binding = new InterceptorBinding(spec, ServletRuleInterceptor.class);
            this.servletRules.add(binding);

            ClassMatchPoint point = new ClassMatchPoint(stringTable[31], new StringMatch(StringMatchType.EQUALS, stringTable[30]));

            binding = new InterceptorBinding(point, ServletPathInterceptor.class);
            this.servletRules.add(binding);
            this.servletRules.commit();
        }
        catch (BciException e) {
            e.log(logger, getClass().getSimpleName() + stringTable[28]);
        }
    }

    private void registerScalaRules()
            throws BciException
    {
        this.scalaRules.begin();
        ClassMatchPoint cmp = new ClassMatchPoint(stringTable[65], new StringMatch(StringMatchType.EQUALS, stringTable[70]));

        InterceptorBinding binding = new InterceptorBinding(cmp, ServletInterceptor.class);
        this.scalaRules.add(binding);

        if (StringUtil.toBoolean((String)this.configProperties.get(stringTable[10]), true)) {
            logger.info(stringTable[63]);
            cmp = new ClassMatchPoint(stringTable[65], new StringMatch(StringMatchType.EQUALS, stringTable[66]));

            binding = new InterceptorBinding(cmp, ServletInterceptor.class);
            this.scalaRules.add(binding);
            logger.info(stringTable[73]);
            InterceptorSpec spec = new InterceptorSpec(stringTable[64], new StringMatch(StringMatchType.EQUALS, stringTable[68]));

            binding = new InterceptorBinding(spec, com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala.PlayForScalaInterceptor.class);
            this.scalaRules.add(binding);
            spec = new InterceptorSpec(stringTable[69], new StringMatch(StringMatchType.EQUALS, stringTable[72]));

            binding = new InterceptorBinding(spec, com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala.PlayForScalaInterceptor.class);
            this.scalaRules.add(binding);
            spec = new InterceptorSpec(stringTable[71], new StringMatch(StringMatchType.EQUALS, stringTable[67]));

            binding = new InterceptorBinding(spec, com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala.PlayForJavaHttpErrorCodeInterceptor.class);
            this.scalaRules.add(binding);
        }
        this.scalaRules.commit();
    }

    private void registerErrorRules()
    {
        try {
            this.errorRules.begin();

            InterceptorSpec spec = new InterceptorSpec(stringTable[48], new StringMatch(StringMatchType.EQUALS, stringTable[50]));

            InterceptorBinding binding = new InterceptorBinding(spec, com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.ErrorHttpInterceptor.class);
            this.errorRules.add(binding);
            this.errorRules.commit();
        }
        catch (BciException e) {
            e.log(logger, getClass().getSimpleName() + stringTable[49]);
        }
    }

    private void registerSnapshotEndpoints()
    {
        this.snapshotRegistry.registerEntryPoint(stringTable[6], CallType.SERVLET, stringTable[46]);
        this.snapshotRegistry.registerEntryPoint(stringTable[29], CallType.SERVLET, stringTable[43]);
        this.snapshotRegistry.registerEntryPoint(stringTable[45], CallType.SERVLET, stringTable[47]);
        this.snapshotRegistry.registerEntryPoint(stringTable[32], CallType.SERVLET, stringTable[44]);
        this.snapshotRegistry.registerEntryPoint(stringTable[42], CallType.SERVLET, stringTable[44]);
    }

    public void applyCustomMatchPoints(TransactionMatchPointConfig config) throws BciException
    {
        int flag = AgentFlags.flag;
        if (this.customMatchRules == null) {
            return;
        }

        this.customMatchRules.begin();
        for (CustomMatchPointDefinition cmpd : config.getCustomMatchPointDefinitionsAsArrayList()) {
            addMethodSplitRule((ServletMatchRule)cmpd.getMatchPointRule());
            if (flag != 0) {
                break;
            }
        }
        this.customMatchRules.commit();
    }

    public void applyCurrentConfig() throws BciException
    {
        TransactionMatchPointConfig tmpConfig = getCurrentMatchPointConfig();
        if (null != tmpConfig)
            applyCustomMatchPoints(tmpConfig);
    }

    private void addMethodSplitRule(ServletMatchRule csmp)
    {
        if (csmp.getMethodSplitConfig() != null) {
            String methodName = csmp.getMethodSplitConfig().getMethodName();

            // strip a parameter list such as "name(...)" down to the bare method name
            if (methodName.indexOf(40) > 0) {
                methodName = methodName.substring(0, methodName.indexOf(40));
            }
            InterceptorSpec spec = new InterceptorSpec(csmp.getMethodSplitConfig().getClassName(), new StringMatch(StringMatchType.EQUALS, methodName));

            InterceptorBinding binding = new InterceptorBinding(spec, com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.GenericTransactionMethodSplitter.class);
            this.customMatchRules.add(binding);

            if (logger.isDebugEnabled())
                logger.debug(stringTable[82] + csmp.getMethodSplitConfig().getClassName() + "" + stringTable[83] + csmp.getMethodSplitConfig().getMethodName() + "");
        }
    }

    private void registerInListRules()
    {
        try {
            if (this.agentContext.isRestricted()) {
                return;
            }
            this.inListRules.begin();
            InterceptorSpec spec = new InterceptorSpec(stringTable[55], new StringMatch(StringMatchType.INLIST, stringTable[56]));
            InterceptorBinding binding = new InterceptorBinding(spec, ServletSplitMatchInterceptor.class);
            this.inListRules.add(binding);
            this.inListRules.commit();
        }
        catch (BciException e) {
            e.log(logger, getClass().getSimpleName() + stringTable[54]);
        }
    }

    private void registerExcludeRules()
    {
        this.agentContext.getMatchRegistry().add(new ServiceEndpointMatchRule(new StringMatch(StringMatchType.EQUALS, stringTable[57])));
        this.agentContext.getMatchRegistry().add(new ServiceEndpointMatchRule(new StringMatch(StringMatchType.EQUALS, stringTable[60])));

        this.agentContext.getMatchRegistry().add(new ServiceEndpointMatchRule(new StringMatch(StringMatchType.EQUALS, stringTable[58])));
        this.agentContext.getMatchRegistry().add(new ServiceEndpointMatchRule(new StringMatch(StringMatchType.EQUALS, stringTable[59])));
    }

    private void registerClassNameRules()
            throws BciException
    {
        int flag = AgentFlags.flag;
        if (this.matchPointConfig.isEnabled()) {
            List names = StringUtil.toList((String)this.configProperties.get(stringTable[7]));

            this.classNameRules.begin();
            for (String className : (List<String>) names) {
                logger.info(stringTable[81] + className + "");
                InterceptorSpec spec = new InterceptorSpec(className, defaultInterceptors);
                InterceptorBinding binding = new InterceptorBinding(spec, ServletInterceptor.class);
                this.classNameRules.add(binding);
                if (flag != 0)
                    break;
            }
            this.classNameRules.commit();
        }
    }

    private void registerDispatchRules()
    {
        try {
            this.dispatchRules.begin();
            logger.info(stringTable[3]);
            InterceptorSpec spec = new InterceptorSpec(stringTable[0], DISPATCH_METHOD_MATCH);
            InterceptorBinding binding = new InterceptorBinding(spec, ServletInterceptor.class);
            this.dispatchRules.add(binding);

            spec = new InterceptorSpec(stringTable[0], SECONDARY_DISPATCH_METHOD_MATCH);

            binding = new InterceptorBinding(spec, ServletInterceptor.class);
            this.dispatchRules.add(binding);
            logger.info(stringTable[1]);

            ClassMatchPointPojo cmp = new ClassMatchPointPojo(stringTable[0], DISPATCH_METHOD_MATCH);

            binding = new InterceptorBinding(cmp, ServletInterceptor.class);
            this.dispatchRules.add(binding);

            cmp = new ClassMatchPointPojo(stringTable[0], SECONDARY_DISPATCH_METHOD_MATCH);

            binding = new InterceptorBinding(cmp, ServletInterceptor.class);
            this.dispatchRules.add(binding);
            this.dispatchRules.commit();
        }
        catch (BciException e) {
            e.log(logger, getClass().getSimpleName() + stringTable[2]);
        }
    }

    private void initEsbMonitor() throws BciException
    {
        this.esbMonitor.install();
    }

    private void applyNamingScheme()
            throws BciException
    {
        if ((this.matchPointConfig.isEnabled()) || (isInstrumentationRequired())) {
            boolean servletNameHeader = Boolean.parseBoolean((String)this.configProperties.get(stringTable[15]));
            boolean servletConfigEnabled = Boolean.parseBoolean((String)this.matchPointConfig.getDiscoveryConfig().getNamingSchemeProperties().get(stringTable[15]));

            boolean activeConfigEnabled = (getCurrentMatchPointConfig() != null) && (Boolean.parseBoolean((String)getCurrentMatchPointConfig().getDiscoveryConfig().getNamingSchemeProperties().get(stringTable[15])));

            this.namingRules.begin();
            if ((servletNameHeader) || (servletConfigEnabled) || (activeConfigEnabled)) {
                registerNamingDefault();
            }
            registerNamingPatterns();
            this.namingRules.commit();
        }
    }

    private void registerNamingPatterns()
    {
        int flag = AgentFlags.flag;
        for (String pattern : (List<String>) StringUtil.toList((String)this.configProperties.get(stringTable[16]))) {
            logger.info(stringTable[37] + pattern + "");

            InterceptorSpec spec = new InterceptorSpec(pattern, NAMING_METHOD_MATCH);

            InterceptorBinding binding = new InterceptorBinding(spec, ServletNamingInterceptor.class);
            this.namingRules.add(binding);
            if (flag != 0)
                break;
        }
    }

    private void registerNamingDefault()
    {
        logger.info(stringTable[62]);
        ClassMatchPoint cmb = new ClassMatchPoint(stringTable[61], NAMING_METHOD_MATCH);

        InterceptorBinding binding = new InterceptorBinding(cmb, ServletNamingInterceptor.class);
        binding.setPropertyKey(stringTable[4]);
        this.namingRules.add(binding);
    }

    public void applyNamingConfig(TransactionMatchPointConfig config) throws BciException
    {
        if (this.namingRules == null) {
            return;
        }

        if (config.isEnabled()) {
            boolean namingEnabled = Boolean.parseBoolean((String)config.getDiscoveryConfig().getNamingSchemeProperties().get(stringTable[15]));

            if (namingEnabled) {
                this.namingRules.begin();
                registerNamingDefault();
                registerNamingPatterns();
                this.namingRules.commit();
                if (AgentFlags.flag == 0) return;
            }
            this.namingRules.begin();
            this.namingRules.commit();
        }
    }

    private void registerUrlRules()
    {
        try {
            this.urlRules.begin();
            InterceptorSpec spec = new InterceptorSpec(stringTable[78], NAMING_METHOD_MATCH);

            InterceptorBinding binding = new InterceptorBinding(spec, ServletNamingInterceptor.class);
            this.urlRules.add(binding);

            spec = new InterceptorSpec(stringTable[76], NAMING_METHOD_MATCH);

            binding = new InterceptorBinding(spec, ServletNamingInterceptor.class);
            this.urlRules.add(binding);

            spec = new InterceptorSpec(stringTable[77], NAMING_METHOD_MATCH);

            binding = new InterceptorBinding(spec, ServletNamingInterceptor.class);
            this.urlRules.add(binding);

            spec = new InterceptorSpec(stringTable[75], NAMING_METHOD_MATCH);

            binding = new InterceptorBinding(spec, ServletFrameworkInterceptor.class);
            this.urlRules.add(binding);

            spec = new InterceptorSpec(stringTable[79], PRIMARY_SERVLET_METHOD);

            binding = new InterceptorBinding(spec, com.fenvetra.ee.agent.appagent.services.transactionmonitor.HttpRequest.class);
            binding.setFlag();
            this.urlRules.add(binding);
            this.urlRules.commit();
        }
        catch (BciException e) {
            e.log(logger, getClass().getSimpleName() + stringTable[74]);
        }
    }

    private void registerPojoRules()
            throws BciException
    {
        this.pojoRules.begin();
        String pojoString = (String)this.configProperties.get(stringTable[14]);

        if ((pojoString == null) || (Boolean.parseBoolean(pojoString))) {
            logger.info(stringTable[41]);
            TransactionMonitorService3.getInstance().setPojoEnabled(true);
            BciInstrumentation instCls = new BciInstrumentation(POJOMatchType.MATCHES_CLASS, stringTable[6], stringTable[36], Arrays.asList(POJO_METHOD_MATCH), ServletPojoInterceptor.class);

            this.pojoRules.addPojoRule(instCls);
            if (AgentFlags.flag != 0)
                TransactionMonitorService3.getInstance().setPojoEnabled(false);
        }
        else {
            TransactionMonitorService3.getInstance().setPojoEnabled(false);
        }
        this.pojoRules.commit();
    }

    public void servicePropertyChanged(String service, String serviceName, String value)
    {
        int flag = AgentFlags.flag;
        logger.info(stringTable[8] + serviceName + stringTable[11] + value);
        try {
            if (serviceName.equals(stringTable[7])) {
                this.configProperties.put(serviceName, StringUtil.valueOrDefault(value, ""));
                if (AgentKernel.getInstance().isDisabled()) return;
                registerClassNameRules();
                if (flag == 0) return;
            }
            if (serviceName.equals(stringTable[16])) {
                this.configProperties.put(serviceName, StringUtil.valueOrDefault(value, ""));
                if (AgentKernel.getInstance().isDisabled()) return;
                applyNamingScheme();
                if (flag == 0) return;
            }
            if (serviceName.equals(stringTable[15])) {
                this.configProperties.put(serviceName, StringUtil.valueOrDefault(value, stringTable[12]));
                if (AgentKernel.getInstance().isDisabled()) return;
                applyNamingScheme();
                if (flag == 0) return;
            }
            if (serviceName.equals(stringTable[14])) {
                this.configProperties.put(serviceName, StringUtil.valueOrDefault(value, stringTable[12]));
                if (AgentKernel.getInstance().isDisabled()) return;
                registerPojoRules();
                if (flag == 0) return;
            }
            if (serviceName.equals(stringTable[10])) {
                this.configProperties.put(serviceName, StringUtil.valueOrDefault(value, stringTable[9]));
                if (!AgentKernel.getInstance().isDisabled()) registerScalaRules();
            }
        }
        catch (BciException e) {
            e.log(logger, getClass().getSimpleName() + stringTable[13]);
        }
    }

    public void onRulesChanged(String serviceName, Set<String> rules)
    {
        int flag = AgentFlags.flag;
        try {
            if (serviceName.equals(stringTable[5])) {
                for (String csr : rules) {
                    logger.info(stringTable[40] + csr);
                    InterceptorSpec spec = new InterceptorSpec(csr, defaultInterceptors);

                    InterceptorBinding binding = new InterceptorBinding(spec, ServletInterceptor.class);
                    this.agentContext.getMatchRegistry().add(binding);
                    this.agentContext.retransform(new String[] { csr });
                    if (flag != 0)
                        break;
                }
                if (flag == 0) return;
            }
            if (serviceName.equals(stringTable[4])) {
                for (String csr : rules) {
                    logger.info(stringTable[39] + csr);
                    InterceptorSpec spec = new InterceptorSpec(csr, NAMING_METHOD_MATCH);

                    InterceptorBinding binding = new InterceptorBinding(spec, ServletNamingInterceptor.class);
                    this.agentContext.getMatchRegistry().add(binding);
                    this.agentContext.retransform(new String[] { csr });
                    if (flag != 0)
                        break;
                }
            }
        }
        catch (BciException e) {
            e.log(logger, getClass().getSimpleName() + stringTable[38]);
        }
    }

    /** Applies the servlet rules anew. */
    public void applyAll() {
        instrument();
    }

    public void updateMatchPoint(TransactionMatchPointConfig config) {
        setMatchPointConfig(config);
    }

    public void setMatchPointConfig(TransactionMatchPointConfig config) {
        this.matchPointConfig = config;
    }

    public void setServiceEndpoints(com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointRules serviceEndpointRules) {
        this.serviceEndpointsState = serviceEndpointRules;
    }

    private boolean hasActiveEndpoints() {
        return (null != this.serviceEndpointsState) && (this.serviceEndpointsState.hasEnabledRule());
    }

    private static char[] toChars(String paramString)
    {
        char[] arrayOfChar = paramString.toCharArray();
        if (arrayOfChar.length == 1)
            arrayOfChar[0] ^= ';';
        return arrayOfChar;
    }

    // XOR-decodes an obfuscated string literal with a five-character key
    private static String decode(char[] paramArrayOfChar)
    {
        for (int j = 0; paramArrayOfChar.length > j; j++) {
            int key;
            switch (j % 5)
            {
                case 0:
                    key = 0x4;
                    break;
                case 1:
                    key = 0x1C;
                    break;
                case 2:
                    key = 0x19;
                    break;
                case 3:
                    key = 0x45;
                    break;
                default:
                    key = ';';
            }
            paramArrayOfChar[j] = (char)(paramArrayOfChar[j] ^ key);
        }
        return new String(paramArrayOfChar).intern();
    }

    static
    {
        stringTable = new String[] {
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

        logger = Logger.getLogger(decode(toChars("")));

        defaultInterceptors = new ArrayList(6);
        defaultInterceptors.add(PRIMARY_SERVLET_METHOD);
        defaultInterceptors.add(SECONDARY_SERVLET_METHOD);
        defaultInterceptors.add(TERTIARY_SERVLET_METHOD);
        defaultInterceptors.add(QUATERNARY_SERVLET_METHOD);
        defaultInterceptors.add(QUINARY_SERVLET_METHOD);
        defaultInterceptors.add(SENARY_SERVLET_METHOD);
    }
}
