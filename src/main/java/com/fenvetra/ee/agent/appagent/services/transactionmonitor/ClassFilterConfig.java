package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassInterceptionRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPointPojo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ContainsClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.DefaultInterceptionConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.EqualsClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfigs;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorLimits;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractMatchPointService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiRemoteExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointRules;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class ClassFilterConfig extends AbstractMatchPointService implements ResultMapping, ServicePropertyListener,
        TransactionMonitorListener {
    private static final String RMI_NAME;
    public static final String CONFIG_KEY;

    private static final Logger LOGGER;

    public static final InterceptionConfig DEFAULT_FILTER;
    public static final InterceptionConfig INSTRUMENTATION_FILTER;

    private BciEngineContext context;

    private SnapshotHandler snapshotHandler;

    private InstrumentationSession classSession;
    private Map<String, String> configMap;
    private volatile TransactionMatchPointConfig matchConfig;
    private volatile ServiceEndpointRules endpointRules;
    private final AtomicReference<List<String>> excludeNames = new AtomicReference<List<String>>(
            Collections.<String> emptyList());

    private final AtomicReference<List<String>> includeNames = new AtomicReference<List<String>>(Arrays.asList(
            strings[21], strings[19], strings[20]));

    private InstrumentationSession ejbSession;

    private InstrumentationSession httpSession;

    private InstrumentationSession springSession;

    private InstrumentationSession rmiSession;
    private volatile int firstLimit;
    private volatile int secondLimit;
    private InterceptorLimits limits;
    private static final String[] RMI_PATTERNS;

    private static final String[] strings;

    static {
        String encodedString;
        String[] decodedStrings = new String[35];

        RMI_NAME = decodeString(decodeChars(""));
        CONFIG_KEY = decodeString(decodeChars(""));

        encodedString = "";
        decodedStrings[0] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[1] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[2] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[3] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[4] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[5] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[6] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[7] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[8] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[9] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[10] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[11] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[12] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[13] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[14] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[15] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[16] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[17] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[18] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[19] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[20] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[21] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[22] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[23] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[24] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[25] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[26] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[27] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[28] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[29] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[30] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[31] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[32] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[33] = decodeString(decodeChars(encodedString));

        encodedString = "";
        decodedStrings[34] = decodeString(decodeChars(encodedString));

        strings = decodedStrings;
    }

    static {
        LOGGER = Logger.getLogger(decodeString(decodeChars("")));

        DEFAULT_FILTER = new DefaultInterceptionConfig();
        INSTRUMENTATION_FILTER = new InstrumentationFilter();
        RMI_PATTERNS = new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
    }

    public void initialize(ConfigData data, IConfigManager configManager) {
        this.configMap = data.getProperties();

        this.firstLimit = TransactionMonitorService3.getFirstLimit();
        this.secondLimit = TransactionMonitorService3.getSecondLimit();

        this.limits = new InterceptorLimits(this.firstLimit, this.secondLimit);

        String[] propertyNames = new String[] { strings[1], strings[10], strings[9], strings[0],
                strings[2] };

        configManager.registerConfigPropertyChangeListener(strings[34], propertyNames, this);
    }

    public void prepare(BciEngineContext context, SnapshotContext2 snapshotContext,
            TransactionMatchPointConfig matchConfig, ServiceEndpointRules endpointRules) {
        int counter = AgentFlags.counter;

        this.context = context;
        this.matchConfig = matchConfig;
        this.endpointRules = endpointRules;

        snapshotHandler = new SnapshotHandler(snapshotContext);

        InterceptorClassRegistryBoot.bindClass(EjbInterceptor.class.getName(), EjbInterceptor.class);

        context.getListenerRegistry().register(strings[14], this);

        DefaultStringMatches.addEqualsMatches(context);

        classSession = new InstrumentationSession(LOGGER, this.context);

        ejbSession = new InstrumentationSession(LOGGER, this.context);

        httpSession = new InstrumentationSession(LOGGER, this.context);

        springSession = new InstrumentationSession(LOGGER, this.context);

        rmiSession = new InstrumentationSession(LOGGER, this.context);

        if (AgentFlags.flag != 0) {
            counter++;
            AgentFlags.counter = counter;
        }
    }

    public void apply() {
        if ((!this.matchConfig.isEnabled()) && (!isEndpointDisabled()) && (!isRmiEnabled())) {
            return;
        }

        registerClassRules();

        registerEndpointRules();

        registerEjbRules();

        registerRmiRules();

        registerClassFilter();
    }

    public void updateMatchPointConfig(TransactionMatchPointConfig matchConfig) {
        this.matchConfig = matchConfig;
    }

    public void updateServiceEndpoints(ServiceEndpointRules endpointRules) {
        this.endpointRules = endpointRules;
    }

    private void registerDefaultMatchers() {
        EqualsClassMatch cachedEquals = new EqualsClassMatch(strings[29]);
        ClassMatchRule defaultMatcher = new ClassMatchRule(cachedEquals, new DefaultMatchHandler());

        this.context.getRuleRegistry().add(defaultMatcher);

        cachedEquals = new EqualsClassMatch(strings[28]);
        defaultMatcher = new ClassMatchRule(cachedEquals, new DefaultMatchHandler());

        this.context.getRuleRegistry().add(defaultMatcher);

        ContainsClassMatch cachedContains = new ContainsClassMatch(strings[13]);
        defaultMatcher = new ClassMatchRule(cachedContains, new DefaultMatchHandler());

        this.context.getRuleRegistry().add(defaultMatcher);
    }

    private void registerClassRules() {
        try {
            this.ejbSession.reset();

            ClassInterceptionRule classInterception = new ClassInterceptionRule(strings[29],
                    INSTRUMENTATION_FILTER);
            InterceptorBinding binding = new InterceptorBinding(classInterception, EjbInterceptor.class);
            binding.setLimits(this.limits);
            this.ejbSession.addBinding(binding);

            classInterception = new ClassInterceptionRule(strings[28], INSTRUMENTATION_FILTER);
            binding = new InterceptorBinding(classInterception, EjbInterceptor.class);
            binding.setLimits(this.limits);
            this.ejbSession.addBinding(binding);

            this.ejbSession.commit();
        } catch (BciException e) {
            e.log(LOGGER, getClass().getSimpleName() + strings[30]);
        }
    }

    private void registerEndpointRules() {
        try {
            this.httpSession.reset();

            ClassMatchPoint classRule = new ClassMatchPoint(strings[13], new ClassExclusionFilter(this),
                    INSTRUMENTATION_FILTER);
            classRule.setFilter(new TransactionMatchFilter(this, this.includeNames, this.excludeNames));
            InterceptorBinding binding = new InterceptorBinding(classRule, EjbInterceptor.class);
            binding.setGroupName(strings[14]);
            binding.setLimits(this.limits);
            this.httpSession.addBinding(binding);

            ClassMatchPointPojo classSuffixRule = new ClassMatchPointPojo(strings[15], INSTRUMENTATION_FILTER);
            binding = new InterceptorBinding(classSuffixRule, EjbInterceptor.class);
            binding.setGroupName(strings[14]);
            binding.setLimits(this.limits);
            this.httpSession.addBinding(binding);

            classSuffixRule = new ClassMatchPointPojo(strings[16], INSTRUMENTATION_FILTER);
            binding = new InterceptorBinding(classSuffixRule, EjbInterceptor.class);
            binding.setGroupName(strings[14]);
            binding.setLimits(this.limits);
            this.httpSession.addBinding(binding);

            this.httpSession.commit();
        } catch (BciException e) {
            e.log(LOGGER, getClass().getSimpleName() + strings[12]);
        }
    }

    private void registerEjbRules() {
        int counter = AgentFlags.counter;
        try {
            this.springSession.reset();

            InterceptorClassRegistryBoot.bindClass(SpringEjbInterceptor.class.getName(), SpringEjbInterceptor.class);
            String[] ejbTypes = { strings[26],
                    strings[24] };

            for (String ejbType : ejbTypes) {
                InterceptorSpec interceptor = new InterceptorSpec(ejbType, new String[] { strings[25] });

                InterceptorBinding binding = new InterceptorBinding(interceptor, SpringEjbInterceptor.class);
                binding.setLimits(this.limits);
                this.springSession.addBinding(binding);
                if (counter != 0) {
                    break;
                }
            }

            this.springSession.commit();
        } catch (BciException e) {
            e.log(LOGGER, getClass().getSimpleName() + strings[27]);
        }
    }

    private void registerRmiRules() {
        try {
            this.rmiSession.reset();

            InterceptorClassRegistryBoot.bindClass(RmiRemoteExitPoint.class.getName(),
                    RmiRemoteExitPoint.class);

            ClassMatch methodPattern = new ClassMatch(strings[33], strings[32],
                    RMI_PATTERNS);

            InterceptionConfig interceptionFilter = InterceptionConfigs.forClassMatch(methodPattern);

            InterceptorSpec interceptor = new InterceptorSpec(RMI_NAME, interceptionFilter);

            InterceptorBinding binding = new InterceptorBinding(interceptor, RmiRemoteExitPoint.class);

            binding.setLimits(this.limits);
            this.rmiSession.addBinding(binding);

            this.rmiSession.commit();
        } catch (BciException e) {
            e.log(LOGGER, getClass().getSimpleName() + strings[31]);
        }
    }

    private void registerClassFilter() {
        int counter = AgentFlags.counter;

        if ((!this.matchConfig.isEnabled()) && (!isEndpointDisabled()) && (!isRmiEnabled())) {
            return;
        }
        try {
            this.classSession.reset();

            Set<String> filterClassNames = new HashSet<String>();

            filterClassNames.addAll(StringUtil.toList(this.configMap.get(CONFIG_KEY)));

            filterClassNames.addAll(StringUtil.toList(this.configMap.get(strings[1])));

            for (String className : filterClassNames) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(strings[22] + className + "");
                }

                InterceptorSpec interceptor = new InterceptorSpec(className, INSTRUMENTATION_FILTER);

                InterceptorBinding binding = new InterceptorBinding(interceptor, EjbInterceptor.class);
                binding.setLimits(this.limits);

                this.classSession.addBinding(binding);
                if (counter != 0) {
                    break;
                }
            }

            this.classSession.commit();
        } catch (BciException e) {
            e.log(LOGGER, getClass().getSimpleName() + strings[23]);
        }
    }

    public void servicePropertyChanged(String propertyServiceType, String propertyKey, String propertyValue) {
        int counter = AgentFlags.counter;

        LOGGER.info(strings[7] + propertyKey + strings[6] + propertyValue + "");

        if (propertyKey.equals(strings[1])) {
            this.configMap.put(propertyKey, propertyValue);

            if (AgentKernel.getInstance().isDisabled()) {
                return;
            }

            registerClassFilter();
            if (counter == 0) {
                return;
            }
        }

        if (propertyKey.equals(strings[10])) {
            List excludeFilters = StringUtil.split(propertyValue, "");

            if ((excludeFilters != null) && (excludeFilters.size() > 0)) {
                this.excludeNames.set(excludeFilters);

                LOGGER.info(strings[5] + excludeFilters);
            }
            if (counter == 0) {
                return;
            }
        }

        if (propertyKey.equals(strings[9])) {
            List includeFilters = StringUtil.split(propertyValue, "");

            if ((includeFilters != null) && (includeFilters.size() > 0)) {
                this.includeNames.set(includeFilters);

                LOGGER.info(strings[8] + includeFilters);
                if (counter != 0) {
                    LOGGER.info(strings[11] + propertyValue + "");
                }
            } else {
                LOGGER.info(strings[11] + propertyValue + "");
            }
            if (counter == 0) {
                return;
            }
        }

        if (propertyKey.equals(strings[0])) {
            this.firstLimit = StringUtil.parseInt(propertyValue, this.firstLimit);

            LOGGER.info(strings[3] + Integer.toString(this.firstLimit));

            this.limits.setFirstLimit(this.firstLimit);
            if (counter == 0) {
                return;
            }
        }

        if (propertyKey.equals(strings[2])) {
            this.secondLimit = StringUtil.parseInt(propertyValue, this.secondLimit);

            LOGGER.info(strings[4] + Integer.toString(this.secondLimit));

            this.limits.setSecondLimit(this.secondLimit);
        }
    }

    public void onTransactionNames(String className, Set<String> methodNames) {
        int counter = AgentFlags.counter;

        if (className.equals(strings[14])) {
            for (String methodName : methodNames) {
                LOGGER.info(strings[18] + methodName);

                InterceptorSpec interceptor = new InterceptorSpec(methodName, INSTRUMENTATION_FILTER);

                InterceptorBinding binding = new InterceptorBinding(interceptor, EjbInterceptor.class);
                binding.setGroupName(strings[14]);
                binding.setLimits(this.limits);

                this.context.getRuleRegistry().add(binding);
                try {
                    this.context.retransform(new String[] { methodName });
                } catch (BciException e) {
                    e.log(LOGGER, getClass().getSimpleName() + strings[17]);
                }
                if (counter != 0) {
                    break;
                }
            }
        }
    }

    /** Whether the RMI exit point is enabled. */
    private boolean isRmiEnabled() {
        return TransactionMonitorService3.isExitPointEnabled(com.fenvetra.ee.util.EnumUtil.index(com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType.RMI));
    }

    private boolean isEndpointDisabled() {
        return (null != this.endpointRules) && (this.endpointRules.hasRules());
    }

    private static char[] decodeChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length == 1) {
            chars[0] = ((char) (chars[0] ^ 'L'));
        }

        return chars;
    }

    // XORs each character with a key that cycles through five values.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int part;
            switch (i % 5) {
            case 0:
                part = 61;
                break;
            case 1:
                part = 95;
                break;
            case 2:
                part = 67;
                break;
            case 3:
                part = 51;
                break;
            default:
                part = 76;
            }

            chars[i] = ((char) (chars[i] ^ part));
        }

        return new String(chars).intern();
    }
}
