package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorLimits;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractMatchPointService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointRules;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class TransactionMatchPointService extends AbstractMatchPointService implements ServicePropertyListener, Observer {
    private static final Logger logger;
    private InstrumentationSession patternSession;
    private InstrumentationSession beanSession;
    private volatile TransactionMatchPointConfig matchPointConfig;
    private volatile ServiceEndpointRules endpoints;
    private Set<String> patterns;
    private boolean enabled;
    private boolean registered;
    private AbstractTransactionMonitorService transactionMonitorService;
    private InterceptorLimits limits;
    private StringMatchInterceptorRegistrar stringMatchRegistrar;
    private TransactionRuleRegistrar ruleRegistrar;
    private TransactionMonitorService6 monitorService6;
    public static final String SERVICE_PROPERTY;
    public static final String HANDLER_PROPERTY;
    private Map<String, String> properties;
    private volatile int maxDepth = 200;
    private volatile int sampleRate = 50;
    private static final String[] strings;
    public static final String MATCH_VALUE;

    TransactionMatchPointService(AbstractTransactionMonitorService transactionMonitorService) {
        super();
        this.transactionMonitorService = transactionMonitorService;
        this.patterns = new HashSet<>();
        this.limits = new InterceptorLimits(this.maxDepth, this.sampleRate);
    }

    public void configure(ConfigData serviceCfg, IConfigManager configMgr) {
        this.properties = serviceCfg.getProperties();
        configMgr.registerConfigPropertyChangeListener(strings[8], new String[]{strings[3], strings[0], strings[5], strings[1]}, this);
    }

    public void initialize(BciEngineContext bciCtx, SnapshotContext2 snapshotCtx, TransactionMatchPointConfig matchPoint, ServiceEndpointRules endpoints) {
        int mode = AgentFlags.mode;
        this.matchPointConfig = matchPoint;
        this.endpoints = endpoints;
        this.patternSession = new InstrumentationSession(logger, bciCtx);
        this.ruleRegistrar = new TransactionRuleRegistrar(bciCtx);
        this.stringMatchRegistrar = new StringMatchInterceptorRegistrar(bciCtx);
        this.monitorService6 = new TransactionMonitorService6(bciCtx, this.transactionMonitorService.getMonitoringState());
        this.monitorService6.setMatchPointConfig(this.matchPointConfig);
        this.monitorService6.setEndpoints(endpoints);
        InterceptorClassRegistryBoot.bindClass(AbstractTransactionInterceptor.class.getName(), AbstractTransactionInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(SpringBeanInterceptor.class.getName(), SpringBeanInterceptor.class);
        this.beanSession = new InstrumentationSession(logger, bciCtx);
        if(mode != 0) {
            int counter = AgentFlags.counter;
            AgentFlags.counter = counter + 1;
        }

    }

    @Override
    public void applyConfig(TransactionMatchPointConfig newConfig) {
        super.applyConfig(newConfig);
        this.monitorService6.updateConfig(newConfig);
    }

    public void start() {
        this.registerPojoInterceptor();
        this.refreshMatchers();
        this.ruleRegistrar.installHooks();
        this.monitorService6.refresh();
        this.stringMatchRegistrar.register();
    }

    private void registerPojoInterceptor() {
        try {
            this.beanSession.open();
            InterceptorSpec spec = new InterceptorSpec(HANDLER_PROPERTY, new StringMatch(StringMatchType.EQUALS, MATCH_VALUE));
            InterceptorBinding binding = new InterceptorBinding(spec, SpringBeanInterceptor.class);
            this.beanSession.add(binding);
            this.beanSession.commit();
        } catch (BciException ex) {
            logger.error(ex.getMessage(), ex);
        }

    }

    public void refreshMatchers() {
        if(this.matchPointConfig.isEnabled() || this.endpoints != null && this.endpoints.hasEnabledRule() || this.isInstrumentationRequired()) {
            this.patterns.addAll(StringUtil.split((String)this.properties.get(SERVICE_PROPERTY)));
            this.patterns.addAll(StringUtil.split((String)this.properties.get(strings[3])));
            this.maxDepth = StringUtil.parseInt((String)this.properties.get(strings[5]), this.maxDepth);
            this.sampleRate = StringUtil.parseInt((String)this.properties.get(strings[1]), this.sampleRate);
            this.limits.setMaxDepth(this.maxDepth);
            this.limits.setSampleRate(this.sampleRate);
            boolean disabled = this.transactionMonitorService.isDisabled();
            this.applyMatchers(!disabled, true);
        }

    }

    public void servicePropertyChanged(String serviceName, String property, String value) {
        int mode = AgentFlags.mode;
        logger.info(strings[4] + property + strings[2] + value);
        handled: {
            if(strings[3].equals(property)) {
                this.properties.put(property, value);
                if(AgentKernel.getInstance().isDisabled()) {
                    break handled;
                }
                this.refreshMatchers();
                if(mode == 0) {
                    break handled;
                }
            }

            if(strings[0].equals(property)) {
                if(this.ruleRegistrar != null) {
                    this.ruleRegistrar.registerRules(value);
                    if(mode == 0) {
                        break handled;
                    }
                }

                TransactionRuleRegistrar.agentConfigName = value;
                if(mode == 0) {
                    break handled;
                }
            }

            if(strings[5].equals(property) && this.limits != null) {
                this.maxDepth = StringUtil.parseInt(value, this.maxDepth);
                this.limits.setMaxDepth(this.maxDepth);
                if(mode == 0) {
                    break handled;
                }
            }

            if(strings[1].equals(property) && this.limits != null) {
                this.sampleRate = StringUtil.parseInt(value, this.sampleRate);
                this.limits.setSampleRate(this.sampleRate);
            }
        }

        if(AgentFlags.counter != 0) {
            mode++;
            AgentFlags.mode = mode;
        }

    }

    public void update(Observable o, Object arg) {
        if(this.patternSession != null) {
            try {
                this.applyMatchers(!((AbstractTransactionMonitorService)arg).isDisabled() || this.isEndpointsActive(), false);
            } catch (Throwable ex) {
                logger.error(ex.toString(), ex);
            }
        }

    }

    public synchronized void addPattern(String pattern) {
        this.patterns.add(pattern);
        this.applyMatchers(this.enabled, true);
    }

    public void setConfig(TransactionMatchPointConfig config) {
        this.matchPointConfig = config;
        this.monitorService6.setMatchPointConfig(config);
    }

    public void setEndpoints(ServiceEndpointRules endpoints) {
        this.endpoints = endpoints;
        this.monitorService6.setEndpoints(endpoints);
    }

    private boolean isEndpointsActive() {
        return null != this.endpoints && this.endpoints.hasEnabledRule();
    }

    private synchronized void applyMatchers(boolean active, boolean force) {
        int mode = AgentFlags.mode;
        if(active != this.enabled || force && active || this.isEndpointsActive() || this.isInstrumentationRequired()) {
            this.enabled = active;
            if(active || this.patternSession.getBindings().size() > 0 || this.isEndpointsActive() || this.isInstrumentationRequired()) {
                try {
                    if(!this.registered) {
                        this.patternSession.open();
                        if(mode != 0) {
                            this.patternSession.reopen();
                        }
                    } else {
                        this.patternSession.reopen();
                    }

                    if(active || this.isEndpointsActive() || this.isInstrumentationRequired()) {
                        for(String pattern : this.patterns) {
                            if(logger.isDebugEnabled()) {
                                logger.debug(strings[7] + pattern + "");
                            }

                            InterceptorSpec spec = new InterceptorSpec(pattern, SpringBeanInterceptor.snapshotHelper);
                            InterceptorBinding binding = new InterceptorBinding(spec, AbstractTransactionInterceptor.class);
                            binding.setLimits(this.limits);
                            this.patternSession.add(binding);
                            if(mode != 0) {
                                break;
                            }
                        }

                        if(mode != 0) {
                            this.patternSession.getBindings().clear();
                        }
                    } else {
                        this.patternSession.getBindings().clear();
                    }

                    this.registered = true;
                    this.patternSession.commit();
                } catch (BciException ex) {
                    ex.log(logger, this.getClass().getSimpleName() + strings[6]);
                }
            }
        }

    }

    static {
        String[] decoded = new String[9];
        MATCH_VALUE = decodeString(decodeChars(""));
        HANDLER_PROPERTY = decodeString(decodeChars(""));
        SERVICE_PROPERTY = decodeString(decodeChars(""));
        decoded[0] = decodeString(decodeChars(""));
        decoded[1] = decodeString(decodeChars(""));
        decoded[2] = decodeString(decodeChars(""));
        decoded[3] = decodeString(decodeChars(""));
        decoded[4] = decodeString(decodeChars(""));
        decoded[5] = decodeString(decodeChars(""));
        decoded[6] = decodeString(decodeChars(""));
        decoded[7] = decodeString(decodeChars(""));
        decoded[8] = decodeString(decodeChars(""));
        strings = decoded;
        logger = Logger.getLogger(decodeString(decodeChars("")));
    }

    // Pre-step of the string literal decoding for single-character literals
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 19;
        }

        return chars;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeString(char[] strChars) {
        char[] chars = strChars;
        int length = strChars.length;

        for(int index = 0; index < length; ++index) {
            int i = index;
            char c = chars[index];
            byte xorKey;
            switch(index % 5) {
            case 0:
                xorKey = 4;
                break;
            case 1:
                xorKey = 52;
                break;
            case 2:
                xorKey = 80;
                break;
            case 3:
                xorKey = 116;
                break;
            default:
                xorKey = 19;
            }

            chars[i] = (char)(c ^ xorKey);
        }

        return (new String(chars)).intern();
    }
}
