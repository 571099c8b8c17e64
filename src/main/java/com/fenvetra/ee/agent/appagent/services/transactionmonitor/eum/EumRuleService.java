package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationRuleBase;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.TransactionMatchers;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassInterceptionRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPointPojo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletTransactionMonitor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.EUMInjectionRule;
import com.fenvetra.ee.controller.api.dto.EUMParserRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EumRuleService
    implements ServicePropertyListener, ConfigChangeListener
{
    private static final Logger logger;
    private static final Map<String, List<InterceptorBinding>> interceptorsByTarget;
    private BciEngineContext engineContext;
    private InstrumentationSession injectionRuleSet;
    private InstrumentationSession auxiliaryRules;
    private InstrumentationSession lifetimeRules;
    private InstrumentationSession parserRules;
    private InstrumentationSession rules;
    private static final String[] strings;
    
    static
    {
        String[] decoded = new String[32];
        int index = 0;
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        decoded[(index++)] = decode(unmask(""));
        strings = decoded;
        logger = Logger.getLogger(decode(unmask("")));
        interceptorsByTarget = new HashMap();
        List bindings = new ArrayList();
        InterceptorBinding velocityBinding = new InterceptorBinding(new InterceptorSpec(strings[27], new ClassMatch(strings[28], strings[30], new String[] { strings[29], strings[29], strings[26], strings[31] })), EumVelocityAttributeBindInterceptor.class);
        
        bindings.add(velocityBinding);
        interceptorsByTarget.put(decode(unmask("")), bindings);
    }
    
    public void onConfigData(ConfigData config) {}
    
    public void configure(ConfigData globalConfig, IConfigManager configManager)
    {
        EUMConfigManager.register(configManager, this);
    }
    
    public void init(ConfigData globalConfig, IConfigManager configManager)
    {
        configure(globalConfig, configManager);
    }

    public void start(BciEngineContext bciEngineContext, SnapshotContext2 snapshotContext)
    {
        initialize(bciEngineContext, snapshotContext);
    }

    public void initialize(BciEngineContext bciEngineContext, SnapshotContext2 eumSnapshotContext)
    {
        engineContext = bciEngineContext;
        
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new EumGrailsAttributeBindInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new EumJspServiceMarkerInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new ServletContextInitInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new EumBodyInterceptor());
        
        registerDefaultInterceptors();
    }
    
    public void applyRules()
    {
        ensureRuleSets();
        InstrumentationRuleBase.reset(lifetimeRules);
        
        applyDefaultRules();
        
        commitRules(lifetimeRules);
    }
    
    public void refreshRules()
    {
        ensureRuleSets();
        InstrumentationRuleBase.reset(lifetimeRules);
        
        commitRules(lifetimeRules);
    }
    
    private void addBinding(InterceptorBinding bindings)
    {
        lifetimeRules.add(bindings);
    }
    
    private void registerDefaultInterceptors()
    {
        addClassBinding(strings[2], strings[4], ServletContextInitInterceptor.class);
        
        addClassBinding(strings[10], strings[4], ServletContextInitInterceptor.class);
        
        addClassBinding(strings[11], strings[3], EumParserInterceptor.class);
        
        addClassBinding(strings[1], strings[8], ServletContextInitInterceptor.class);
        
        addClassBinding(strings[5], strings[13], EumBodyInterceptor.class);
        
        addClassBinding(strings[5], strings[14], EumBodyInterceptor.class);
        
        addClassBinding(strings[5], strings[9], EumBodyInterceptor.class);
        
        addClassBinding(strings[12], strings[7], ServletContextInitInterceptor.class);
        
        addClassBinding(strings[6], strings[7], ServletContextInitInterceptor.class);
    }
    
    private void addClassBinding(String methodName, String className, Class<? extends AbstractBciInterceptor> interceptorClass)
    {
        ClassMatchSpec match = new InterceptorSpec(className, new String[] { methodName });
        InterceptorBinding binding = new InterceptorBinding(match, interceptorClass);
        
        engineContext.getInterceptorRegistry().register(binding);
    }
    
    private void applyDefaultRules()
    {
        addBinding(buildBeginRules());
    }
    
    public static CompiledRuleSet buildBeginRules()
    {
        TransactionRule transactionRule = new TransactionRule();
        transactionRule.setContext(TransactionMatchers.matchClass(POJOMatchType.INHERITS_FROM_CLASS, strings[20], strings[21], logger));
        
        transactionRule.setMode(strings[18], strings[16]);
        
        transactionRule.setInvokeTarget(strings[17], strings[18], 0);
        
        transactionRule.setInterceptorClass(ServletContextInitInterceptor.class);
        
        return transactionRule.toAgentDefinition();
    }
    
    public static CompiledRuleSet buildEntryRules()
    {
        TransactionRule transactionRule = new TransactionRule();
        transactionRule.setContext(TransactionMatchers.matchClass(POJOMatchType.INHERITS_FROM_CLASS, strings[20], strings[21], logger));
        
        transactionRule.setMode(strings[18], strings[24]);
        
        transactionRule.setInvokeTarget(strings[25], strings[18], 0);
        
        transactionRule.setInterceptorClass(EumEntryInterceptor.class);
        
        return transactionRule.toAgentDefinition();
    }
    
    public static CompiledRuleSet buildServletRules()
    {
        TransactionRule transactionRule = new TransactionRule();
        
        transactionRule.setContext(TransactionMatchers.matchClassWith(POJOMatchType.INHERITS_FROM_CLASS, strings[15], ServletTransactionMonitor.defaultInterceptors));
        
        transactionRule.setMode(strings[18], strings[16]);
        
        transactionRule.setInvokeTarget(strings[17], strings[18], 0);
        
        transactionRule.setInterceptorClass(ServletContextInitInterceptor.class);
        
        return transactionRule.toAgentDefinition();
    }
    
    public void onRequest(RestRequest request) {}
    
    public void onRequestComplete(RestRequest request) {}
    
    public void servicePropertyChanged(String propertyName, String oldValue, String newValue) {}
    
    public void applyInjectionRules(EUMInjectionRule[] injectionRules)
    {
        boolean flag = AgentFlags.flowFlag;
        ensureRuleSets();
        if (logger.isDebugEnabled()) {
            logger.debug(strings[0] + StringUtil.arrayToString(injectionRules));
        }
        InstrumentationRuleBase.reset(injectionRuleSet);
        if (injectionRules != null) {
            for (int j = 0; j < injectionRules.length; j++) {
                EUMInjectionRule rule = injectionRules[j];
                if (rule.isEnabled()) {
                    injectionRuleSet.add(createBinding(rule));
                }
                if (flag) {
                    break;
                }
            }
        }
        commitRules(injectionRuleSet);
    }
    
    private void ensureRuleSets()
    {
        if (injectionRuleSet == null) {
            injectionRuleSet = new InstrumentationSession(logger, TransactionMonitorService3.getInstance().getTransactionMonitorContext());
        }
        if (auxiliaryRules == null) {
            auxiliaryRules = new InstrumentationSession(logger, TransactionMonitorService3.getInstance().getTransactionMonitorContext());
        }
        if (rules == null) {
            rules = new InstrumentationSession(logger, TransactionMonitorService3.getInstance().getTransactionMonitorContext());
        }
        if (parserRules == null) {
            parserRules = new InstrumentationSession(logger, TransactionMonitorService3.getInstance().getTransactionMonitorContext());
        }
        if (lifetimeRules == null) {
            lifetimeRules = new InstrumentationSession(logger, TransactionMonitorService3.getInstance().getTransactionMonitorContext());
        }
    }
    
    private InterceptorBinding createBinding(EUMInjectionRule rule)
    {
        boolean flag = AgentFlags.flowFlag;
        
        Object interceptorClass;
        if (rule.isExecuteOnMethodBegin()) {
            interceptorClass = rule.isInjectHeader() ? EumInjectHeaderBeginInterceptor.class : EumInjectBodyBeginInterceptor.class;
            if (flag) {
                interceptorClass = rule.isInjectHeader() ? EumInjectHeaderEndInterceptor.class : EumInjectBodyEndInterceptor.class;
            }
        }
        else {
            interceptorClass = rule.isInjectHeader() ? EumInjectHeaderEndInterceptor.class : EumInjectBodyEndInterceptor.class;
        }
        POJOMethodDefinition instrumentationMethod = rule.getInstrumentationMethod();
        
        StringMatch methodMatch = new StringMatch(StringMatchType.EQUALS, instrumentationMethod.getMethodName());
        ClassMatchSpec classMatch;
        // Cases follow the ordinal mapping of the match type; unknown types yield no class match.
        switch (MatchTypeSwitchMap.ordinalToCase[instrumentationMethod.getMatchType().ordinal()]) {
        case 1: 
            classMatch = new InterceptorSpec(instrumentationMethod.getClassName(), methodMatch);
            if (!flag) {
                break;
            }
        case 2: 
            classMatch = new ClassMatchPoint(instrumentationMethod.getClassName(), methodMatch);
            if (!flag) {
                break;
            }
        case 3: 
            classMatch = new ClassMatchPointPojo(instrumentationMethod.getClassName(), methodMatch);
            if (!flag) {
                break;
            }
        case 4: 
            classMatch = new ClassInterceptionRule(instrumentationMethod.getClassName(), methodMatch);
            if (!flag) {
                break;
            }
        default:
            classMatch = null;
        }
        InterceptorBinding binding = new InterceptorBinding(classMatch, (Class)interceptorClass);
        
        binding.attach(new EumRuleAdapter(rule));
        
        return binding;
    }
    
    public void applyClassFilter(EUMEntryPointFilter filterRule)
    {
        boolean flag = AgentFlags.flowFlag;
        ensureRuleSets();
        InstrumentationRuleBase.reset(rules);
        String[] keys = EUMEntryPointFilter.allKeys;
        for (int j = 0; j < keys.length; j++) {
            String key = keys[j];
            if (filterRule.isKeyEnabled(key)) {
                List<InterceptorBinding> bindings = interceptorsByTarget.get(key);
                if (bindings != null) {
                    logger.info(strings[19] + key);
                    Iterator<InterceptorBinding> iterator = bindings.iterator();
                    while (iterator.hasNext()) {
                        rules.add(iterator.next());
                        if (flag) {
                            break;
                        }
                    }
                }
            }
            if (flag) {
                break;
            }
        }
        commitRules(rules);
    }
    
    public void applyParserRules(EUMParserRule[] parseRules)
    {
        boolean flag = AgentFlags.flowFlag;
        
        if (logger.isDebugEnabled()) {
            logger.debug(strings[22] + StringUtil.arrayToString(parseRules));
        }
        ensureRuleSets();
        InstrumentationRuleBase.reset(parserRules);
        if (parseRules != null) {
            for (int j = 0; j < parseRules.length; j++) {
                TransactionRule transactionRule = TransactionRule.fromParserRule(parseRules[j]);
                
                CompiledRuleSet agentDefs = transactionRule.toAgentDefinition();
                
                parserRules.add(agentDefs);
                if (flag) {
                    break;
                }
            }
        }
        commitRules(parserRules);
    }
    
    private static void commitRules(InstrumentationSession rules)
    {
        try
        {
            rules.commit();
        }
        catch (BciException bciException)
        {
            bciException.log(logger, EumRuleService.class.getSimpleName() + strings[23]);
        }
    }
    
    private static char[] unmask(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = ((char)(chars[0] ^ 'K'));
        }
        return chars;
    }
    
    // Decodes an obfuscated string constant with a five-byte rolling XOR key.
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 70;
                break;
            case 1:
                key = 29;
                break;
            case 2:
                key = 21;
                break;
            case 3:
                key = 63;
                break;
            default:
                key = 75;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
